/*
 * Serves a fixed list of HomeFragment pages to a ViewPager, giving each its page index as its type
 * and a title from a five-entry array.
 */
package com.landeza.baoxiao.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class HomePagerAdapter extends FragmentPagerAdapter {
    ArrayList<HomeFragment> fragments;


    String [] titles = new String[]{"精选","图片","视频","最新","最热"};
    public HomePagerAdapter(FragmentManager fm,ArrayList<HomeFragment> pagers) {
        super(fm);
        this.fragments = pagers;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment= null;
        if(fragments!=null){
            // Each fragment gets its page index as its type, which decides the list it loads.
            fragment = fragments.get(position);
            fragments.get(position).setType(position);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return fragments!=null?fragments.size():0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles come from the fixed array, so more than five fragments would index past its end.
        return titles[position];
    }
}
