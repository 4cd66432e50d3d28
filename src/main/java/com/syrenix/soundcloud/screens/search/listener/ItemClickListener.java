package com.syrenix.soundcloud.screens.search.listener;

/**
 * Row callbacks of the list adapters; positions are adapter positions.
 */
public interface ItemClickListener {

    /**
     * The row's options ("more") button.
     */
    void onMoreClick(int position);

    /**
     * A tap on the row itself.
     */
    void onRowClick(int position);
}
