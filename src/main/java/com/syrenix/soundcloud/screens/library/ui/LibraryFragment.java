/*
 * Library home screen: it inflates fragment_library and turns its three rows into launchers for
 * the local tracks, playlists and albums screens. Each tap starts the target activity and then
 * applies a right-to-left slide transition. The playlist and album screens also receive their
 * title through the TITLE_ACTIVITY extra, while the track screen is started without extras. The
 * fragment keeps no other state than references to these rows.
 */
package com.syrenix.soundcloud.screens.library.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.screens.album.ui.LocalAlbumActivity;
import com.syrenix.soundcloud.screens.playlist.ui.LocalPlaylistActivity;
import com.syrenix.soundcloud.screens.track.ui.LocalTrackActivity;

public class LibraryFragment extends Fragment {

    private RelativeLayout trackLayout;
    private RelativeLayout playlistLayout;
    private RelativeLayout albumLayout;

    /**
     * This override and onCreate only delegate to the superclass.
     */
    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_library, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Track layout
        trackLayout = view.findViewById(R.id.rlTrack);
        // The listeners are set in onViewCreated because the rows exist only once the inflated
        // view is available.
        trackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getContext(), LocalTrackActivity.class);
                startActivity(intent);
                // overridePendingTransition is called right after startActivity so the slide
                // applies to this launch.
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });

        // Playlist layout
        playlistLayout = view.findViewById(R.id.rlPlaylist);
        playlistLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getContext(), LocalPlaylistActivity.class);
                // The title comes from string resources, so the playlists screen shows it in the
                // user's language.
                intent.putExtra("TITLE_ACTIVITY", getString(R.string.playlists));

                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });

        // Album layout
        albumLayout = view.findViewById(R.id.rlAlbum);
        albumLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getContext(), LocalAlbumActivity.class);
                // The albums screen is given its title the same way as playlists, under the same
                // TITLE_ACTIVITY key.
                intent.putExtra("TITLE_ACTIVITY", getString(R.string.albums));

                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });
    }
}
