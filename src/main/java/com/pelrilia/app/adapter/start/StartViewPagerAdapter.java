/*
 * Supplies fragments to a pager in the order they were added, and asks Config.getTabIcon for each
 * tab's title, with its last flag set only for the first tab.
 */
package com.pelrilia.app.adapter.start;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.pelrilia.app.config.Config;

import java.util.ArrayList;
import java.util.List;

public class StartViewPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    /**
     * Position i of the pager is the i-th fragment added, so getItem and getCount both read this
     * list.
     */
    private final List fragments = new ArrayList<>();
    private final List tabTitles = new ArrayList<>();

    public StartViewPagerAdapter(FragmentManager fragmentManager, Context context){
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment)fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        try
        {
            // Whatever Config.getTabIcon returns is used as the tab title; if it throws, the trace
            // is printed and the tab gets a null title.
            CharSequence icon = Config.getTabIcon(context, position, position == 0);
            return icon;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
    }

} //end class
