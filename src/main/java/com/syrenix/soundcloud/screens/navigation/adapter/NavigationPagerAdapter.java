/*
 * Keeps pager pages in a list whose insertion order sets each page's index; a(position) returns
 * the entry at that index and b() returns the list size.
 */
package com.syrenix.soundcloud.screens.navigation.adapter;

import android.support.v4.a.j;
import android.support.v4.a.o;
import android.support.v4.a.s;

import java.util.ArrayList;
import java.util.List;

public class NavigationPagerAdapter extends s {

    private final List<j> fragments = new ArrayList<>();

    public NavigationPagerAdapter(o fm) {
        super(fm);
    }

    @Override
    public j a(int position) {
        return fragments.get(position);
    }

    public void addFragment(j fragment) {
        fragments.add(fragment);
    }

    @Override
    public int b() {
        return fragments.size();
    }
}
