/*
 * Serves a caller-owned list of fragments to a ViewPager, one per channel. The list is held, not
 * copied, so the caller must call notifyDataSetChanged after changing it.
 */
package cn.welravia.wisdom.city.simico.activity.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 资讯页的 ViewPager 适配器，每个频道一个 Fragment
 */
public class NewsViewPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;

    public NewsViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Same lookup as getItem, for callers that want a page's fragment by index; position must be
     * less than the list size.
     */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }
}
