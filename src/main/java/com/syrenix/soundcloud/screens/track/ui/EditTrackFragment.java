/*
 * Shows a dialog for editing the title and artist of one CachedPlaylist, which the caller passes
 * in the arguments under "OBJECT_MODEL". The two inputs start with the stored values. Save checks
 * that both are non-blank, writes an edited copy through RealmDao.updateTrack and closes the
 * dialog. Pressing Done on the keyboard in either input only hides the keyboard.
 */
package com.syrenix.soundcloud.screens.track.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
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
import android.widget.Toast;

import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.common.MCApplication;
import com.syrenix.soundcloud.database.manager.RealmDao;
import com.syrenix.soundcloud.database.model.CachedPlaylist;
import com.syrenix.soundcloud.util.KeyboardUtils;

public class EditTrackFragment extends DialogFragment {

    private EditText titleInput;
    private EditText artistInput;

    /**
     * Read from the arguments in onViewCreated. It is never modified, because Save edits a copy.
     */
    private CachedPlaylist track;
    private FrameLayout closeButton;
    private Button saveButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_track, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Get data from arguments
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The key must match the one the caller used with putParcelable.
            track = bundle.getParcelable("OBJECT_MODEL");
        }

        // Without a model, no listeners are wired and the inputs stay empty, so the close and save
        // buttons do nothing.
        if (track == null) {
            return;
        }

        closeButton = view.findViewById(R.id.flClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        titleInput = view.findViewById(R.id.etTrackTitle);
        titleInput.setText(track.getTitle());
        titleInput.setOnEditorActionListener(editorActionListener);

        artistInput = view.findViewById(R.id.etTrackArtist);
        artistInput.setText(track.getArtist());
        artistInput.setOnEditorActionListener(editorActionListener);

        // Asks for the soft keyboard to be shown as soon as the dialog window appears.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        saveButton = view.findViewById(R.id.btnSave);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blankness is checked on trimmed text, so "   " is rejected. The value saved
                // below is untrimmed, so " Song " is stored with its spaces.
                if (titleInput == null || titleInput.getText().toString().trim().length() <= 0) {
                    Toast.makeText(MCApplication.getInstance(), "Name cannot be blank. Please enter an awesome name for your song.", Toast.LENGTH_LONG).show();
                    return;
                } else if (artistInput.getText().toString() == null || artistInput.getText().toString().trim().length() <= 0) {
                    Toast.makeText(MCApplication.getInstance(), "Artist cannot be blank. Please enter an artist's name for this song.", Toast.LENGTH_LONG).show();
                    return;
                }

                // Editing a copy leaves the parcelled track unchanged if the update fails.
                CachedPlaylist cloneTrack = track.copy();
                cloneTrack.setTitle(titleInput.getText().toString());
                cloneTrack.setArtist(artistInput.getText().toString());

                RealmDao.getInstance().updateTrack(cloneTrack);

                dismiss();
            }
        });
    }

    /**
     * Shared by both inputs.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {

                KeyboardUtils.hideKeyboard(textView);
                // Returning true consumes the Done action.
                return true;
            }

            // Any other IME action returns false and falls back to the default handling.
            return false;
        }
    };

}
