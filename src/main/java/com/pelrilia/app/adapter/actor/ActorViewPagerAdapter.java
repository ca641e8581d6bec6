/*
 * Supplies ViewPager2 pages from a list of fragments filled through addFragment, so the page count
 * and each page's fragment follow the order in which fragments were added.
 */
package com.pelrilia.app.adapter.actor;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class ActorViewPagerAdapter extends FragmentStateAdapter {
    private final List fragments = new ArrayList();


    public ActorViewPagerAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public Fragment createFragment(int position) {
        return (Fragment) this.fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return this.fragments.size();
    }

    /**
     * Appends to the end, so the new fragment becomes the page at index getItemCount() - 1; no
     * change notification is sent here.
     */
    public void addFragment(Fragment fragment) {
        this.fragments.add(fragment);
    }
}
