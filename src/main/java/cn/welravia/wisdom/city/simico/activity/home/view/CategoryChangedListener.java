package cn.welravia.wisdom.city.simico.activity.home.view;

/**
 * 频道栏点击回调
 */
public interface CategoryChangedListener {
    /** 点击了当前频道 */
    void onChanged(Category currentCtg);

    /** 点击了另一个频道 */
    void onChanged(Category currentCtg, Category clickCtg);
}
