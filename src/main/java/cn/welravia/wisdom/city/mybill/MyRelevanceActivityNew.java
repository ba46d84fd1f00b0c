package cn.welravia.wisdom.city.mybill;

import cn.welravia.wisdom.city.home.HomePageActivity;

/** 我的关联业务（只显示标题） */
public class MyRelevanceActivityNew extends HomePageActivity {
}
