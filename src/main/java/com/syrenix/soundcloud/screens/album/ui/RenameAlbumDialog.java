/*
 * Dialog for renaming an album passed in its arguments as OBJECT_MODEL. The text field starts with
 * the current title fully selected. The save button is enabled only while the trimmed text is
 * non-empty, and pressing it stores a renamed copy through RealmDao.updatePlaylist before calling
 * dismiss(). When an album is present, the heading and the button switch to the edit-album and
 * save strings.
 */
package com.syrenix.soundcloud.screens.album.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.database.model.CachedTrack;
import com.syrenix.soundcloud.database.manager.RealmDao;
import com.syrenix.soundcloud.util.KeyboardUtils;

public class RenameAlbumDialog extends DialogFragment {

    private TextView titleView;
    private EditText nameEditText;
    private FrameLayout closeButton;
    private Button createButton;

    /**
     * Stays null when the arguments lack OBJECT_MODEL; the heading, the initial text and the
     * button label are set only when it is present.
     */
    private CachedTrack album;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_edit_album, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null) {
            album = bundle.getParcelable("OBJECT_MODEL");
        }

        // Setup view
        titleView = view.findViewById(R.id.tvTitle);

        if (album != null) {
            titleView.setText(getString(R.string.edit_album));
        }

        closeButton = view.findViewById(R.id.flClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        nameEditText = view.findViewById(R.id.etAlbumName);
        // The button is looked up before the watcher is attached and before setText, because
        // setText fires nameWatcher, which enables the button through setCreateEnabled.
        createButton = view.findViewById(R.id.btnCreate);

        nameEditText.setOnEditorActionListener(editorActionListener);
        nameEditText.addTextChangedListener(nameWatcher);

        if (album != null) {
            nameEditText.setText(album.getTitle());
            nameEditText.selectAll();
            setCreateEnabled(true);
        }

        Window window = getDialog().getWindow();
        // Asks for the soft keyboard to be shown with the dialog.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The typed text is stored untrimmed, so " Rock " is saved with its spaces;
                // trimming only decides whether the button is enabled.
                CachedTrack renamedAlbum = new CachedTrack(album);
                renamedAlbum.setTitle(nameEditText.getText().toString());
                RealmDao.getInstance().updatePlaylist(renamedAlbum);
                dismiss();
            }
        });

        if (album != null) {
            createButton.setText(getString(R.string.save));
        }
    }

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // Done hides the keyboard and consumes the event; other actions return false and get
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                KeyboardUtils.hideKeyboard(textView);
                return true;
            }

            return false;
        }
    };

    /**
     * Does nothing while createButton is null; a disabled button is drawn at half opacity.
     */
    private void setCreateEnabled(boolean enabled) {
        if (createButton != null) {
            createButton.setEnabled(enabled);
            if (enabled) {
                createButton.setAlpha(1f);
            }
            else {
                createButton.setAlpha(0.5f);
            }
        }
    }

    private TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Blank input counts as empty: "   " trims to length 0 and disables the button, while
            // "a " trims to length 1 and enables it.
            if (nameEditText.getText().toString().trim().length() > 0) {
                setCreateEnabled(true);
            } else {
                setCreateEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
