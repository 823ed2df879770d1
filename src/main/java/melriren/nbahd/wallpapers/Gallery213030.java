/*
 * Shows a grid of square thumbnails for a fixed set of bundled asset images and lets the user open
 * a photo, set it as wallpaper or share it. Tapping a thumbnail starts a detail activity found by
 * class name. A long press builds a context menu whose group id names the action and whose item id
 * carries the photo position; onContextItemSelected reads both back. Setting a wallpaper may first
 * request storage permission and keep the position in selectedItemId until the result arrives. It
 * then either copies the asset to public storage and offers a system "set as" chooser, or writes
 * the asset straight to WallpaperManager. A receiver registered in onCreate and removed in
 * onDestroy shows a success toast when wallpaperPending is set.
 */
package melriren.nbahd.wallpapers;

import android.Manifest.permission;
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
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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

public class Gallery213030 extends AndromoActivity implements PhotoClickListener {
    /**
     * Static so the static nested ThumbnailHolder can read it. It is fixed when the class loads
     * and gates the wallpaper menu entry, setWallpaper and applyWallpaper.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    /**
     * Always true here, so the share entry is offered and handled whenever a context menu is
     * built.
     */
    private static boolean shareEnabled = true;
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    int themeIndex = -1;
    /**
     * Set to 2 before a permission request and used as the request code in the rationale dialog
     * path. onRequestPermissionsResult acts only on code 2.
     */
    int pendingRequestCode;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    GalleryAdapter adapter;
    private int lastPosition = -1;
    /**
     * Photo position kept across the asynchronous permission request, so
     * onRequestPermissionsResult knows which photo to use.
     */
    private int selectedItemId;
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or by
     * WallpaperChangeReceiver after it shows the success toast. The chooser path never sets it.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * thumbSize and columnCount stay 0 until onCreate derives them from the display size.
     */
    private int thumbSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing decoration; any other value gives a plain vertical list.
     */
    private int layoutStyle = 1;

