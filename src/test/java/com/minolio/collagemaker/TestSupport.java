package com.minolio.collagemaker;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.TimeUnit;

/**
 * What the tests do as a user would: touches, dialog buttons, and running the app's AsyncTasks
 * through to their results.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** AsyncTasks run at once when executed; their results land when the main looper idles. */
    public static void runTasksInline() {
        // Background work then runs on the calling thread, so idle() alone is enough to deliver
        // its result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    private static void touch(View view, int action, long downTime, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool once dispatched and is not used again.
        event.recycle();
    }

    private static void press(View view) {
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, down, view.getWidth() / 2f, view.getHeight() / 2f);
        // A short hold, well under the long-press timeout, so the touch counts as a press and not
        // a long press.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        touch(view, MotionEvent.ACTION_UP, down, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** A single tap, confirmed once the double-tap time has passed. */
    public static void tap(View view) {
        press(view);
        // Waits past the double-tap window so a single-tap confirmation can fire.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    public static void doubleTap(View view) {
        press(view);
        // The second press comes within the double-tap window.
        ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
        press(view);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    /** Moves a view by dragging it with a finger from its centre by dx, dy. */
    public static void drag(View view, float dx, float dy) {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, down, x, y);
        // A single move straight to the end point, with no idling, so no long press can start.
        touch(view, MotionEvent.ACTION_MOVE, down, x + dx, y + dy);
        touch(view, MotionEvent.ACTION_UP, down, x + dx, y + dy);
    }

    /** Presses a button of the newest dialog, for example DialogInterface.BUTTON_POSITIVE. */
    public static void pressDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Covers both the support-library and the framework AlertDialog; any other dialog type
        // fails the cast.
        View button = dialog instanceof android.support.v7.app.AlertDialog
                ? ((android.support.v7.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        // Runs whatever the click posted to the main thread.
        idle();
    }

    public static Bitmap draw(View view) {
        // The view must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
