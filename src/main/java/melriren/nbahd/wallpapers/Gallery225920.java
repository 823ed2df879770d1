/*
 * Shows the gallery's photos as a grid of square thumbnails loaded from app assets. A tap opens a
 * detail screen for that position, and a long press opens a context menu to set the photo as
 * wallpaper or share it. Setting the wallpaper first needs external-storage write permission; the
 * chosen position waits in pendingPosition until the permission callback resumes it. On old
 * platforms without a chooser, the asset is streamed straight into WallpaperManager; otherwise it
 * is copied into the public Pictures folder, given a MediaStore URI and offered through a "Set as"
 * chooser. The wallpaperPending flag is shared with a receiver, registered in onCreate and removed
 * in onDestroy, that shows a success toast when the wallpaper-changed broadcast arrives.
 */
package melriren.nbahd.wallpapers;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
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
import android.support.v4.content.ContextCompat;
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
 * Implements PhotoClickListener so the adapter's view holders can call back into openPhotoDetail
 * with the tapped position.
 */
public class Gallery225920 extends AndromoActivity implements PhotoClickListener {

    /**
     * Created in onCreate only when the layout has the recycler view, so it stays null otherwise.
     */
    ImageAdapter imageAdapter;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * -1 is a sentinel meaning the theme index has not been read yet.
     */
    int themeIndex = -1;
    private int lastIndex = -1;

    /**
     * Static, so all instances share them and the static nested ThumbnailHolder can read them to
     * decide whether a long press shows a menu at all.
     */
    private static boolean canSetWallpaper = true;
    private static boolean canShare = true;

    /**
     * Set to 2 before a permission request; the rationale dialog's listener reads it later, and it
     * must match the code that onRequestPermissionsResult checks.
     */
    int permissionRequestCode;

    /**
     * Adapter position remembered across the asynchronous permission request, so it can be used
     * once permission is granted.
     */
    private int pendingPosition;

    /**
     * True only while a wallpaper set started here is in flight, so the change receiver shows its
     * toast for this activity's own request and not for unrelated changes.
     */
    private boolean wallpaperPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Thumbnail edge in pixels and grid column count, both computed from the display in onCreate.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * Fixed at 1, which selects the grid layout manager and the grid spacing in onCreate.
     */
    private int layoutType = 1;

