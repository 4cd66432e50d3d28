/*
 * Dialog that creates a new local playlist or renames the one passed in under "OBJECT_MODEL".
 * onViewCreated reads that argument first, and every later step depends on whether it was present:
 * the title, the prefilled name, the button text and which RealmDao call the button makes. A text
 * watcher keeps the button enabled only while the trimmed name is not empty, and the soft keyboard
 * is requested when the dialog opens.
 */
package com.syrenix.soundcloud.screens.playlist.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.database.model.CachedSong;
import com.syrenix.soundcloud.database.manager.RealmDao;
import com.syrenix.soundcloud.util.KeyboardUtils;

public class CreatePlaylistDialog extends DialogFragment {
    private TextView titleView;
    private EditText nameInput;
    private Button createButton;
    private FrameLayout closeButton;
    /**
     * Set only in edit mode; null means the button creates a new playlist.
     */
    private CachedSong playlist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_edit_playlist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            playlist = bundle.getParcelable("OBJECT_MODEL");
        }

        titleView = view.findViewById(R.id.tvTitle);
        if (playlist != null) {
            titleView.setText(getString(R.string.edit_playlist));
        }

        closeButton = view.findViewById(R.id.flClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreatePlaylistDialog.this.dismiss();
            }
        });

        nameInput = view.findViewById(R.id.etPlaylistName);
        createButton = view.findViewById(R.id.btnCreate);

        nameInput.setOnEditorActionListener(editorActionListener);
        nameInput.addTextChangedListener(nameWatcher);

        // setText fires nameWatcher, which enables the button only for a non-blank name; the
        // setCreateEnabled(true) call that follows then enables it regardless.
        if (playlist != null) {
            nameInput.setText(playlist.getTitle());
            nameInput.selectAll();
            setCreateEnabled(true);
        }

        // Asks for the soft keyboard to be visible as soon as the dialog window shows.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New playlists get type 1 and the username string resource. Edits work on a copy
                // of the original with only the name changed.
                if (playlist == null) {
                    CachedSong cachedSong = new CachedSong();
                    // The name is saved as typed, without trimming, so "  Rock " keeps its spaces;
                    // the watcher only checks that the trimmed text is not empty.
                    cachedSong.setTitle(nameInput.getText().toString());
                    cachedSong.setSubtitle(getString(R.string.username));
                    cachedSong.setType(1);
                    RealmDao.getInstance().addPlaylist(cachedSong);
                } else {
                    CachedSong cachedSong = new CachedSong(playlist);
                    cachedSong.setTitle(nameInput.getText().toString());
                    RealmDao.getInstance().updatePlaylist(cachedSong);
                }
                CreatePlaylistDialog.this.dismiss();
            }
        });

        if (playlist != null) {
            createButton.setText(getString(R.string.save));
        }
    }

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Consumes only the Done action, after hiding the keyboard; other actions return false
            // so their default handling still runs.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // called when keyboard's Done button is pressed
                KeyboardUtils.hideKeyboard(v);
                return true;
            }
            return false;
        }
    };

    private TextWatcher nameWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            Log.i("Test", "" + nameInput.getText().toString().trim().length());
            // For example, "   " trims to length 0 and disables the button, while "a" enables it.
            if (nameInput.getText().toString().trim().length() > 0) {
                setCreateEnabled(true);
            } else {
                setCreateEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private void setCreateEnabled(boolean enabled) {
        // Returns early if called before the button view has been looked up.
        if (createButton == null)
            return;
        createButton.setEnabled(enabled);
        if (enabled) {
            // The disabled state is also shown by halving the opacity.
            createButton.setAlpha(1.0f);
        } else {
            createButton.setAlpha(0.5f);
        }
    }
}