    private Uri prepareWallpaperFile(int itemId, boolean isWallpaper) {
        String filePath = getAssetPath(itemId);
        if (filePath == "") {
            return null;
        }

        Uri uri = Uri.parse(filePath);
        if (uri == null) {
            return null;
        }

        // Take the file name and its extension from the asset path
        String fileName = uri.getLastPathSegment();
        String fileExtension = fileName.substring(fileName.lastIndexOf("."));
        if (isWallpaper) {
            if (fileName == null || "".equals(fileName)) {
                fileName = "wallpaper";
                fileExtension = ".jpg";
            } else {
                fileExtension = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            }
        } else {
            if (fileName == null || "".equals(fileName)) {
                fileName = "image";
                fileExtension = ".jpg";
            }
        }

        File path;
        // getExternalStoragePublicDirectory exists from API 8 (FROYO). Older releases build the
        // same Pictures path by hand from the storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            path = new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    File.separator + "Basketball Wallpapers HD");
        } else {
            path = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                    + File.separator + "Basketball Wallpapers HD");
        }
        // mkdirs also creates missing parents; its result is not checked, so a failed create only
        // shows up later as a copy error.
        if (!path.exists()) {
            path.mkdirs();
        }

        String wallpaperFilePath = path.getAbsolutePath();
        if (wallpaperFilePath != null) {
            wallpaperFilePath = uniqueFilePath(wallpaperFilePath, fileName, fileExtension);
        }

        File wallpaperFile = null;
        Uri wallpaperUri = wallpaperFilePath != null ? Uri.parse(wallpaperFilePath) : null;
        if (wallpaperUri != null) {
            wallpaperFile = new File(wallpaperUri.getPath());
        }

        try {
            if (wallpaperFile != null) {
                AssetFileDescriptor assetFD = getResources().getAssets().openFd(filePath);
                copyAssetToFile(assetFD, wallpaperFile);
                // The scan broadcast lets the media store and gallery apps pick up the new file.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, wallpaperUri));
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed copy is removed, so no partial file is registered or offered.
            wallpaperFile.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }

        return wallpaperUri;
    }

    /**
     * Maps a file on disk to a MediaStore content Uri, which the chooser in applyWallpaper needs
     * in place of a file Uri. It first queries for a row whose DATA column equals the absolute
     * path and returns EXTERNAL_CONTENT_URI plus that row's _ID. If there is no row and the file
     * exists, it inserts one holding only the path and returns the new row's Uri. Otherwise it
     * returns null.
     */
    private static Uri findMediaUri(Context context, File wallpaperFile) {
        String path = wallpaperFile.getAbsolutePath();

        // Look up the media store record for this file, or insert one if the file exists.
        ContentResolver cr = context.getContentResolver();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.ImageColumns._ID};
        // The path is bound through selectionArgs instead of being pasted into the selection
        // string.
        String selection = MediaStore.Images.ImageColumns.DATA + "=? ";
        String[] selectionArgs = {path};
        Cursor cursor = cr.query(uri, projection, selection, selectionArgs, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (wallpaperFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, path);
            return context.getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return null;
    }

    private static String uniqueFilePath(String path, String name, String ext) {
        String fileName = name + ext;
        File file;

        int count = 0;
        file = new File(path, fileName);
        while (file.exists()) {
            count += 1;
            fileName = name + count + ext;
            file = new File(path, fileName);
        }
        return "file://" + path + File.separator + fileName;
    }

    /**
     * Streams the asset into file in 8 KB chunks. Any read, write or close IOException is printed
     * and rethrown, so prepareWallpaperFile can delete the partial copy.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File file)
            throws IOException {

        // Create new file to copy into.
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            // read returns -1 at end of stream; only the n bytes actually read are written,
            // because the last chunk is usually shorter than the buffer.
            for (int n; (n = inputStream.read(buffer)) != -1; ) {
                outputStream.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                // Closing the buffered output stream flushes its last buffered bytes; without it
                // the file could end short.
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a position to an asset path by prefixing the folder to the entry of
     * Gallery213030_photo_files at that index. An empty entry gives "", which callers treat as "no
     * file". A position past the array end throws.
     */
    private String getAssetPath(int itemId) {
        Resources res = getResources();

        String filePath = "";

        String assetFolder = "Gallery213030/gallery_4/";
        String[] photoFiles = res.getStringArray(R.array.Gallery213030_photo_files);
        if (!"".equals(photoFiles[itemId])) {
            filePath = assetFolder + photoFiles[itemId];
        }
        return filePath;
    }

    /**
     * On API 9 (GINGERBREAD) and later, or when WallpaperSupport allows the chooser, it goes
     * through applyWallpaper. Otherwise it streams the asset directly into WallpaperManager.
     * wallpaperPending is raised before the write, so the system's wallpaper-changed broadcast
     * produces the success toast.
     */
    private void setWallpaper(final int itemId) {
        if (wallpaperEnabled == false) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                || WallpaperSupport.canUseChooser()) {
            applyWallpaper(itemId);
        } else {
            String filePath = getAssetPath(itemId);
            if (filePath == "") {
                return;
            }

            try {
                wallpaperPending = true;
                InputStream is = getResources().getAssets().open(filePath);
                WallpaperManager manager = WallpaperManager.getInstance(this);
                // Update the wallpaper...
                try {
                    manager.setStream(is);
                } finally {
                    // The finally block closes the asset stream even if setStream throws.
                    is.close();
                }
                // Send page view
                getActivityTitleForAnalytics();
            } catch (IOException e) {
                // A failed write clears the pending flag, so a later unrelated wallpaper change
                // does not show a false success toast.
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }
        }
    }

    /**
     * Hands the photo to other apps through an ACTION_ATTACH_DATA chooser. It copies the asset out
     * with prepareWallpaperFile, passing wallpaperEnabled, which is true past the guard, so the
     * copy is named "wallpaper". It then resolves a MediaStore Uri for the copy. If no app can
     * take the intent, it uses WallpaperSupport's fallback when one exists, or else the same
     * direct WallpaperManager write as setWallpaper. Nothing happens when findMediaUri returns
     * null.
     */
    private void applyWallpaper(final int itemId) {
        if (wallpaperEnabled == false) {
            return;
        }

        String filePath = getAssetPath(itemId);
        if (filePath == "") {
            return;
        }

        Uri fileUri = prepareWallpaperFile(itemId, wallpaperEnabled);
        Uri mediaUri = findMediaUri(Gallery213030.this, new File(fileUri.getPath()));
        if (mediaUri != null) {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(mediaUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            // The grant flags let the receiving app open the MediaStore content Uri without its
            // own storage permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            final Intent chooserIntent = Intent.createChooser(intent,
                    getString(R.string.set_as_chooser_title));
            // NEW_TASK lets the chosen app start in its own task.
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Send page view
            getActivityTitleForAnalytics();
            try {
                startActivity(chooserIntent);
                return;
            } catch (ActivityNotFoundException e) {
                if (WallpaperSupport.hasFallback()) {
                    WallpaperSupport.showFallback(Gallery213030.this);
                    return;
                } else {
                    // Fallback to setting the wallpaper directly...
                    try {
                        // This block repeats setWallpaper's direct write, including raising
                        // wallpaperPending before setStream so the receiver can confirm success.
                        if (filePath != "") {
                            try {
                                wallpaperPending = true;
                                InputStream is = getResources().getAssets().open(filePath);
                                WallpaperManager manager = WallpaperManager.getInstance(Gallery213030.this);
                                // Update the wallpaper...
                                try {
                                    manager.setStream(is);
                                } finally {
                                    is.close();
                                }
                                // Send page view
                                getActivityTitleForAnalytics();
                            } catch (IOException ioEx) {
                                wallpaperPending = false;
                                Toast.makeText(Gallery213030.this, R.string.failed_to_set_wallpaper,
                                        Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    } catch (NullPointerException npe) {
                        // Ignore
                    }
                }
            }
        }
    }

    /**
     * Handle the selection of a photograph.
     *
     * @param position The position of the photo in the photo set.
     */
    @Override
    public final void openPhotoDetail(int position) {
        // The detail activity is looked up by name at run time. If the class is absent,
        // ClassNotFoundException is swallowed and the tap does nothing. CLEAR_TOP reuses an
        // existing detail instance, and "index_position" tells it which photo to show.
        Intent detailIntent = null;
        try {
            // Open the content activity for this gallery, if it exists
            detailIntent = new Intent(this, Class.forName("melriren.nbahd.wallpapers.Gallery213030_Content"));
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            detailIntent.putExtra("index_position", position);
            ActivityLauncher.launch(this, detailIntent);
        } catch (ClassNotFoundException ignore) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery213030_activity_title);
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
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Asks the shared static ParentChecker, with the "material" key, whether a parent screen can
     * be navigated to.
     */
    @Override
    protected boolean isParentReachable() {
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
     * The item id is the adapter position set in onCreateContextMenu, and the group id is the
     * action: 1 sets the wallpaper, 3 shares, and 2 is consumed with no action. NO_POSITION (-1)
     * and unknown groups go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        Intent intent = null;
        int groupId = item.getGroupId();
        switch (groupId) {
            case 1:
                if (wallpaperEnabled) {
                    pendingRequestCode = 2;
                    selectedItemId = itemId;
                    // If storage permission is already granted, the wallpaper is set at once.
                    // Otherwise the user gets a rationale dialog or a direct request, and the work
                    // resumes in onRequestPermissionsResult with code 2 and the stored
                    // selectedItemId.
                    if (PackageManager.PERMISSION_GRANTED
                            != ContextCompat
                            .checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE)) {
                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Show an explanation to the user *asynchronously* -- don't block
                            // this thread waiting for the user's response! After the user
                            // sees the explanation, try again to request the permission.
                            String alertMessage = getString(
                                    R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener
                                    = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog,
                                                          int button) {
                                    // Only the positive button requests the permission; the
                                    // negative button just closes the dialog and nothing is set.
                                    switch (button) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery213030.this,
                                                    new String[]{permission.WRITE_EXTERNAL_STORAGE},
                                                    pendingRequestCode);
                                            break;
                                    }
                                }
                            };
                            (new AlertDialog.Builder(this))
                                    .setMessage(alertMessage)
                                    .setPositiveButton(android.R.string.yes, listener)
                                    .setNegativeButton(android.R.string.no, listener).create().show();
                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        }
                    } else {
                        setWallpaper(selectedItemId);
                    }
                }
                // Group 1 is reported as handled even when wallpapers are disabled, so the
                // superclass never sees it.
                return true;
            case 2:
                return true;
            case 3:
                if (shareEnabled) {
                    intent = null;
                    if (shareEnabled) {
                        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String filePath = getAssetPath(itemId);
                        if (filePath != "") {
                            shareIntent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("content://melriren.nbahd.wallpapers.provider.FileAssetProvider/"
                                            + filePath));
                            intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Registered before the layout is built and paired with unregisterReceiver in onDestroy,
        // so the receiver does not outlive the activity.
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        // -1 means the theme index has not been computed yet.
        if (themeIndex == -1) {
            themeIndex = ThemeHelper.getThemeIndex(this);
        }
        // Set toolbar title
        setToolbarTitle(R.string.Gallery213030_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {

            // Thumbnails start at a third of the shorter screen side. The column count is rounded
            // up so a row is never wider than the screen, and the size is then shrunk to fill the
            // width exactly. For example, 1000x1920 gives min(333, 640)=333, 1000/333=3, which is
            // less than 3.003, so 4 columns and a thumb size of 1000/4=250. 1080x1920 gives 360,
            // exactly 3 columns, and stays 360.
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            columnCount = display.getWidth() / thumbSize;

            if (columnCount
                    < display.getWidth() / (double) thumbSize) {
                columnCount += 1;
            }

            thumbSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            // layoutStyle is always 1 in this class, so the grid branch is the one taken.
            switch (layoutStyle) {
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // The adapter gets the computed thumbSize so each holder can size its ImageView
            // square, and this activity as the click listener for openPhotoDetail.
            adapter = new GalleryAdapter(this, thumbSize, this);

            // Spacing is added only to the grid; a list layout gets no decoration.
            if (layoutStyle == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // Load ad after content load
        LinearLayout layout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadContentAd(this, layout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Load ad for this screen
        LinearLayout layout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadContentAd(this, layout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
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
    public void onRequestPermissionsResult(int code, String permissions[], int[] grantResults) {
        switch (code) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Runs only when the request was not cancelled and the first (only) requested
                    // permission was granted; the photo comes from selectedItemId stored before
                    // the request.
                    setWallpaper(selectedItemId);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(code, permissions, grantResults);
                break;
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
        // Supplies the layout holding R.id.recycler and R.id.contentAdLayout, which onCreate and
        // onDelayedAdLoad look up.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Gallery adapter to show thumbnails.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {
        /**
         * The thumbnail list comes from Gallery213030_photo_index_files, while getAssetPath reads
         * Gallery213030_photo_files with the same position, so the two arrays are indexed in step.
         */
        int fileArrayId = R.array.Gallery213030_photo_index_files;
        String[] photoFiles;
        Resources resources;
        private final LayoutInflater inflater;
        private ImageCache imageLoader = null;
        private PhotoClickListener clickListener;
        private int thumbSize;


        public GalleryAdapter(Context context, int thumbSize, PhotoClickListener photoClickListener) {
            inflater = LayoutInflater.from(context);
            // ImageCache is obtained as a shared instance, so cached drawables are reused across
            // adapter instances.
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            this.photoFiles = resources.getStringArray(fileArrayId);

            this.thumbSize = thumbSize;
            this.clickListener = photoClickListener;

        }

        /**
         * Return the size of the photo set.
         */
        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Builds the asset path for the position and tags the ImageView with it. When the cache
         * returns a drawable at once, it is shown and the tag cleared. Otherwise the
         * ImageLoadCallback, built with the same view and path, receives the loaded image.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;

            // Resolve the filename to display for the photo.
            if (thumbHolder != null) {
                if (thumbHolder.thumbnail != null) {
                    String filepath = "Gallery213030/gallery_4/" + photoFiles[position];

                    // Assign the image to the view - load directly or asynchronously if not in cache.
                    ImageLoadCallback imageCacheCallback
                            = new ImageLoadCallback(thumbHolder.thumbnail, filepath);
                    thumbHolder.thumbnail.setTag(filepath);
                    BitmapDrawable bitmapDrawable = imageLoader.loadDrawable(filepath, imageCacheCallback);
                    if (bitmapDrawable != null) {
                        thumbHolder.thumbnail.setImageDrawable(bitmapDrawable);
                        thumbHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        /**
         * Factory method to create a new holder for the grid view item.
         *
         * @param parent The group that these ViewHolders are contained within.
         * @return A new ViewHolder for a thumbnail of the photo set.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            // attachToRoot is false because RecyclerView adds the item view itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            return new ThumbnailHolder(view, thumbSize, clickListener);
        }

        /**
         * This is a ViewHolder class for the grid items.  This is set up this way so that we do not
         * have to continually call findViewById on the view, which can be a costly operation.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            // Listener to notify when an individual index entry is selected.
            private PhotoClickListener clickListener;

            /**
             * The context menu listener is attached only when at least one menu action is enabled,
             * so a long press with neither shows no menu.
             */
            public ThumbnailHolder(View itemView, int thumbSize, PhotoClickListener photoClickListener) {
                super(itemView);
                clickListener = photoClickListener;

                itemView.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Set the thumbnail size
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // The current adapter position, not the bound one, is passed on, so it stays
                    // correct after items move.
                    int photoId = getAdapterPosition();
                    clickListener.openPhotoDetail(photoId);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu,
                                                  View v, ContextMenu.ContextMenuInfo info) {

                // The position becomes the menu item id, and groups 1 (wallpaper) and 3 (share)
                // are the action codes read back in onContextItemSelected.
                int photoId = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, photoId, 0,
                            R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, photoId, 0,
                            R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Broadcast receiver to handle notifications of wallpaper change...
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {

        /**
         * Created only by the outer activity's field initializer, one receiver per activity.
         */
        private WallpaperChangeReceiver() {
        }

        /**
         * Any wallpaper-changed broadcast while wallpaperPending is set counts as success: it
         * shows the toast once and clears the flag. Changes made through the chooser path leave
         * the flag unset and show nothing.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
