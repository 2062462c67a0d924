/*
 * On create it sets the toolbar as the action bar and stores the preview width as a string in the
 * FrameParams preferences. It then gives a ViewPager an adapter that builds a tab fragment for
 * each position and takes page titles from the tab_titles array.
 */
package com.minolio.collagemaker.Design;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.minolio.collagemaker.R;
import com.minolio.collagemaker.fragment.CollageListFragment;
import com.minolio.collagemaker.fragment.FavoriteCollageFragment;
import com.minolio.collagemaker.fragment.FrameGridOneFragment;
import com.minolio.collagemaker.fragment.FrameGridTwoFragment;
import com.minolio.collagemaker.fragment.RecentCollageFragment;
import com.minolio.collagemaker.fragment.SavedCollageFragment;

/**
 * The home screen: six tabs in the order the fragments save as "_TabID", opening on the saved
 * one.
 */
public class Activity_SelectFrame extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_frame);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // The grids read the preview width before they build: three previews and the 8 px gaps
        // and paddings around them fill one row.
        int frameWidth = (getResources().getDisplayMetrics().widthPixels - 32) / 3;
        // On a 1080 px wide screen the width is (1080 - 32) / 3 = 349, since integer division
        // drops the remainder. The value is saved as a string, so readers must parse it. Apply
        // updates the in-memory preferences at once, so later reads in this process see the value.
        getSharedPreferences("FrameParams", Context.MODE_PRIVATE).edit()
                .putString("Frame_Width", String.valueOf(frameWidth)).apply();

        final String[] titles = getResources().getStringArray(R.array.tab_titles);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions 0 to 4 map to fixed fragments, and every other position, including 5,
                // gets the saved-collage tab. Because getCount follows the length of the title
                // array, more than six titles would repeat that tab.
                switch (position) {
                    case 0: return new RecentCollageFragment();
                    case 1: return new FrameGridOneFragment();
                    case 2: return new FrameGridTwoFragment();
                    case 3: return new FavoriteCollageFragment();
                    case 4: return new CollageListFragment();
                    default: return new SavedCollageFragment();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // With nothing stored it opens on tab 0. ViewPager clamps an index outside its pages to
        // the nearest valid page.
        pager.setCurrentItem(getSharedPreferences("TabID", Context.MODE_PRIVATE).getInt("_TabID", 0));
    }
}
