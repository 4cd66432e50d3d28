package com.syrenix.soundcloud.screens.search.listener;

/**
 * Row callbacks of the list adapters; positions are adapter positions.
 */
public interface ItemClickListener {

    /**
     * The row's options ("more") button.
     */
    void onItemClick(int position);

    /**
     * A tap on the row itself.
     */
    void onItemLongClick(int position);
}
