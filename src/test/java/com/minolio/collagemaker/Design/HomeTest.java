/*
 * Robolectric tests for the home screen, Activity_SelectFrame, which pages through six fragments
 * in a ViewPager. openHome writes the wanted tab into the "TabID" preferences before building the
 * activity, and the pager is expected to open on that tab. The tests cover the tab order, the
 * template grids and a tap that opens the editor, the row layout and its blank cells, the
 * edit-collage tab seeded through EditCollageDatabase with preview, open and delete, and the
 * saved-images tab with its full-screen viewer. Started intents are read back through the
 * Robolectric shadow by nextStarted, which returns null when nothing was started.
 */
package com.minolio.collagemaker.Design;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minolio.collagemaker.R;
import com.minolio.collagemaker.TestSupport;
import com.minolio.collagemaker.database.EditCollageDatabase;
import com.minolio.collagemaker.fragment.CollageListFragment;
import com.minolio.collagemaker.fragment.FavoriteCollageFragment;
import com.minolio.collagemaker.fragment.FrameGridOneFragment;
import com.minolio.collagemaker.fragment.FrameGridTwoFragment;
import com.minolio.collagemaker.fragment.RecentCollageFragment;
import com.minolio.collagemaker.fragment.SavedCollageFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

    /**
     * The test application context, set in setUp; it is used for both the preferences and the
     * database.
     */
    Context app;

    @Before
    public void setUp() {
        TestSupport.runTasksInline();
        app = RuntimeEnvironment.getApplication();
    }

    Activity_SelectFrame openHome(int tab) {
        // commit() writes synchronously, so the tab id is stored before the activity reads it
        // during setup.
        app.getSharedPreferences("TabID", Context.MODE_PRIVATE).edit().putInt("_TabID", tab).commit();
        Activity_SelectFrame home = Robolectric.buildActivity(Activity_SelectFrame.class).setup().get();
        TestSupport.idle();
        return home;
    }

    /**
     * Each call removes the intent it returns from the shadow's queue, so a second call sees only
     * later starts.
     */
    static Intent nextStarted(Activity_SelectFrame home) {
        return shadowOf(home).getNextStartedActivity();
    }

    /** The grid's rows: the page's root holds a scroll view, which holds the column of rows. */
    static ViewGroup rows(Activity_SelectFrame home, int page) {
        // FragmentPagerAdapter tags each fragment as "android:switcher:" followed by the pager id
        // and the position, so a page can be found without touching the adapter.
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
        ViewGroup root = (ViewGroup) fragment.getView();
        return (ViewGroup) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void opensOnTheSavedTabWithTheSixTabsInOrder() {
        Activity_SelectFrame home = openHome(3);
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        // openHome(3) opens the pager on item 3, and the same six fragment classes must appear at
        // the adapter's positions in this order.
        assertEquals(3, pager.getCurrentItem());
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        Class<?>[] order = {RecentCollageFragment.class, FrameGridOneFragment.class, FrameGridTwoFragment.class,
                FavoriteCollageFragment.class, CollageListFragment.class, SavedCollageFragment.class};
        assertEquals(order.length, adapter.getCount());
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], adapter.getItem(i).getClass());
        }
        // The frame width is stored as the string "96" in the "FrameParams" preferences; the next
        // test sees the same 96 as a template cell's layout width.
        assertEquals("96", app.getSharedPreferences("FrameParams", Context.MODE_PRIVATE).getString("Frame_Width", null));
    }

    @Test
    public void templateGridShowsEachTemplatesCellsAndATapOpensTheEditor() {
        Activity_SelectFrame home = openHome(0);
        // Template views carry their template number as their view id, so id 3 is template 3; its
        // first child holds its four cells.
        ViewGroup template = (ViewGroup) home.findViewById(3);
        assertEquals(4, ((ViewGroup) template.getChildAt(0)).getChildCount());
        assertEquals(96, template.getChildAt(0).getLayoutParams().width);
        // A tap starts Activity_Collage with "_CollageID" 3, stores tab 0 for the next visit, and
        // finishes the home screen.
        template.performClick();
        Intent editor = nextStarted(home);
        assertEquals(Activity_Collage.class.getName(), editor.getComponent().getClassName());
        assertEquals(3, editor.getIntExtra("_CollageID", 0));
        assertEquals(0, app.getSharedPreferences("TabID", Context.MODE_PRIVATE).getInt("_TabID", -1));
        assertTrue(home.isFinishing());
    }

    @Test
    public void gridRowsHoldEveryTemplateAndBlankCellsOpenNothing() {
        Activity_SelectFrame home = openHome(1);
        // The pager opens on item 1, but page 0 is still built because ViewPager keeps one page on
        // each side of the current one by default.
        ViewGroup recent = rows(home, 0);
        assertEquals(2, recent.getChildCount());
        ViewGroup lastRow = (ViewGroup) recent.getChildAt(1);
        assertEquals(4, lastRow.getChildAt(0).getId());
        // The third cell of the last row is blank and is tapped to show that it starts no
        // activity, unlike the template cell with id 4 that opens that row.
        lastRow.getChildAt(2).performClick();
        assertNull(nextStarted(home));
        assertEquals(1, rows(home, 1).getChildCount());
        assertEquals(1, rows(home, 2).getChildCount());

        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        // Moving to page 4 lets page 0's views be destroyed; coming back rebuilds them, and the
        // rebuilt grid must still start its second row with template 4.
        pager.setCurrentItem(4, false);
        TestSupport.idle();
        pager.setCurrentItem(0, false);
        TestSupport.idle();
        assertEquals(4, ((ViewGroup) rows(home, 0).getChildAt(1)).getChildAt(0).getId());
    }

    @Test
    public void editCollagesTabShowsPreviewsOpensAndDeletes() throws Exception {
        // Seeds one saved edit collage, id 5 named "Trip", whose single shape 9 points to a
        // 300×300 magenta picture by its path.
        File picture = EditorTest.writePicture("cell.png", TestSupport.solid(300, 300, Color.MAGENTA));
        EditCollageDatabase database = new EditCollageDatabase(app);
        database.insertEditCollage(5, "Trip");
        database.insertShape(5, 9, "{\"ImagePath\":\"" + picture.getPath() + "\"}", 1, 1, 98, 98);

        Activity_SelectFrame home = openHome(4);
        LinearLayout cell = (LinearLayout) home.findViewById(5);
        ImageView preview = (ImageView) ((ViewGroup) cell.getChildAt(0)).getChildAt(0);
        // The preview bitmap is 200 pixels wide, and the caption holding "Trip" sits beside the
        // cell under their shared parent.
        assertEquals(200, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
        LinearLayout caption = (LinearLayout) ((ViewGroup) cell.getParent()).getChildAt(1);
        assertEquals("Trip", ((TextView) caption.getChildAt(0)).getText().toString());
        cell.performClick();
        Intent editor = nextStarted(home);
        // Opening a saved collage starts the editor in "EditMode" with the collage id in
        // "_EditCollageID", not a template id.
        assertEquals("EditMode", editor.getStringExtra("_CollageType"));
        assertEquals(5, editor.getIntExtra("_EditCollageID", 0));

        // A fresh home screen is used for deletion: a long press opens a list dialog, item 0 asks
        // for confirmation, and the positive button removes both the collage and its shapes.
        home = openHome(4);
        home.findViewById(5).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestSupport.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, database.getEditCollageCount());
        assertEquals(0, database.getShapeCountInCollage(5));
        // After the delete the cell's view is gone from the screen as well as from the database.
        assertNull(home.findViewById(5));
    }

    @Test
    public void editCollagesTabHasARowForTheLastOfNineteen() {
        EditCollageDatabase database = new EditCollageDatabase(app);
        for (int id = 1; id <= 19; id++) {
            database.insertEditCollage(id, "Collage " + id);
        }
        Activity_SelectFrame home = openHome(4);
        // Seven rows for nineteen collages is 19 divided by 3 rounded up, so a last row holding
        // only collage 19 must still be built and reachable by its id.
        assertEquals(7, rows(home, 4).getChildCount());
        assertEquals(19, home.findViewById(19).getId());
    }

    @Test
    public void savedImagesTabListsThePngsAndShowsOneFullScreen() throws Exception {
        // The saved-images tab reads the PNG files in SquareCollage/Collage under external
        // storage, so one 50×50 cyan file is written there first.
        File folder = new File(Environment.getExternalStorageDirectory(), "SquareCollage/Collage");
        folder.mkdirs();
        File saved = new File(folder, "mine.png");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            TestSupport.solid(50, 50, Color.CYAN).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity_SelectFrame home = openHome(5);
        GridView grid = (GridView) home.findViewById(R.id.gridView);
        assertEquals(1, grid.getAdapter().getCount());
        View item = grid.getChildAt(0);
        // A click on the grid's first item starts the viewer with that file's full path in
        // "_ImagePath".
        grid.performItemClick(item, 0, 0);
        Intent show = nextStarted(home);
        assertEquals(saved.getPath(), show.getStringExtra("_ImagePath"));

        Activity_DisplayFullScreenImage viewer = Robolectric.buildActivity(Activity_DisplayFullScreenImage.class, show).setup().get();
        ImageView image = (ImageView) viewer.findViewById(R.id.iv_full_image);
        // The viewer shows the file itself: its centre pixel at (25, 25) is cyan.
        assertEquals(Color.CYAN, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(25, 25));
        // Back in the viewer goes to the home screen by starting it, and the viewer finishes.
        viewer.onBackPressed();
        assertEquals(Activity_SelectFrame.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(viewer.isFinishing());
    }
}
