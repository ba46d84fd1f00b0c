package cn.welravia.wisdom.city.simico.activity.subscribe;

import cn.welravia.wisdom.city.home.HomePageActivity;

/** 频道订阅（只显示标题） */
public class SubscribeDragActivity extends HomePageActivity {
}
