/*
 * Robolectric tests check that the upload-mode picker opens as a full-width, untitled sheet at the
 * bottom with three buttons, and that every way of leaving it removes the fragment and posts at
 * most one message. A main-looper Handler records each message's what value into a shared list.
 * The show helper builds an activity, optionally attaches that handler, and idles the looper so
 * the fragment is added. assertClosedWith idles again, checks that the dialog and fragment are
 * gone, compares the recorded list, then clears it so one test can open the picker twice.
 */
package com.quarilor.appjia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.quarilor.appjia.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectUploadModeDialogFragmentTest {

    /**
     * Filled only when the main looper runs, so every check of it comes after idle().
     */
    private final List<Integer> received = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            received.add(msg.what);
        }
    };

    private SelectUploadModeDialogFragment show(boolean withHandler) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SelectUploadModeDialogFragment dialog = SelectUploadModeDialogFragment.newInstance();
        if (withHandler) {
            // Skipping this leaves the fragment without a handler, which the last test uses to
            // show that choices are then ignored.
            dialog.setmHandler(handler);
        }
        dialog.show(activity.getFragmentManager(), SelectUploadModeDialogFragment.TAG);
        // show() commits its transaction asynchronously, so the looper must run before getDialog()
        // returns a dialog.
        idle();
        return dialog;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertClosedWith(SelectUploadModeDialogFragment fragment, Integer what) {
        // Dismissal and message delivery are both posted to the main looper, so they must be
        // drained before asserting.
        idle();
        assertFalse(fragment.getDialog() != null && fragment.getDialog().isShowing());
        assertFalse(fragment.isAdded());
        // A null expectation demands that no message arrived, otherwise exactly one, e.g. clicking
        // cancel_btn must leave [R.id.cancel_btn].
        assertEquals(what == null ? List.of() : List.of(what), received);
        received.clear();
    }

    private void clickClosesAndSends(int id) {
        SelectUploadModeDialogFragment fragment = show(true);
        // The clicked view's id is also the expected message what.
        fragment.getDialog().findViewById(id).performClick();
        assertClosedWith(fragment, id);
    }

    @Test
    public void opensAtTheBottomWithThreeButtons() {
        SelectUploadModeDialogFragment fragment = show(true);
        assertTrue(fragment.isAdded());
        Dialog dialog = fragment.getDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.take_photo_btn));
        assertNotNull(dialog.findViewById(R.id.open_album_btn));
        assertNotNull(dialog.findViewById(R.id.cancel_btn));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        assertTrue(received.isEmpty());
    }

    @Test
    public void embeddedInALayoutShowsTheButtonsWithoutADialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SelectUploadModeDialogFragment fragment = SelectUploadModeDialogFragment.newInstance();
        // commitNow adds the fragment synchronously into a container, so it is shown as a plain
        // view and no dialog is created.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertNull(fragment.getDialog());
        assertNotNull(fragment.getView().findViewById(R.id.take_photo_btn));
    }

    @Test
    public void choicesCloseAndSendTheirId() {
        clickClosesAndSends(R.id.take_photo_btn);
        clickClosesAndSends(R.id.open_album_btn);
    }

    @Test
    public void cancelButtonClosesAndSendsCancel() {
        clickClosesAndSends(R.id.cancel_btn);
    }

    @Test
    public void backPressClosesAndSendsCancel() {
        SelectUploadModeDialogFragment fragment = show(true);
        // A back press is expected to report the same what as the cancel button.
        fragment.getDialog().onBackPressed();
        assertClosedWith(fragment, R.id.cancel_btn);
    }

    @Test
    public void withoutHandlerChoicesAreIgnoredAndCancelStillCloses() {
        SelectUploadModeDialogFragment fragment = show(false);
        fragment.getDialog().findViewById(R.id.take_photo_btn).performClick();
        fragment.getDialog().findViewById(R.id.open_album_btn).performClick();
        idle();
        // With no handler, the photo and album clicks neither send nor dismiss.
        assertTrue(fragment.isAdded());
        assertTrue(fragment.getDialog().isShowing());
        fragment.getDialog().onBackPressed();
        assertClosedWith(fragment, null);
        // A fresh fragment is needed because the previous one was removed; received was already
        // cleared by assertClosedWith.
        fragment = show(false);
        fragment.getDialog().findViewById(R.id.cancel_btn).performClick();
        assertClosedWith(fragment, null);
    }
}
