package com.minolio.collagemaker.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Bitmap, view and dialog helpers shared by the editor, the filter screen and the adapters.
 */
public class BitmapUtils {

    /**
     * One dialog for the whole app; showing a new one replaces the reference to the last.
     */
    private static ProgressDialog progressDialog;

    public static Bitmap getResizedBitmap(Bitmap bitmap, int width, int height) {
        // filter true smooths the result; width and height must be above 0 or createScaledBitmap
        // throws.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The view as it is drawn now, at its laid-out size.
     */
    public static Bitmap getBitmapFromView(View view) {
        // createBitmap throws for a view not yet laid out, whose width or height is 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void showProgressDialog(Context context, String title, String message, boolean indeterminate, boolean cancelable) {
        // An earlier dialog is dismissed first; otherwise it would stay on screen with nothing
        // left to close it.
        hideProgressDialog();
        progressDialog = ProgressDialog.show(context, title, message, indeterminate, cancelable);
    }

    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when not showing, so the dialog and its activity are not held.
        progressDialog = null;
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static float dpToPx(int dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