    /**
     * One checker shared by all instances, used by isParentReachable.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    static {
        // Runs once when the class loads, before any instance exists; nothing here sets the flag
        // back to true afterwards.
        if (FeatureFlags.isWallpaperDisabled()) {
            canSetWallpaper = false;
        }
    }

    private Uri copyAssetToPictures(int position, boolean canSetWallpaper) {

        String assetPath = getAssetPath(position);
        Uri assetUri = null;
        if (assetPath != "") {
            assetUri = Uri.parse(assetPath);
        } else {
            return null;
        }

        if (assetUri == null) {
            return null;
        }

        // For "Gallery225920/gallery_7/a.jpg" this yields "a.jpg".
        String fileName = assetUri.getLastPathSegment();
        // The extension includes the dot, such as ".jpg".
        String extension = fileName.substring(fileName.lastIndexOf("."));

        if (canSetWallpaper) {
            if (fileName != null && !"".equals(fileName)) {
                extension = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            } else {
                // when the extension is unknown, guess .jpg as a fall back
                extension = ".jpg";
                fileName = "wallpaper";
            }
        } else {
            if (fileName == null || "".equals(fileName)) {
                // when the extension is unknown, guess .jpg as a fall back
                extension = ".jpg";
                fileName = "image";
            }
        }

        String dirPath;

        File galleryDir;

        // API 8 and later ask the platform for the public Pictures directory; earlier builds
        // assemble the same path under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            galleryDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Basketball Wallpapers HD");
        } else {
            galleryDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Basketball Wallpapers HD");
        }

        if (!galleryDir.exists()) {
            // Creates any missing parent folders so the copy below has somewhere to write.
            galleryDir.mkdirs();
        }

        dirPath = galleryDir.getAbsolutePath();

        if (dirPath != null) {
            dirPath = uniqueFileUri(dirPath, fileName, extension);
        }

        Uri outputUri = null;
        File outputFile = null;

        if (dirPath != null) {
            outputUri = Uri.parse(dirPath);
            if (outputUri != null) {
                // getPath of the parsed file URI gives back the plain absolute path for the File.
                outputFile = new File(outputUri.getPath());
            }
        }

        if (outputFile != null) {
            try {
                // The asset is opened through its file descriptor, and copyStream closes both
                // streams. The scan broadcast asks the media scanner to index the new file so
                // gallery apps can see it.
                copyStream(getResources().getAssets().openFd(assetPath), outputFile);
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri);
                this.sendBroadcast(scanIntent);
            } catch (IOException e) {
                e.printStackTrace();
                // Removes any partly written file so no truncated image is left behind.
                outputFile.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }

        // A failed copy is removed, so the target URI that is still returned finds no media row.
        return outputUri;
    }

    /**
     * Finds the MediaStore image row whose DATA column equals the file's absolute path and builds
     * its content URI from the _ID; for example, id 42 gives EXTERNAL_CONTENT_URI followed by
     * "/42". With no row, it inserts one holding only the path if the file exists, and returns
     * null when neither a row nor a file exists.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String absPath = file.getAbsolutePath();
        Cursor c = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { BaseColumns._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { absPath }, null);
        if (c != null && c.moveToFirst()) {
            int ix = c.getInt(c.getColumnIndex(BaseColumns._ID));
            // The cursor is closed on both paths before the method returns.
            c.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(ix));
        } else {
            if (c != null) {
                c.close();
            }
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, absPath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        return null;
    }

    private static String uniqueFileUri(String dirPath, String fileName, String extension) {
        String newFileName = fileName + extension;
        File f = new File(dirPath, newFileName);
        int i = 0;

        while (f.exists()) {
            i++;
            newFileName = fileName + i + extension;
            f = new File(dirPath, newFileName);
        }

        return "file://" + dirPath + File.separator + newFileName;
    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1, logging and rethrowing any
     * IOException. Closing the buffered output in finally flushes its last bytes, so a failure
     * there also reaches the caller.
     */
    private static void copyStream(AssetFileDescriptor infd, File outputFile) throws IOException {
        InputStream input = null;
        OutputStream output = null;

        try {
            byte[] buffer = new byte[8192];

            input = new BufferedInputStream(infd.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(outputFile));

            int read;

            while ((read = input.read(buffer)) != -1) {
                // Writes only the count just read, since the last chunk is usually shorter than
                // the buffer.
                output.write(buffer, 0, read);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }

                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a position to its full-size asset path, built from the photo_files array, which is
     * indexed by the same positions as the adapter's thumbnail array. An empty entry gives an
     * empty path, which callers treat as "no image".
     */
    private String getAssetPath(int position) {
        String resPath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery225920_photo_files);

        if (!"".equals(photoFiles[position])) {
            resPath = "Gallery225920/gallery_7/" + photoFiles[position];
        }

        return resPath;
    }

    /**
     * Does nothing when wallpaper setting is disabled. It streams the asset straight into
     * WallpaperManager only below Gingerbread when no chooser is usable; every other case goes
     * through openSetAsChooser.
     */
    private void setWallpaper(int position) {
        if (!canSetWallpaper) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.canUseChooser()) {
            String resPath = getAssetPath(position);
            if (resPath != "") {
                try {
                    // Raised before setStream so the change broadcast, which arrives later, finds
                    // it set.
                    wallpaperPending = true;
                    InputStream ims = getResources().getAssets().open(resPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(ims);
                    } finally {
                        // Closes the asset stream even when setStream throws.
                        ims.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    // Cleared on failure so a later change from elsewhere does not show the
                    // success toast.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            openSetAsChooser(position);
        }
    }

    /**
     * Copies the asset into Pictures, swaps the file URI for a MediaStore content URI and sends
     * ACTION_ATTACH_DATA through a chooser titled "Set as". If no activity can handle it, it shows
     * WallpaperSupport's fallback when one exists, or else sets the wallpaper directly as
     * setWallpaper does.
     */
    private void openSetAsChooser(int position) {
        if (!canSetWallpaper) {
            return;
        }

        String resPath = getAssetPath(position);
        if (resPath == "") {
            return;
        }

        Uri uri = copyAssetToPictures(position, canSetWallpaper);
        File file = new File(uri.getPath());

        // Receivers of ATTACH_DATA get a content URI, which the grant flags below can open to
        // them.
        uri = findOrInsertMediaUri(this, file);

        if (uri == null) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

        intent.setDataAndType(uri, "image/*");

        String mimeType = "image/*";

        intent.putExtra("mimeType", mimeType);

        // Lets the chosen app read and write the image through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

        // Starts the chooser as a new task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        getActivityTitleForAnalytics();
        try {
            startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            // Reached only when no installed activity can handle the chooser intent.
            if (WallpaperSupport.hasFallback()) {
                WallpaperSupport.showFallback(this);
            } else {
                try {
                    if (resPath != "") {
                        try {
                            wallpaperPending = true;
                            InputStream ims = getResources().getAssets().open(resPath);
                            try {
                                WallpaperManager.getInstance(this).setStream(ims);
                            } finally {
                                ims.close();
                            }
                            getActivityTitleForAnalytics();
                        } catch (IOException e1) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (NullPointerException e1) {

                }
            }
        }
    }

    /**
     * Loads the detail activity class by name and passes the tapped position as "index_position".
     * CLEAR_TOP brings an existing instance of it to the front instead of stacking another. If the
     * class is missing, nothing happens.
     */
    @Override
    public final void openPhotoDetail(int position) {
        try {
            Class photoContentActivity = Class.forName("melriren.nbahd.wallpapers.Gallery225920_Content");
            Intent detailIntent = new Intent(Gallery225920.this, photoContentActivity);
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            detailIntent.putExtra("index_position", position);
            ActivityLauncher.launch(this, detailIntent);
        } catch (ClassNotFoundException ex) {

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id carries the adapter position and the group id the action, both set in
     * ThumbnailHolder.onCreateContextMenu: group 1 sets the wallpaper, group 3 shares, and group 2
     * is consumed with no action.
     */
    public boolean onContextItemSelected(MenuItem aItem) {
        final int position = aItem.getItemId();

        // NO_POSITION (-1) means the holder was not bound when the menu was built, so the event
        // goes to the base class instead.
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(aItem);
        }

        switch (aItem.getGroupId()) {
            case 1: // Set As
                if(canSetWallpaper) {
                    permissionRequestCode = 2;
                    pendingPosition = position;
                    // With permission already granted the wallpaper is set at once. Otherwise a
                    // rationale dialog or a direct request follows, and both continue in
                    // onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Show an explanation to the user; the dialog's buttons request the permission.
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener onClick =
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                        // Request the permission.
                                            ActivityCompat.requestPermissions(Gallery225920.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                        }
                                    }
                                };
                            // Both buttons share one listener; only the positive one requests
                            // permission, so "no" just closes the dialog.
                            new android.support.v7.app.AlertDialog.Builder(this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.yes, onClick)
                                .setNegativeButton(android.R.string.no, onClick)
                                .create()
                                .show();
                        } else {
                            // Request the permission. The result will be received in onRequestPermissionsResult().
                            ActivityCompat.requestPermissions(this,
                                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                2);
                        }
                    }
                    else {
                        setWallpaper(position);
                    }
                }
                // Returns true even when wallpaper setting is disabled, so the selection is still
                // consumed.
                return true;
            case 2:
                return true;
            case 3:
                // Share
                if (canShare) {
                    requestShareIntent(position);
                }
                return true;
        }

        return super.onContextItemSelected(aItem);
    }

    /**
     * Builds an ACTION_SEND intent whose stream is a content URI: the fixed authority string
     * followed by the asset path, for example
     * ".../FileAssetProvider/Gallery225920/gallery_7/a.jpg". The MIME type is always image/jpeg.
     * No chooser is started when the position has no asset.
     */
    private void requestShareIntent(int position) {
        Intent shareIntent = null;
        if (canShare) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("image/jpeg");
            String resPath = getAssetPath(position);
            if (resPath != "") {
                sendIntent.putExtra(Intent.EXTRA_STREAM,
                        Uri.parse("content://melriren.nbahd.wallpapers.provider.FileAssetProvider/".concat(resPath)));
                shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
            }
        }
        if (shareIntent != null) {
            startActivity(shareIntent);
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static checker with the "material" key.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Reloads the content ad into the same layout slot that onCreate fills.
     */
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery225920_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    /**
     * Registers the wallpaper receiver, then sizes the grid so that columns are as wide as a third
     * of the shorter display side, rounded up to fill the width. At 1080x1920: min(360, 640) =
     * 360, giving 3 columns of 360. At 1000x1920: min(333, 640) = 333, 1000/333 = 3, 3 < 3.003
     * gives 4 columns, and the thumbnail is 1000/4 = 250.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // Reads the theme index only once, while it still holds the -1 sentinel.
        if (themeIndex == -1) {
            themeIndex = ThemeHelper.getThemeIndex(this);
        }

        setToolbarTitle(R.string.Gallery225920_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Both integer divisions happen before Math.min, so the result is a whole number
            // widened to double.
            double minDimensionPx = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            thumbnailSize = (int) minDimensionPx;

            columnCount = display.getWidth() / (int) minDimensionPx;

            // Adds a column when the width is not an exact multiple, so columnCount is the ceiling
            // of width / minDimensionPx.
            if (columnCount < display.getWidth() / minDimensionPx) {
                columnCount++;
            }

            // Recomputes the edge so the columns share the full width; any remainder pixels are
            // left over.
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);
            // layout type 1 is a grid, 0 and anything else are rows
            switch (layoutType) {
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

            // Passes this activity as the click listener, which reaches openPhotoDetail through
            // each view holder.
            imageAdapter = new ImageAdapter(this, thumbnailSize, this);

            if (layoutType == 1) {
                // Spacing is added only for the grid layout, matching the layoutType switch above.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(imageAdapter);
        }

        // Loads the content ad whether or not the recycler view was found.
        AdLoader.loadContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    protected void setContentView() {
        // Supplies the layout in which onCreate looks up R.id.recycler and R.id.contentAdLayout.
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem aMenuItem) {
        return super.onOptionsItemSelected(aMenuItem);
    }

    /**
     * Shows one item per entry of the photo_index_files array and loads each thumbnail through the
     * shared ImageCache using the same asset folder as the full-size images.
     */
    public static final class ImageAdapter extends RecyclerView.Adapter {

        String[] fileNames;
        int photoFilesArrayId = R.array.Gallery225920_photo_index_files;

        Resources resources;

        private final LayoutInflater inflater;

        private ImageCache imageLoader = null;
        private PhotoClickListener clickListener;

        private int thumbHeight;

        public ImageAdapter(Context context, int itemSize, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);

            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            fileNames = resources.getStringArray(photoFilesArrayId);
            thumbHeight = itemSize;

            clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return fileNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;

            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                // Thumbnail names come from the index array, not the full-size array that
                // getAssetPath reads.
                String assetPath = "Gallery225920/gallery_7/" + fileNames[position];
                ImageLoadCallback imageLoadCallback = new ImageLoadCallback(thumbnailHolder.thumbnail, assetPath);
                // The tag records which path this view is waiting for; a cache hit sets the image
                // at once and clears the tag.
                thumbnailHolder.thumbnail.setTag(assetPath);
                BitmapDrawable cachedDrawable = imageLoader.loadDrawable(assetPath, imageLoadCallback);
                if (cachedDrawable != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(cachedDrawable);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // inflate your layout and pass it to view holder
            View listItem= LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

            // Each holder gets the square edge size and the activity as its listener.
            return new ThumbnailHolder(listItem, thumbHeight, clickListener);
        }

        /**
         * Sends taps to the listener with the adapter position, and attaches the context menu only
         * when at least one of the static action flags is on.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private PhotoClickListener listener;
            ImageView thumbnail = null;

            public ThumbnailHolder(View view, int thumbHeight, PhotoClickListener clickListener) {
                super(view);
                listener = clickListener;

                view.setOnClickListener(this);

                if (canSetWallpaper || canShare) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square thumbnail of the computed edge length.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbHeight, thumbHeight));
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // May be NO_POSITION while a layout update is pending; the value is passed on
                    // unchanged.
                    int position = getAdapterPosition();
                    listener.openPhotoDetail(position);
                }
            }

            /**
             * Encodes the action as the group id and the position as the item id, which
             * onContextItemSelected reads back; with both flags off this listener is never
             * attached.
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * An inner, non-static receiver, so it reads and clears the enclosing activity's
     * wallpaperPending.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Handles only request code 2. An empty result array, which happens when the request is
     * interrupted, and a denial both leave the wallpaper unset.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setWallpaper(pendingPosition);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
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
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }
}
