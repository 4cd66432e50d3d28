/*
 * Test helpers that drive Robolectric screens. Nearly every action ends or begins with idle(),
 * which runs the paused main looper so posted work has finished before views are read. list()
 * gives a RecyclerView a fixed size and lays it out without a real window; rowAt, rowTexts and tap
 * all build on it. Action items are found by walking the decor view tree with findItemView, and
 * confirmDelete chains clickActionItem, the dialog lookup and the OK button.
 */
package com.syrenix.soundcloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrenix.soundcloud.screens.actionsheet.dialog.ConfirmDeleteDialog;

import java.util.ArrayList;
import java.util.List;

/** The screen actions the screen tests share: lists, rows, dialogs and action items. */
public class ScreenActions {

    public static void idle() {
        // Runs every task that is due now on the main looper; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View dialogView(AppCompatActivity activity, Class<? extends DialogFragment> type) {
        idle();
        // The fragment tag is taken to be the dialog's class name; a dialog shown under another
        // tag makes this throw a NullPointerException.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(type.getName())).getView();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static RecyclerView list(Activity activity, int id) {
        idle();
        RecyclerView list = activity.findViewById(id);
        // Exact specs of 1080 by 4000 pixels let the list bind rows with no window; rows that
        // start below 4000 px are not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    public static View rowAt(Activity activity, int listId, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so a
        // position past the 4000 px area fails here.
        return list(activity, listId).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of the given view in the shown rows; rows without that view are left out. */
    public static List<String> rowTexts(Activity activity, int listId, int textId) {
        RecyclerView list = list(activity, listId);
        List<String> texts = new ArrayList<>();
        // Only the attached children are walked, so the result holds the rows laid out within the
        // 4000 px area, not the whole adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    /** A finger down and up on the row, for lists whose rows answer only through their touch listener. */
    public static void tap(Activity activity, int listId, int position) {
        View row = rowAt(activity, listId, position);
        // rowAt has already laid the list out, so here it is only fetched.
        RecyclerView list = activity.findViewById(listId);
        // getLeft and getTop are relative to the list, so this is the row's centre in the
        // coordinates the list's touch dispatch expects.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down at the same point, so it reads as a short tap
        // rather than a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Enters selection mode with the Edit item and taps the row. */
    public static void selectRow(AppCompatActivity activity, int listId, int position) {
        shadowOf(activity).clickMenuItem(R.id.editMode);
        rowAt(activity, listId, position).performClick();
        idle();
    }

    public static void clickActionItem(AppCompatActivity activity, int itemId) {
        View item = findItemView(activity.getWindow().getDecorView(), itemId);
        if (item == null) throw new AssertionError("no action item " + itemId);
        item.performClick();
        idle();
    }

    /** Taps the delete item and answers OK in the dialog it opens; returns the dialog's question. */
    public static String confirmDelete(AppCompatActivity activity, int itemId) {
        clickActionItem(activity, itemId);
        View confirm = dialogView(activity, ConfirmDeleteDialog.class);
        String question = text(confirm, R.id.tvMessage);
        confirm.findViewById(R.id.btnOK).performClick();
        idle();
        return question;
    }

    public static View findItemView(View view, int itemId) {
        // The search is depth-first and returns the first menu item view whose item id matches, or
        // null.
        if (view instanceof MenuView.ItemView && ((MenuView.ItemView) view).getItemData().getItemId() == itemId) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findItemView(((ViewGroup) view).getChildAt(i), itemId);
                if (found != null) return found;
            }
        }
        return null;
    }
}
