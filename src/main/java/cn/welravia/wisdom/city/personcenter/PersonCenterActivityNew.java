package cn.welravia.wisdom.city.personcenter;

import cn.welravia.wisdom.city.home.HomePageActivity;

/** 个人中心（只显示标题） */
public class PersonCenterActivityNew extends HomePageActivity {
}
