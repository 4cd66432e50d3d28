/*
 * Builds one page per CachedPlaylist entry, each an inflated view whose ivThumbnail is filled from
 * that entry's thumbnail URL. The caller's list is kept by reference, so getCount() follows later
 * changes to it.
 */
package com.syrenix.soundcloud.screens.player.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.database.model.CachedPlaylist;

import java.util.ArrayList;

public class NowPlayingPagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<CachedPlaylist> cycleItems = new ArrayList<>();

    public NowPlayingPagerAdapter(Context context, ArrayList<CachedPlaylist> cycleItems) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.cycleItems = cycleItems;
    }

    @Override
    public int getCount() {
        return cycleItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are always recreated
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching and then added to container by hand; destroyItem(container,
        // position, object) later removes this same view.
        View view = inflater.inflate(R.layout.layout_now_playing_cycle_item, container, false);

        ImageView ivThumbnail = view.findViewById(R.id.ivThumbnail);

        Glide.with(context).load(cycleItems.get(position).getArtwork())
                .centerCrop()
                .into(ivThumbnail);

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
