package com.minolio.collagemaker.Design;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.minolio.collagemaker.R;

/**
 * Shows one saved collage over the whole screen; back returns to the home screen, which the
 * saved-images tab finished when it opened this.
 */
public class Activity_DisplayFullScreenImage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_full_screen_image);
        ImageView imageView = (ImageView) findViewById(R.id.iv_full_image);
        // decodeFile returns null for a missing or unreadable path, which leaves the view empty
        // rather than failing.
        imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("_ImagePath")));
    }

    @Override
    public void onBackPressed() {
        // No home screen is left under this one, so a new one is started.
        finish();
        startActivity(new Intent(this, Activity_SelectFrame.class));
    }
}
