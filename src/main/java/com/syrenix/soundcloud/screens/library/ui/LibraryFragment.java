package com.syrenix.soundcloud.screens.library.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.a.j;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.screens.album.ui.LocalAlbumActivity;
import com.syrenix.soundcloud.screens.playlist.ui.LocalPlaylistActivity;
import com.syrenix.soundcloud.screens.track.ui.LocalTrackActivity;

public class LibraryFragment extends j {

    private RelativeLayout trackLayout;
    private RelativeLayout playlistLayout;
    private RelativeLayout albumLayout;

    @Override
    public void A() {

        super.A();
    }

    @Override
    public void b(Bundle savedInstanceState) {

        super.b(savedInstanceState);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is not attached to the container here; the fragment manager adds it itself.
        View view = inflater.inflate(R.layout.fragment_library, container, false);

        return view;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {

        super.a(view, savedInstanceState);

        // Track layout
        trackLayout = (RelativeLayout) view.findViewById(R.id.rlTrack);
        // Each row opens its library screen with a right-to-left slide; the transition has to be
        // applied right after the activity is started.
        trackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(n(), LocalTrackActivity.class);
                a(intent);
                o().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });

        // Playlist layout
        playlistLayout = (RelativeLayout) view.findViewById(R.id.rlPlaylist);
        playlistLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(n(), LocalPlaylistActivity.class);
                // The playlist and album screens are given their title through the TITLE_ACTIVITY
                // extra; the track screen receives no title extra.
                intent.putExtra("TITLE_ACTIVITY", a(R.string.playlists));

                a(intent);
                o().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });

        // Album layout
        albumLayout = (RelativeLayout) view.findViewById(R.id.rlAlbum);
        albumLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(n(), LocalAlbumActivity.class);
                intent.putExtra("TITLE_ACTIVITY", a(R.string.albums));

                a(intent);
                o().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });
    }
}
