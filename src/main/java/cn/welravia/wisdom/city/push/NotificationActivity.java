package cn.welravia.wisdom.city.push;

import cn.welravia.wisdom.city.home.HomePageActivity;

/** 通知消息（只显示标题） */
public class NotificationActivity extends HomePageActivity {
}
