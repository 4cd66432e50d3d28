/*
 * One titled group from a country chart response, with its selection_items array parsed into
 * CollectionItem objects; CountryChartsService returns a list of these.
 */
package com.syrenix.soundcloud.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Selection {

    @SerializedName("title")
    private String title;

    @SerializedName("selection_items")
    private List<CollectionItem> selectionItems;

    public String getTitle() {
        return this.title;
    }

    public List<CollectionItem> getSelectionItems() {
        return this.selectionItems;
    }
}
