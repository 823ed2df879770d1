/*
 * Checks the launcher under Robolectric, along with two rules the galleries depend on. The first
 * test finds the launcher through the launch intent and checks that it has no Up button. It also
 * checks for twelve rows titled Gallery 1 to Gallery 12, and that tapping row 2 starts the third
 * gallery. The other tests check that ImageLoadCallback ignores a photo whose path no longer
 * matches the view's tag, and that FileAssetProvider reports a missing asset as
 * FileNotFoundException.
 */
package melriren.nbahd.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

/** The main screen, and the rules the galleries' jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void launcherListsTheGalleriesAndOpensTheOneChosen() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        AppCompatActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // MainActivity keeps the base class defaults, so isDetailActivity and isParentReachable
        // are both false and the Up flag stays clear.
        assertEquals(0, main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        ListView list = (ListView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(12, list.getAdapter().getCount());
        for (int i = 0; i < 12; i++) {
            assertEquals("Gallery " + (i + 1), list.getAdapter().getItem(i));
        }
        // Position 2 maps to GALLERIES[2], which is Gallery213028. The view can be null because
        // MainActivity's listener reads only the position.
        list.performItemClick(null, 2, 2);
        assertEquals(Gallery213028.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecycledCellKeepsItsNewPhoto() {
        Context app = RuntimeEnvironment.getApplication();
        ImageView cell = new ImageView(app);
        BitmapDrawable earlier = new BitmapDrawable(app.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        BitmapDrawable current = new BitmapDrawable(app.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        cell.setTag("b.jpg");
        // The cell now waits for b.jpg, so this late result for a.jpg must leave the cell empty.
        new ImageLoadCallback(cell, "a.jpg").imageLoaded(earlier);
        assertNull(cell.getDrawable());
        new ImageLoadCallback(cell, "b.jpg").imageLoaded(current);
        assertSame(current, cell.getDrawable());
        // With the tag cleared, any later callback for b.jpg no longer matches and is ignored.
        assertNull(cell.getTag());
    }

    @Test(expected = FileNotFoundException.class)
    public void theAssetProviderRefusesAUriThatNamesNoAsset() throws FileNotFoundException {
        // No asset named none.jpg exists, so openAssetFile's IOException reaches the content
        // resolver as FileNotFoundException.
        RuntimeEnvironment.getApplication().getContentResolver().openInputStream(
                Uri.parse("content://melriren.nbahd.wallpapers.provider.FileAssetProvider/Gallery213026/gallery_0/none.jpg"));
    }
}
