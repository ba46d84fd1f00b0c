package cn.welravia.wisdom.city.setting;

import cn.welravia.wisdom.city.home.HomePageActivity;

/** 设置（只显示标题） */
public class SettingPageActivity extends HomePageActivity {
}
