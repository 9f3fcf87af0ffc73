/*
 * Feeds a list of fragments to a pager, with optional titles looked up by the same position. Both
 * can be given at construction or set later; the setters do not refresh the pager themselves.
 */
package com.selsarix.anxincow.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private String[] titles;

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public FragmentAdapter(FragmentManager fg, String[] title, List<Fragment> fragments) {
        super(fg);
        this.fragments = fragments;
        this.titles = title;
    }

    public void setFragments(ArrayList<Fragment> fragments) {
        this.fragments = fragments;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A non-empty titles array needs an entry for every page, or this index throws.
        if(titles != null && titles.length > 0){
            return titles[position];
        }else{
            return super.getPageTitle(position);
        }
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null only when there are no fragments; getCount is zero then, so the pager asks
        // for no page.
        return fragments == null || fragments.size() == 0 ? null : fragments.get(position);
    }

}
