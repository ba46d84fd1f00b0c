package cn.welravia.wisdom.city.personcenter;

import cn.welravia.wisdom.city.home.HomePageActivity;

/** 注册（只显示标题） */
public class RegisterActivity extends HomePageActivity {
}
