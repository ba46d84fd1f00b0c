package cn.welravia.wisdom.city.aixiu;

import cn.welravia.wisdom.city.home.HomePageActivity;

/** 爱秀（只显示标题） */
public class AixiuActivity extends HomePageActivity {
}
