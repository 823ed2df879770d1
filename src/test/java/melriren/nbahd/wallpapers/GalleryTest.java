/*
 * Runs the same checks once for each gallery in MainActivity.GALLERIES, using the gallery's simple
 * name and index as parameters. Each test starts a gallery through its lifecycle and drives it
 * only through Android calls. The checks cover the grid contents, Up navigation, opening the
 * detail screen, sharing, and setting a wallpaper. Wallpaper runs cover a granted permission, a
 * permission request, the rationale dialog, and the case where the gallery sets the wallpaper
 * itself because no app takes the chooser. Helpers read the expected photos straight from the
 * assets and compare only the top-left pixel or the raw bytes. They also poll the main looper
 * while ImageCache decodes on its own thread.
 */
package melriren.nbahd.wallpapers;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The jobs of each gallery, through its own code. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    /**
     * The {0} pattern makes each run's report show the gallery's class name.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> galleries() {
        List<Object[]> galleries = new ArrayList<>();
        // Each class is paired with its index so that the constructor can rebuild the gallery's
        // asset folder.
        for (int i = 0; i < MainActivity.GALLERIES.length; i++) {
            galleries.add(new Object[] {MainActivity.GALLERIES[i].getSimpleName(), i});
        }
        return galleries;
    }

    private final Class<? extends AppCompatActivity> gallery;
    private final int index;
    private final String folder;

    @SuppressWarnings("unchecked")
    public GalleryTest(String name, int index) {
        // The cast is unchecked, and the tests need each GALLERIES entry to be an
        // AppCompatActivity so they can call getSupportActionBar.
        this.gallery = (Class<? extends AppCompatActivity>) MainActivity.GALLERIES[index];
        this.index = index;
        // This mirrors the _Content folders. For example, Gallery213028 at index 2 gives
        // Gallery213028/gallery_2/.
        this.folder = name + "/gallery_" + index + "/";
    }

    @Test
    public void showsItsPhotosInAGrid() {
        AppCompatActivity activity = Robolectric.buildActivity(gallery).setup().get();
        assertEquals("Gallery " + (index + 1), activity.getSupportActionBar().getTitle().toString());
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // The grid is sized by the photo_index_files array, the thumbnails, while the detail
        // screen uses photo_files.
        assertEquals(photoNames(activity, "photo_index_files").length, recycler.getAdapter().getItemCount());
        // Only the first two cells are checked, so both must be laid out after setup.
        for (int position = 0; position < 2; position++) {
            assertEquals(color(activity, "photo_index_files", position), shownColor(thumbnail(recycler, position)));
        }
    }

    @Test
    public void upReturnsToTheMainScreen() {
        AppCompatActivity activity = Robolectric.buildActivity(gallery).setup().get();
        // Unlike on the launcher, a gallery must show the Up button.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Up on a gallery must start MainActivity rather than just finish, which is what
        // AndromoActivity does when a parent resolves through ParentChecker.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void opensThePhotoTappedInItsDetailScreen() {
        AppCompatActivity activity = Robolectric.buildActivity(gallery).setup().get();
        // Tapping the second cell means the detail intent must carry index_position 1.
        cell(activity, 1).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // The detail class name is the gallery's name plus _Content, the same rule that
        // contentClass() uses.
        assertEquals(gallery.getName() + "_Content", detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("index_position", -1));

        // The captured intent is passed on, so the detail screen reads the same index_position.
        Activity content = Robolectric.buildActivity(contentClass(), detail).setup().get();
        ImageView photo = (ImageView) ((ViewGroup) content.findViewById(android.R.id.content)).getChildAt(0);
        // The detail screen must show photo_files[1], while the grid cell showed the matching
        // photo_index_files entry.
        assertEquals(color(activity, "photo_files", 1), shownColor(photo));
        assertEquals("Gallery " + (index + 1), content.getTitle().toString());
    }

    @Test
    public void setsTheChosenPhotoAsWallpaperWithoutOverwritingAnEarlierCopy() throws IOException {
        AppCompatActivity activity = Robolectric.buildActivity(gallery).setup().get();
        // Granting the permission first skips the permission request path.
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Group 1 is the wallpaper item, and position 1 is the second cell.
        activity.onContextItemSelected(contextItem(activity, 1, 1));
        assertChooserFor(activity, new File(picturesFolder(), "wallpaper.jpg"), 1);

        // A second wallpaper request, this time for cell 0, must leave wallpaper.jpg alone and
        // write wallpaper1.jpg.
        activity.onContextItemSelected(contextItem(activity, 0, 1));
        // wallpaper.jpg still holds photo 1's bytes, which shows that it was not overwritten.
        assertArrayEquals(photo(activity, "photo_files", 1), Files.readAllBytes(new File(picturesFolder(), "wallpaper.jpg").toPath()));
        assertChooserFor(activity, new File(picturesFolder(), "wallpaper1.jpg"), 0);
    }

    @Test
    public void asksForThePermissionAndSetsTheWallpaperOnceGranted() throws IOException {
        AppCompatActivity activity = Robolectric.buildActivity(gallery).setup().get();
        // Without the permission, the gallery must request it with request code 2 before copying
        // anything.
        activity.onContextItemSelected(contextItem(activity, 1, 1));
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // The request also shows up as a started activity with the system's request-permissions
        // action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        // Nothing may be written to the Pictures subfolder before the permission is granted.
        assertFalse(picturesFolder().exists() && picturesFolder().list().length > 0);

        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Replaying a grant with code 2 must resume the pending wallpaper request for cell 1.
        activity.onRequestPermissionsResult(2, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertChooserFor(activity, new File(picturesFolder(), "wallpaper.jpg"), 1);
    }

    @Test
    public void rationaleDialogAsksForThePermission() {
        AppCompatActivity activity = Robolectric.buildActivity(gallery).setup().get();
        // When a rationale is due, the gallery must show a dialog first instead of requesting the
        // permission at once.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        activity.onContextItemSelected(contextItem(activity, 1, 1));
        assertNull(shadowOf(activity).getLastRequestedPermission());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(android.R.string.yes),
                dialog.getButton(Dialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(activity.getString(android.R.string.no),
                dialog.getButton(Dialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idling runs the main-thread work posted by the click before the request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void setsTheWallpaperItselfWhenNoAppTakesTheChooser() {
        AppCompatActivity activity = Robolectric.buildActivity(gallery).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // With checkActivities on, starting an intent that no activity resolves throws. The
        // chooser then finds no taker, so the gallery must set the wallpaper itself.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.onContextItemSelected(contextItem(activity, 1, 1));

        WallpaperManager wallpapers = WallpaperManager.getInstance(activity);
        // The system wallpaper must now hold photo_files[1], compared by its top-left pixel.
        assertEquals(color(activity, "photo_files", 1), shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));
        // The system tells of every change, this one and later ones: only this one is reported.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Idling delivers both broadcasts to any receiver the gallery registered.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesTheChosenPhotoThroughTheAssetProvider() throws IOException {
        AppCompatActivity activity = Robolectric.buildActivity(gallery).setup().get();
        // Group 3 is the share item, here for cell 1.
        activity.onContextItemSelected(contextItem(activity, 1, 3));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading the shared URI back must give the exact bytes of photo_files[1], so the photo is
        // shared unchanged.
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(photo(activity, "photo_files", 1), in.readAllBytes());
        }
    }

    private Class<? extends Activity> contentClass() {
        // A ClassNotFoundException is turned into an AssertionError, so a gallery without a
        // _Content class fails the test.
        try {
            return Class.forName(gallery.getName() + "_Content").asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Checks one wallpaper hand-off in three parts. The copy must hold the photo's bytes. The next
     * started activity must be a chooser wrapping ATTACH_DATA on a MediaStore images URI. The
     * latest MediaStore insert must record the copy's absolute path.
     */
    private void assertChooserFor(Activity activity, File copy, int position) throws IOException {
        assertArrayEquals(photo(activity, "photo_files", position), Files.readAllBytes(copy.toPath()));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        // Only the last insert is checked, so earlier inserts in the same test do not count.
        List<InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        assertEquals(copy.getAbsolutePath(),
                inserts.get(inserts.size() - 1).getContentValues().getAsString(MediaStore.Images.Media.DATA));
    }

    private static File picturesFolder() {
        // This is the subfolder of the public Pictures directory where the galleries write their
        // wallpaper copies.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Basketball Wallpapers HD");
    }

    /** The context menu item of a group (1 wallpaper, 3 share) that the cell's own menu offers. */
    private static MenuItem contextItem(Activity activity, int position, int group) {
        // Builds the real context menu that the cell's view offers and returns the first item in
        // the group, so the gallery's own menu wiring is exercised.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        cell(activity, position).itemView.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("No item of group " + group);
    }

    private static RecyclerView.ViewHolder cell(Activity activity, int position) {
        // Idling runs pending main-thread work first, so the holder lookup sees the current
        // layout.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        return recycler.findViewHolderForAdapterPosition(position);
    }

    private static ImageView thumbnail(RecyclerView recycler, int position) {
        return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }

    /** The colour that a view shows once the loader has handed it its photo. */
    private static int shownColor(ImageView view) {
        // Polls up to 500 times at 10 ms intervals, about 5 s in all. Each pass runs the main
        // looper so that ImageCache's posted result can reach the view.
        for (int tries = 0; view.getDrawable() == null && tries < 500; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    private int color(Activity activity, String array, int position) {
        byte[] bytes = photo(activity, array, position);
        // The asset bytes are decoded the same way to get the expected top-left pixel.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getPixel(0, 0);
    }

    /** The bytes of a photo that the gallery's array (photo_files or photo_index_files) names. */
    private byte[] photo(Activity activity, String array, int position) {
        // Opens the gallery's folder plus the array entry. For example, Gallery213026/gallery_0/
        // plus photo_files[1].
        try (InputStream in = activity.getAssets().open(folder + photoNames(activity, array)[position])) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private String[] photoNames(Activity activity, String array) {
        // Looks the array up by name at run time, for example Gallery213026_photo_files, because
        // its resource id differs for each gallery.
        return activity.getResources().getStringArray(activity.getResources().getIdentifier(
                gallery.getSimpleName() + "_" + array, "array", activity.getPackageName()));
    }
}
