/*
 * Robolectric tests of ChildrenModeCloseDialog. Each stores a password in the "protocal"
 * preferences, types into the dialog's password field or taps its back button, then checks the
 * toast, whether the dialog still shows, which listener callbacks fired, and whether the
 * preferences still hold the password. A wrong password must leave everything as it was; the right
 * one must dismiss the dialog, report closed and clear the password; back must dismiss it and
 * report ignore.
 */
package com.mirevik.protocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChildrenModeCloseDialogTest {

    /**
     * Listener calls in the order they came; JUnit builds a new test object per method, so each
     * test starts with an empty list.
     */
    private final List<String> heard = new ArrayList<String>();

    /** Shows the dialog in a host activity with children mode on under the password 1234. */
    private ChildrenModeCloseDialog show(FragmentActivity host) {
        // commit() writes synchronously, so the password is stored before the dialog is shown.
        host.getSharedPreferences("protocal", 0).edit().putString("children_mode_password", "1234").commit();
        ChildrenModeCloseDialog dialog = ChildrenModeCloseDialog.newInstance();
        dialog.setListener(new ChildrenModeCloseDialog.IListener() {
            @Override
            public void closed() {
                heard.add("closed");
            }

            @Override
            public void ignore() {
                heard.add("ignore");
            }
        });
        dialog.show(host.getSupportFragmentManager(), "children");
        // dialog.show only schedules a fragment transaction; idling the main looper runs it, so
        // the dialog's view exists before close() looks up its fields.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static void close(ChildrenModeCloseDialog dialog, String password) {
        View view = dialog.getView();
        ((EditText) view.findViewById(R.id.et_password)).setText(password);
        view.findViewById(R.id.btn_close).performClick();
    }

    @Test
    public void onlyTheKeptPasswordClosesChildrenMode() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        ChildrenModeCloseDialog dialog = show(host);
        close(dialog, "0000");
        assertEquals(host.getString(R.string.pro_pwd_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.getDialog().isShowing());
        // A wrong password fires neither callback.
        assertTrue(heard.isEmpty());

        close(dialog, "1234");
        assertEquals(host.getString(R.string.pro_quit_child_mode), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.getDialog().isShowing());
        assertEquals(List.of("closed"), heard);
        // ChildrenModeUtils returns false when no password is kept, so this proves the right
        // password removed it; a kept 1234 would have matched and returned true.
        assertFalse(ChildrenModeUtils.getInstance().closeChildrenMode(host, "1234"));
    }

    @Test
    public void backIgnoresAndDismisses() {
        ChildrenModeCloseDialog dialog = show(Robolectric.setupActivity(FragmentActivity.class));
        // Back dismisses without checking the password field, which is left empty here.
        dialog.getView().findViewById(R.id.btn_back).performClick();
        assertFalse(dialog.getDialog().isShowing());
        assertEquals(List.of("ignore"), heard);
    }
}
