/*
 * Pages through image URLs, building a new detail fragment for each position from that URL and the
 * shared image loader. As a state pager, it may destroy fragments that leave the window and
 * rebuild them through getItem.
 */
package com.selsarix.anxincow.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selsarix.anxincow.fragment.ImageDetailFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<String> imageUrls;
    private ImageLoader imageLoader;

    public ImagePagerAdapter(FragmentManager fm, ArrayList<String> imageUrls, ImageLoader imageLoader) {
        super(fm);
        this.imageLoader = imageLoader;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public Fragment getItem(int position) {
        return ImageDetailFragment.newInstance(imageUrls.get(position), imageLoader);
    }

}
