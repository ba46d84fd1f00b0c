package cn.welravia.wisdom.city.traffic.violations;

import cn.welravia.wisdom.city.home.HomePageActivity;

/** 违章查询（只显示标题） */
public class TrafficViolationsListActivity extends HomePageActivity {
}
