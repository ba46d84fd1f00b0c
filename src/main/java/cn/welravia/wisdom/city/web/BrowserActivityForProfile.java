package cn.welravia.wisdom.city.web;

/**
 * 个人中心打开的内置浏览器，与 BrowserActivity 是同一个界面。
 */
public class BrowserActivityForProfile extends BrowserActivity {
}
