/*
 * A titled horizontal strip of songs, used as the chart rows on the home screen. Every constructor
 * inflates the layout into this view and sets up the list with a horizontal layout and snapping.
 * showItems then sets the title and a new NewTopAdapter over the given songs, replacing whatever
 * was shown before.
 */
package com.syrenix.soundcloud.screens.home.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.database.model.CachedSong;
import com.syrenix.soundcloud.lib.recyclerview.RecyclerSnapHelper;
import com.syrenix.soundcloud.screens.home.adapter.NewTopAdapter;

import java.util.ArrayList;

public class NewHotView extends RelativeLayout {

    private RecyclerView recyclerView;
    private TextView titleView;
    private NewTopAdapter adapter;
    private ArrayList<CachedSong> items = new ArrayList<>();

    Context context;

    public NewHotView(Context context) {
        super(context);
        this.context = context;
        setupViews();
    }

    public NewHotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupViews();
    }

    public NewHotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setupViews();
    }

    public void setupViews() {
        // With attachToRoot set to true, the layout becomes this view's child and inflate returns
        // this view itself, which is why the cast to RelativeLayout holds.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.fragment_top_chart_new_hot, this, true);
        titleView = view.findViewById(R.id.tvTitle);
        recyclerView = view.findViewById(R.id.rvRecycleView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager
                .HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);
        // Any existing fling listener is removed before the snap helper is attached, leaving
        // flinging for the helper to handle.
        recyclerView.setOnFlingListener(null);

        new RecyclerSnapHelper().attachToRecyclerView(recyclerView);
    }

    /**
     * Each call builds a new adapter, so calling it again on a rebound chart row fully replaces
     * the previous songs.
     */
    public void showItems(String title, ArrayList<CachedSong> items) {

        if (titleView != null) {
            titleView.setText(title);
        }

        this.items = items;
        adapter = new NewTopAdapter(context, items);

        recyclerView.setAdapter(adapter);
    }
}
