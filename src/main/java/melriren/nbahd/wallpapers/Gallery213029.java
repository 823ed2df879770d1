/*
 * Shows a scrollable grid or list of photo thumbnails taken from bundled assets and lets the user
 * open a photo, set it as wallpaper or share it. onCreate builds a RecyclerView with a
 * PhotoGridAdapter. Its view holders send taps to openPhotoDetail and build a context menu whose
 * group id picks the action in onContextItemSelected. Setting a wallpaper first checks the storage
 * write permission, keeping the photo in pendingItemId so onRequestPermissionsResult can resume
 * it. It then copies the asset into the public pictures folder and offers it to a "set as"
 * chooser, or streams it straight to WallpaperManager. A receiver registered in onCreate and
 * removed in onDestroy clears the wallpaperPending flag set before a direct write and shows a
 * success toast.
 */
package melriren.nbahd.wallpapers;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Class that renders the content index/thumbnail view.
 */
public class Gallery213029 extends
        AndromoActivity implements PhotoClickListener {

    /**
     * Assigned only in onCreate, as a grid or linear manager chosen by layoutType.
     */
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Looked up by id in onCreate; if the layout has no such view it stays null and no adapter or
     * layout manager is set up.
     */
    protected RecyclerView recyclerView;


    /**
     * Read once when the class loads, so later changes to the flag have no effect in this process.
     * It is static so the static nested view holder can read it when deciding whether to offer the
     * wallpaper menu entry.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    /**
     * Static for the same reason as wallpaperEnabled; no shown code reassigns it, so sharing is
     * always offered.
     */
    private static boolean shareEnabled = true;
    /**
     * -1 means the theme index has not been read yet.
     */
    int themeIndex = -1;
    private int lastGroupId = -1;
    /**
     * Photo index waiting on the permission answer. onContextItemSelected writes it before asking
     * and onRequestPermissionsResult reads it, so a second selection before the answer replaces
     * the first.
     */
    private int pendingItemId;

    // the wallpaper pending flag
    private boolean wallpaperPending = false;

    /**
     * One checker shared by every instance; isParentReachable asks it with the key "material".
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    /**
     * Set to 2 before the rationale dialog, whose click listener passes it to requestPermissions;
     * 2 is the only code onRequestPermissionsResult handles itself.
     */
    int permissionRequestCode;

    /**
     * Thumbnail side length in pixels, computed in onCreate from the display size and passed to
     * the adapter.
     */
    private int columnWidth = 0;
    /**
     * Number of grid columns, computed in onCreate so that no column is wider than a third of the
     * shorter screen side.
     */
    private int columnCount=0;
    /**
     * 1 selects the grid layout in onCreate; no shown code changes it.
     */
    private int layoutType = 1;

    /**
     * Created in onCreate only when the recycler view exists.
     */
    PhotoGridAdapter photoAdapter;

    /**
     * Inner, non-static class, so it can read and clear the activity's wallpaperPending. A
     * wallpaper-changed broadcast while the flag is false produces no toast.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                        .show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * One instance is kept so the same object that onCreate registers is the one onDestroy
     * unregisters.
     */
    private final BroadcastReceiver wallpaperSetReceiver = new WallpaperSetReceiver();

    private Uri copyAssetToGallery(int content_id, boolean wallpaper) {
        Uri imageUri = null;
        String fileName = null;
        String extension = null;
        String assetFile = getAssetPath(content_id);
        File outFile = null;
        if (assetFile != "") {
            Uri assetUri = Uri.parse(assetFile);
            if (assetUri != null) {
                // For a hypothetical asset path ending in "photo12.jpg", fileName is "photo12.jpg"
                // and extension is ".jpg", with the dot included.
                fileName = assetUri.getLastPathSegment();
                extension = fileName.substring(fileName.lastIndexOf("."));
                // For wallpapers the base name is replaced but the extension kept, so
                // "photo12.jpg" becomes "wallpaper.jpg", and uniqueFileUri then yields
                // wallpaper1.jpg, wallpaper2.jpg and so on for repeats.
                if (wallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        extension = ".jpg";
                    }

                }
                File externalPicturesDirectory;
                // getExternalStoragePublicDirectory exists from API level 8; on older releases the
                // Pictures path is built by hand under the storage root.
                if (Build.VERSION.SDK_INT >= 8) {
                    externalPicturesDirectory = new File(
                            Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Basketball Wallpapers HD");
                } else {
                    externalPicturesDirectory = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator
                            + "Basketball Wallpapers HD");
                }

                // Create the directory if does not exist.
                if (!externalPicturesDirectory.exists()) {
                    // The result of mkdirs is not checked; if the folder cannot be made, opening
                    // the output file in copyStream throws an IOException, which the catch below
                    // handles.
                    externalPicturesDirectory.mkdirs();
                }
                // Get the base path.
                String path = externalPicturesDirectory.getAbsolutePath();

                // Get a unique file name - example wallpaper1.jpg
                if (path != null) {
                    path = uniqueFileUri(path, fileName, extension);
                }

                if (path != null) {
                    imageUri = Uri.parse(path);
                    if (imageUri != null) {
                        outFile = new File(imageUri.getPath());
                    }
                }

                if (outFile != null) {
                    try {
                        // openFd needs the asset to be stored uncompressed in the package;
                        // otherwise it throws an IOException that ends in the catch below.
                        copyStream(getResources().getAssets().openFd(assetFile), outFile);
                        // Inform the gallery app about the new image.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy is removed, so no partial file is registered or offered.
                        outFile.delete();
                        // Reported with the wallpaper failure text even when called for other
                        // purposes.
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return imageUri;
    }

    private static Uri findOrInsertMediaUri(Context context, File outFile) {
        Uri mediaUri = null;

        ContentResolver resolver = context.getContentResolver();
        String path = outFile.getAbsolutePath();
        // The "=?" placeholder binds the absolute path, so only an exact path match is found.
        Cursor c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {BaseColumns._ID}, MediaStore.MediaColumns.DATA + "=? ",
                new String[] {path}, null);
        // If several rows share the path, only the first one returned is used.
        if (c != null && c.moveToFirst()) {
            int idIndex = c.getColumnIndex(BaseColumns._ID);
            int id = c.getInt(idIndex);
            // An _ID of 42, for example, gives EXTERNAL_CONTENT_URI with "/42" appended.
            mediaUri =
                    Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            String.valueOf(id));

        } else if (outFile.exists()) {
            // Covers the case where the scan requested by copyAssetToGallery has not finished,
            // since sendBroadcast returns before the scanner acts.
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, path);
            mediaUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // The cursor is closed on every path, after any insert has run.
        if (c != null) {
            c.close();
        }

        return mediaUri;
    }

    private static String uniqueFileUri(String basePath, String fileName, String extension) {
        String finalFileName = fileName + extension;

        File imageFile = new File(basePath, finalFileName);
        int i = 0;
        while (imageFile.exists()) {
            i++;
            finalFileName = fileName + i + extension;
            imageFile = new File(basePath, finalFileName);
        }

        return "file://" + basePath + File.separator + finalFileName;
    }

    /**
     * Copies every byte from the asset descriptor's stream into outputFile in 8 KB chunks,
     * replacing any existing content. Each IOException is printed and rethrown, so
     * copyAssetToGallery's catch sees it.
     */
    private static void copyStream(AssetFileDescriptor assetFileDescriptor, File outputFile)
            throws IOException {

        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buffer = new byte[8192];
            int length;

            is = new BufferedInputStream(assetFileDescriptor.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(outputFile));

            // read returns -1 at the end; only length bytes are written because the last chunk is
            // usually shorter than the buffer.
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the buffered output stream flushes its last bytes, so an error here also
            // means the file may be incomplete and is rethrown.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }

    }

    /**
     * Maps a content id to the asset folder path by indexing the photo_files string array. An
     * empty entry gives "", and an id outside the array throws ArrayIndexOutOfBoundsException. A
     * hypothetical entry "p5.jpg" at index 5 gives "Gallery213029/gallery_3/p5.jpg".
     */
    private String getAssetPath(int content_id) {
        Resources myResources = getResources();
        String[] photo_files = myResources.getStringArray(R.array.Gallery213029_photo_files);
        String assetPath = "";
        if (!"".equals(photo_files[content_id])) {
            assetPath = "Gallery213029/gallery_3/" + photo_files[content_id];
        }
        return assetPath;
    }

    /**
     * Uses the "set as" chooser on API 9 and later, or when WallpaperSupport.canUseChooser()
     * allows it. Otherwise it streams the asset straight into WallpaperManager and relies on the
     * broadcast receiver for the success toast.
     */
    private void setWallpaper(int id) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= 9 || WallpaperSupport.canUseChooser()) {
                setAsWallpaperViaIntent(id);
            } else {
                Resources myResources = getResources();
                String assetPath = getAssetPath(id);
                if (assetPath != "") {
                    InputStream is = null;
                    try {
                        // set wallpaper pending flag (will be removed after the
                        // wallpaper setting is completed in the BroadCast
                        // Receiver)
                        wallpaperPending = true;
                        is = myResources.getAssets().open(assetPath);
                        try {
                            // setStream replaces the system wallpaper; wallpaperPending is set
                            // just before so the resulting broadcast shows the success toast.
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            // Closed in finally so the asset stream is released even when
                            // setStream throws.
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException ex) {
                        // on error remove wallpaper pending flag
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
        }
    }


    /**
     * Copies the asset into the public pictures folder, gets its MediaStore content Uri and starts
     * an ACTION_ATTACH_DATA chooser so another app can set the image. If no app can take the
     * intent, it shows WallpaperSupport's fallback when one exists, else writes the wallpaper
     * directly as setWallpaper does.
     */
    private void setAsWallpaperViaIntent(int content_id) {
        if (wallpaperEnabled) {
            Resources myResources = getResources();
            String assetPath = getAssetPath(content_id);
            if (assetPath != "") {
                // Get the path to managed images.
                Uri newImage = copyAssetToGallery(content_id, wallpaperEnabled);
                File outFile = new File(newImage.getPath());
                Uri imageUri = findOrInsertMediaUri(this, outFile);

                if (imageUri != null) {
                    String attachMimeType = "image/*";
                    // ACTION_ATTACH_DATA with an image type is the standard "set as" request; the
                    // extra repeats the type for receivers that read it there.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(imageUri, attachMimeType);
                    intent.putExtra("mimeType", attachMimeType);
                    // The grant flags let the chosen app open the content Uri even though it did
                    // not create it.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent attachIntent = Intent.createChooser(intent,
                            getString(R.string.set_as_chooser_title));

                    // Needed if the chooser is ever started from a non-activity context; here it
                    // opens the chooser in a new task.
                    attachIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try {
                        // ActivityNotFoundException means nothing on the device can handle the
                        // chooser; the branches below take over.
                        startActivity(attachIntent);
                    } catch (ActivityNotFoundException ex) {
                        if (WallpaperSupport.hasFallback()) {
                            WallpaperSupport.showFallback(this);
                        } else {

                            try {
                                // Fall back to original config
                                if (assetPath != "") {
                                    InputStream is = null;
                                    try {
                                        // set wallpaper pending flag (will be removed after the
                                        // wallpaper setting is completed in the BroadCast
                                        // Receiver)
                                        wallpaperPending = true;
                                        is = myResources.getAssets().open(assetPath);
                                        try {
                                            // Same direct write as in setWallpaper, with the
                                            // pending flag set before it so the receiver can
                                            // report success.
                                            WallpaperManager.getInstance(this).setStream(is);
                                        } finally {
                                            is.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ex2) {
                                        // on error remove wallpaper pending flag
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ex3) {
                            }
                        }
                    }

                }

            }
        }
    }

    /**
     * Loads the detail activity by name at runtime and passes the adapter position as
     * "index_position". FLAG_ACTIVITY_CLEAR_TOP brings back an existing instance from the back
     * stack instead of stacking another. If the class cannot be found, nothing happens.
     */
    @Override
    public final void openPhotoDetail(int position) {
        try {
            Class photoClass = Class.forName("melriren.nbahd.wallpapers.Gallery213029_Content");
            Intent intent = new Intent(this, photoClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException ex) {
        }

    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // The same title resource is used for the toolbar in onCreate.
        return getString(R.string.Gallery213029_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Class names read from the activity_000_classes resource array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Answered by the shared parentChecker with the key "material".
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id carries the adapter position and the group id picks the action: 1 sets the
     * wallpaper, 3 shares, 2 is consumed without action. NO_POSITION (-1) and unknown groups go to
     * the base class.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int photoId = menuItem.getItemId();
        if (photoId != RecyclerView.NO_POSITION) {
            switch (menuItem.getGroupId()) {
                case 1: {
                    if (wallpaperEnabled) {
                        // Stored before any prompt so the dialog listener and
                        // onRequestPermissionsResult both see request code 2 and the chosen photo.
                        permissionRequestCode = 2;
                        pendingItemId = photoId;
                        // Writing to the public pictures folder in copyAssetToGallery needs this
                        // permission, so the wallpaper action is held until it is granted.
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // True when the user has denied the permission before without asking
                            // not to be asked again, so an explanation is shown first.
                            if ((ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.
                                String permissionRationale = getString(R.string.file_save_permission_request);

                                DialogInterface.OnClickListener acceptListener =
                                        new DialogInterface.OnClickListener() {
                                            public final void onClick(DialogInterface dialog,
                                                    int which) {
                                                // Both buttons share this listener; only the
                                                // positive one requests the permission, so "no"
                                                // leaves the wallpaper unset.
                                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                                    ActivityCompat.requestPermissions(
                                                            Gallery213029.this,
                                                            new String[] {
                                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                            permissionRequestCode);
                                                }
                                            }
                                        };


                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(permissionRationale).setPositiveButton(android.R.string.yes, acceptListener)
                                        .setNegativeButton(android.R.string.no, acceptListener).create().show();

                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this, new String[] {
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            // Permission already granted, so the wallpaper is set at once with the
                            // stored photo index.
                            setWallpaper(pendingItemId);
                        }
                    }
                    // The event is consumed even when wallpapers are disabled.
                    return true;
                }
                case 2: {
                    return true;
                }
                case 3: {
                    if (shareEnabled) {
                        Intent sendIntent = null;

                        if (shareEnabled) {
                            sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("image/jpeg");

                            String assetPath = getAssetPath(photoId);
                            // The asset is served by the app's own provider under a content Uri,
                            // so sharing copies no file and needs no storage permission. A
                            // hypothetical "Gallery213029/gallery_3/p5.jpg" becomes the provider
                            // authority followed by that path.
                            if (assetPath != "") {
                                // The asset is shared through the app's file asset provider.
                                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri
                                        .parse("content://melriren.nbahd.wallpapers.provider.FileAssetProvider/"
                                                + assetPath));
                            } else {
                                // With no asset file there is nothing to send, so no chooser is
                                // shown.
                                sendIntent = null;
                            }

                        }
                        if (sendIntent != null) {
                            // Create intent to show chooser
                            Intent chooser = Intent.createChooser(sendIntent,
                                    getString(R.string.share_using));
                            // Shows the share chooser titled with the share_using text.
                            startActivity(chooser);
                        }
                    }
                    return true;
                }
                default: {
                    return super.onContextItemSelected(menuItem);

                }
            }
        } else {
            return super.onContextItemSelected(menuItem);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // register the WallpaperSetReceiver
        IntentFilter filter = new IntentFilter(android.content.Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for ACTION_WALLPAPER_CHANGED to hear when a direct wallpaper write finishes.
        registerReceiver(wallpaperSetReceiver, filter);


        // -1 marks the theme index as not yet resolved, so the theme is read only once.
        if (themeIndex == -1) {
            themeIndex = ThemeHelper.getThemeIndex(this);
        }

        setToolbarTitle(R.string.Gallery213029_activity_title);

        // The layout from setContentView must provide this id; if it is missing, the grid setup is
        // skipped.
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            /*
             * Calculate the column width. Take the min of screen height and
             * width, it makes sense to split them into 3 column grid.
             */
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // For a 1080x1920 display the width above is min(360, 640) = 360 and 1080/360 = 3
            // columns. For 1920x1080 it is min(640, 360) = 360, and 1920/360 truncates to 5.
            columnCount = (display.getWidth() / columnWidth);
            // Adds one column when the division left a remainder: 5 < 5.33 gives 6, so no column
            // exceeds the first width.
            columnCount = (columnCount < display.getWidth()
                    / (double) columnWidth ? columnCount + 1 : columnCount);
            // Recomputed so the columns share the full width: 1920/6 = 320 pixels in the landscape
            // example.
            columnWidth = display.getWidth() / columnCount;


            // Item changes never change the RecyclerView's own size, which lets it skip full
            // relayouts.
            recyclerView.setHasFixedSize(true);


            // 0 is the list mode, 1 the grid mode
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    // Grid with the computed column count; the other cases give a single-column
                    // list.
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // The adapter makes each thumbnail columnWidth pixels square and sends taps back to
            // this activity.
            photoAdapter = new PhotoGridAdapter(this, columnWidth, this);

            // For the grid mode, add item decoration to add margin to the items.
            if (layoutType == 1) {
                // Adds spacing of 4.0F around grid items; only the grid layout gets it.
                RecyclerView.ItemDecoration itemDecoration = new GridSpacingDecoration(this, 4.0F);
                recyclerView.addItemDecoration(itemDecoration);
            }

            recyclerView.setAdapter(photoAdapter);

        }

        // load ad
        AdLoader.loadContentAd(this,
                (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        // load delayed ad
        super.onDelayedAdLoad();
        // Loads the same content ad again when the base class triggers a delayed load.
        AdLoader.loadContentAd(this,
                (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        super.onDestroy();

        // deregister WallpaperSetReceiver
        unregisterReceiver(wallpaperSetReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        // Code 2 is the request made from the wallpaper context-menu action.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The permission dialog interrupts that action, so it resumes here with the
                    // photo index stored earlier.
                    setWallpaper(pendingItemId);
                }
                break;
            }
            default: {
                // Other request codes are left to the base activity.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // Supplies the layout that onCreate searches for R.id.recycler and R.id.contentAdLayout.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Static adapter that shows one square thumbnail per entry of the photo_index_files array and
     * holds no activity reference apart from the click listener passed in. Its positions are used
     * by the activity as indexes into the photo_files array, so the two arrays are read position
     * for position.
     */
    public static final class PhotoGridAdapter extends RecyclerView.Adapter{

        private PhotoClickListener itemClickListener;

        Resources resources;
        String[] photoFileNames;

        /**
         * Thumbnail names are read from this array, while the activity's actions read photo_files
         * at the same position.
         */
        int photoIndexArrayId = R.array.Gallery213029_photo_index_files;

        /**
         * Shared cache obtained through ImageCache.getInstance; it supplies cached drawables or
         * calls back later.
         */
        private ImageCache imageLoader = null;

        private final LayoutInflater inflater;

        private int columnWidth;

        /**
         * Reads the name array once, so the item count is fixed for the adapter's lifetime.
         */
        public PhotoGridAdapter(Context context, int columnWidth, PhotoClickListener itemClickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFileNames = resources.getStringArray(photoIndexArrayId);
            this.columnWidth = columnWidth;
            this.itemClickListener = itemClickListener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            // Each holder receives the column width and listener so it can size the thumbnail and
            // forward clicks.
            return new PhotoViewHolder(v, columnWidth, itemClickListener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;

            if(viewHolder != null && viewHolder.thumbnail != null) {
                // Bind the data efficiently with the holder

                String thumbKey = "Gallery213029/gallery_3/" + photoFileNames[position];
                // Before loading, the view is tagged with its key, so a later callback can tell
                // which image the possibly recycled view now expects.
                ImageLoadCallback callback = new ImageLoadCallback(viewHolder.thumbnail,
                        thumbKey);
                viewHolder.thumbnail.setTag(thumbKey);

                // A non-null result is ready now; null means the callback is expected to set the
                // image once it loads.
                BitmapDrawable image = imageLoader.loadDrawable(thumbKey, callback);
                // If non-null, set it immediately, and clear the tag so that we don't set it
                // again (when the callback fires)
                if (image != null) {
                    viewHolder.thumbnail.setImageDrawable(image);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final int getItemCount() {
            // Count comes from the photo_index_files array read in the constructor.
            return photoFileNames.length;
        }

        /**
         * The grid view item.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {


            /**
             * Stays null if the entry layout has no R.id.thumbnail; binding then skips this
             * holder.
             */
            ImageView thumbnail = null;

            /**
             * Receives openPhotoDetail calls; a null listener makes taps do nothing.
             */
            private PhotoClickListener listener;

            public PhotoViewHolder(View itemView, int columnWidth, PhotoClickListener clickListener) {
                super(itemView);

                listener = clickListener;

                itemView.setOnClickListener(this);

                // The context menu is attached only when at least one of its two actions is
                // enabled.
                if ((wallpaperEnabled) || (shareEnabled)) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);

                if(thumbnail != null){
                    // Makes the thumbnail a columnWidth square; the LinearLayout params assume the
                    // thumbnail's parent in the entry layout is a LinearLayout.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, columnWidth));

                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // Can be NO_POSITION (-1) while the adapter is updating; it is passed on
                    // unchanged.
                    int position = getAdapterPosition(); // gets item position
                    listener.openPhotoDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

                // The position becomes each menu item's id, and onContextItemSelected sends
                // NO_POSITION to the base class.
                int index = getAdapterPosition(); // gets item position


                // add menu
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // Group 1 and group 3 below are the group ids that onContextItemSelected switches
                // on.
                if (wallpaperEnabled)
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled)
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
            }

        }
    }
}
