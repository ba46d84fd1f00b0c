package cn.welravia.wisdom.city.simico.activity.profile;

import cn.welravia.wisdom.city.home.HomePageActivity;

/** 活动（只显示标题） */
public class ActiveWebActivity extends HomePageActivity {
}
