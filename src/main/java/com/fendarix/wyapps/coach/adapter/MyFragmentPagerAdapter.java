/*
 * Feeds a ViewPager from a list of fragments held by reference, and lets the whole list be
 * swapped. setFragments first removes the old fragments from the FragmentManager, then
 * notifyDataSetChanged together with getItemPosition returning POSITION_NONE makes the pager drop
 * and rebuild every page from the new list.
 */
package com.fendarix.wyapps.coach.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * ViewPager的适配器
 */

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    public FragmentManager mFragmentManager;
    public ArrayList<Fragment> fragments;

    public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.mFragmentManager = fm;
        this.fragments = fragments;
    }

    /**
     * The removal runs synchronously through executePendingTransactions, so when pages are rebuilt
     * FragmentPagerAdapter finds no leftover fragment under a position's tag and calls getItem
     * instead of reattaching an old one.
     */
    public void setFragments(ArrayList<Fragment> fragments) {
        if (this.fragments != null) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            for (Fragment f : this.fragments) {
                ft.remove(f);
            }
            ft.commitAllowingStateLoss();
            mFragmentManager.executePendingTransactions();
        }

        this.fragments = fragments;
        //向viewpager添加数据并刷新
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    // 返回POSITION_NONE，刷新时重建所有页面
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
}
