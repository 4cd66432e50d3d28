/*
 * Asks the user to confirm a deletion. The item kind and count come from the arguments under
 * "DIALOG_TYPE" and "DIALOG_COUNT" and are used to build the message. Confirming calls the
 * listener with action code 2 and the dialog type, then dismisses. Cancelling only dismisses, so
 * the listener is needed only for OK.
 */
package com.syrenix.soundcloud.screens.actionsheet.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.screens.actionsheet.listener.TrackActionListener;

/**
 * Confirmation dialog shown before deleting tracks, playlists, or albums.
 */
public class ConfirmDeleteDialog extends DialogFragment {
    private TrackActionListener listener;
    private Button okButton, cancelButton;
    private TextView messageView;
    private int itemCount = 0;
    /**
     * Selects which singular and plural string pair the message uses.
     */
    private int dialogType = 0; // 1: Track, 2: Playlist, 3: Album

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_actionsheet_delete, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 1. GET BUNDLE DATA
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 for absent keys. A count of 0 and a type outside 1 to 3 both lead
            // to dismiss().
            dialogType = bundle.getInt("DIALOG_TYPE");
            // The count is used only to choose between the singular and plural wording; it is not
            // passed to the listener.
            itemCount = bundle.getInt("DIALOG_COUNT");
        }

        if (itemCount == 0) {
            dismiss();
        }

        // 2. GET VIEWS
        messageView = view.findViewById(R.id.tvMessage);

        // In each case the singular string is chosen only for a count of exactly 1. Any other
        // count, for example 5, uses the plural string, and both are inserted into delete_massage.
        switch (dialogType) {
            case 1: {
                // Track delete dialog
                if (itemCount == 1)
                    messageView.setText(getString(R.string.delete_massage, getString(R.string.track_1s)));
                else
                    messageView.setText(getString(R.string.delete_massage, getString(R.string.track_ns)));
            }
            break;
            case 2: {
                // Playlist delete dialog
                if (itemCount == 1)
                    messageView.setText(getString(R.string.delete_massage, getString(R.string.playlist_1s)));
                else
                    messageView.setText(getString(R.string.delete_massage, getString(R.string.playlist_ns)));
            }
            break;
            case 3: {
                // Album delete dialog
                if (itemCount == 1)
                    messageView.setText(getString(R.string.delete_massage, getString(R.string.album_1s)));
                else
                    messageView.setText(getString(R.string.delete_massage, getString(R.string.album_ns)));
            }
            break;
            default:
                dismiss();
                break;
        }

        // 3. ACTION BUTTONS
        //OK, cancel
        okButton = view.findViewById(R.id.btnOK);
        cancelButton = view.findViewById(R.id.btnCancel);
        // Cancel calls dismiss() without notifying the listener.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // OK notifies the listener before dismissing, so the listener runs while the dialog is
        // still attached.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog type is boxed to an Integer as the object argument, so the receiver
                // gets 1, 2 or 3 and not the items themselves.
                listener.onAction(2, dialogType);
                dismiss();
            }
        });
    }

    /**
     * Must be set before OK is tapped, because the OK handler calls the listener directly.
     */
    public void setListener(TrackActionListener listener) {
        this.listener = listener;
    }
}
