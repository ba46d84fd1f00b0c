package cn.welravia.wisdom.city.changecity;

import cn.welravia.wisdom.city.home.HomePageActivity;

/** 切换城市（只显示标题） */
public class ChangeCityActivity extends HomePageActivity {
}
