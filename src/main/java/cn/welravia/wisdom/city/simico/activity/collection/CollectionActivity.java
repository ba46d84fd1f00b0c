package cn.welravia.wisdom.city.simico.activity.collection;

import cn.welravia.wisdom.city.home.HomePageActivity;

/** 我的收藏（只显示标题） */
public class CollectionActivity extends HomePageActivity {
}
