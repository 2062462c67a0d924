/*
 * Stand-in for the material colour picker dialog library, which no registry here serves: a dialog
 * with a bar for each of red, green and blue, a swatch of the colour they make, and the views
 * codHex, textView and okColorButton that the editor looks up. Only the members the app calls.
 */
package com.pes.androidmaterialcolorpickerdialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

public class ColorPicker extends Dialog implements SeekBar.OnSeekBarChangeListener {

    private final int[] initial;
    private SeekBar redBar, greenBar, blueBar;

    public ColorPicker(Activity activity, int red, int green, int blue) {
        super(activity);
        initial = new int[]{red, green, blue};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.materialcolorpicker__layout_color_picker);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        redBar = bar(R.id.redSeekBar, initial[0]);
        greenBar = bar(R.id.greenSeekBar, initial[1]);
        blueBar = bar(R.id.blueSeekBar, initial[2]);
        showColor();
    }

    private SeekBar bar(int id, int value) {
        SeekBar bar = (SeekBar) findViewById(id);
        bar.setProgress(value);
        bar.setOnSeekBarChangeListener(this);
        return bar;
    }

    private void showColor() {
        findViewById(R.id.colorView).setBackgroundColor(getColor());
        String hex = String.format("%06X", getColor() & 0xFFFFFF);
        ((EditText) findViewById(R.id.codHex)).setText(hex);
        ((TextView) findViewById(R.id.textView)).setText("#" + hex);
    }

    /**
     * This reads the bars, so it throws before the dialog is shown, while the library keeps the
     * values given to the constructor.
     */
    public int getRed() {
        return redBar.getProgress();
    }

    public int getGreen() {
        return greenBar.getProgress();
    }

    public int getBlue() {
        return blueBar.getProgress();
    }

    public int getColor() {
        return Color.rgb(getRed(), getGreen(), getBlue());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        showColor();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
