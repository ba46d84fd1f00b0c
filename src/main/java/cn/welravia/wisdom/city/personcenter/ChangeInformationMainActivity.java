package cn.welravia.wisdom.city.personcenter;

import cn.welravia.wisdom.city.home.HomePageActivity;

/** 修改个人资料（只显示标题） */
public class ChangeInformationMainActivity extends HomePageActivity {
}
