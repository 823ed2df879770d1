/*
 * Shows the bundled gallery photos as a grid of square thumbnails, opens a detail screen on tap,
 * and offers "set as wallpaper" and "share" from a long-press context menu. The context menu
 * carries the photo index as the item id and the action as the group id, and onContextItemSelected
 * dispatches on both. Setting a wallpaper first needs external-storage write permission. The
 * chosen index is kept in selectedPosition across the asynchronous permission request and is
 * picked up again in onRequestPermissionsResult. applyWallpaper then either copies the asset to
 * the public pictures folder, registers it with the media store and hands it to a chooser, or
 * streams it straight into WallpaperManager. The wallpaperPending flag is shared with
 * WallpaperReceiver, which is registered in onCreate and unregistered in onDestroy, and it shows
 * the success toast when the system reports the change.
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

public class  Gallery225921 extends AndromoActivity implements PhotoClickListener {

    /**
     * Static so the static nested ThumbnailHolder can read it; evaluated once when the class
     * loads, so a flag change takes effect only for a new process.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    /**
     * Gates the share menu entry and, together with wallpaperEnabled, whether thumbnails get a
     * context menu at all.
     */
    private static boolean shareEnabled = true;

    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    PhotoAdapter photoAdapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * -1 means "not resolved yet"; onCreate fills it only while it still holds that value.
     */
    int themeIndex = -1;
    /**
     * Kept in a field because the rationale dialog's listener runs later and reads it from there.
     */
    int permissionRequestCode;
    /**
     * Remembers which photo the user picked while the permission request is outstanding, so the
     * result callback can finish the job.
     */
    private int selectedPosition;
    private int lastIndex = -1;
    /**
     * True only between starting a direct WallpaperManager.setStream and the next
     * wallpaper-changed broadcast, so the success toast appears only for changes this screen made.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid, 0 and any other value a single-column list; it also decides whether grid
     * spacing is added.
     */
    private int layoutMode = 1;

    /**
     * Must match the code checked in onRequestPermissionsResult, or the granted permission would
     * not resume the wallpaper action.
     */
    private static final int WALLPAPER_PERMISSION_REQUEST_CODE = 0x02;

    @Override
    protected boolean isToolbarEnabled() { return true; }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected String getActivityTypeForAnalytics() { return "Photo Index"; }

    @Override
    protected boolean getHandleCustomWindowColor() { return false; }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery225921_activity_title);
    }

    @Override
    protected void setContentView() {
        // onCreate looks up the recycler and contentAdLayout ids in this layout.
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
        // the activity and can clear wallpaperPending.
        registerReceiver(wallpaperReceiver, filter);

        if (themeIndex == -1) {
            themeIndex = ThemeHelper.getThemeIndex(this);
        }

        setToolbarTitle(R.string.Gallery225921_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        // Size thumbnails from a third of the smaller screen side, then fill the width with columns
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            columnWidth = Math.min(display.getWidth()/3, display.getHeight()/3);
            columnCount = display.getWidth()/columnWidth;
            // Rounds the column count up when the width is not an exact multiple; e.g. 1000x1800
            // gives min(333, 600) = 333, 1000/333 = 3 but 3 < 3.003, so 4 columns; 1080x1920 gives
            // 360 and exactly 3.
            if (columnCount < display.getWidth()/(double)columnWidth) {
                columnCount++;
            }
            // Shrinks the width so the rounded-up columns fill the screen exactly: 1000/4 = 250 px
            // per thumbnail in the example above.
            columnWidth = display.getWidth()/columnCount;

            recyclerView.setHasFixedSize(true);

            switch(layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // The final column width becomes the side of every square thumbnail, and this activity
            // receives the taps.
            photoAdapter = new PhotoAdapter(this, columnWidth, this);

            if (layoutMode == 1) {
                // Spacing only makes sense between grid cells, so the list layouts get none.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(photoAdapter);
        }

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadContentAd(this, adLayout);

    }

    /**
     * Copies the asset at index into a subfolder of the public pictures directory under a name no
     * existing file uses, asks the media scanner to index it, and returns its file Uri. It returns
     * null when the array entry is empty, and on an IOException it deletes the partial copy and
     * shows a toast but still returns the destination Uri.
     */
    private Uri saveWallpaperImage(int index, boolean isWallpaperImage) {
        String imagePath = getImagePath(index);
        File file = null;
        if (imagePath != "") {
            Uri imageUri = Uri.parse(imagePath);
            if (imageUri != null) {
                String saveFilenameBase = imageUri.getLastPathSegment();
                // The extension is everything from the last dot, e.g. "photo_01.jpg" gives ".jpg".
                String saveFilenameExtension = saveFilenameBase.substring(saveFilenameBase.lastIndexOf("."));

                // For wallpapers the base name is replaced but the original extension kept, so
                // "photo_01.png" is saved as "wallpaper.png" (then "wallpaper1.png" and so on);
                // other saves keep the asset's own name.
                if (isWallpaperImage) {
                    if (saveFilenameBase != null && !"".equals(saveFilenameBase)) {
                        saveFilenameExtension = saveFilenameBase.substring(saveFilenameBase.lastIndexOf("."));
                        saveFilenameBase = "wallpaper";
                    } else {
                        saveFilenameBase = "wallpaper";
                        saveFilenameExtension = ".jpg";
                    }
                } else if (saveFilenameBase == null || "".equals(saveFilenameBase)) {
                    saveFilenameBase = "image";
                    saveFilenameExtension = ".jpg";
                }

                File dir;
                // Newer builds ask the platform for the public pictures directory; older ones
                // build the same location by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES),(File.separator + "Basketball Wallpapers HD"));
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Basketball Wallpapers HD");
                }
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                String dirPath = dir.getAbsolutePath();
                String savePath = null;
                if (dirPath != null) {
                    savePath = uniqueFilePath(dirPath, saveFilenameBase, saveFilenameExtension);
                }

                if (savePath != null) {
                    imageUri = Uri.parse(savePath);
                    if (imageUri != null) {
                        file = new File(imageUri.getPath());
                    }
                } else {
                    imageUri = null;
                }

                if (file != null) {
                    try {
                        // openFd needs the asset stored uncompressed in the package; otherwise it
                        // throws, which lands in the catch below.
                        AssetFileDescriptor descriptor = getResources().getAssets().openFd(imagePath);
                        copyAssetToFile(descriptor, file);

                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
                        // Lets gallery apps and the media store pick up the new file;
                        // findMediaStoreUri still inserts a row if the scan has not run yet.
                        sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy is removed, so no partial file is registered or offered.
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return imageUri;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns a content Uri for the image, looked up by exact absolute path in the DATA column. If
     * no row matches and the file exists, it inserts a new row with just that path. It returns
     * null when neither works. The cursor is closed on both paths.
     */
    private static Uri findMediaStoreUri(Context context, File file) {
        Uri mediaStoreUri = null;

        String absolutePath = file.getAbsolutePath();
        ContentResolver resolver = context.getContentResolver();
        String projection[] = { MediaStore.Images.Media._ID };

        // Match on the file path
        String selection = MediaStore.Images.Media.DATA + "=? ";
        String[] selectionArgs = new String[] { absolutePath };

        // Query for the ID of the media matching the file path
        Cursor c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection,
                selectionArgs, null);
        if (c != null && c.moveToFirst()) {
            // We found the ID.
            int idX = c.getColumnIndex(MediaStore.Images.Media._ID);
            int id = c.getInt(idX);
            // Only the first matching row is used if the path appears more than once; the id is
            // appended to the images collection Uri.
            mediaStoreUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            // File isn't in the media store. Add it.
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, absolutePath);
                mediaStoreUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        if (c != null) {
            c.close();
        }
        return mediaStoreUri;
    }

    private static String uniqueFilePath(String dirPath, String baseName, String extensionName){
        String sequentialNameSuffix = "";
        String fname = baseName + extensionName;
        File f = new File(dirPath, fname);
        int i = 0;
        while (f.exists()) {
            ++i;
            sequentialNameSuffix = String.valueOf(i);
            fname = baseName + sequentialNameSuffix + extensionName;
            f = new File(dirPath, fname);
        }
        return "file://" + dirPath + File.separator + fname;
    }

    /**
     * Streams the asset's bytes into the file through buffered streams, 8 KiB at a time, until
     * read reports -1. Errors are logged and rethrown so saveWallpaperImage can delete the file
     * and report failure; both streams are closed in the finally block.
     */
    private static void copyAssetToFile(AssetFileDescriptor descriptor, File file) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buf = new byte[8192];
            is = new BufferedInputStream(descriptor.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(file));
            int n;
            while ((n = is.read(buf)) !=-1) {
                os.write(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw(e);
        } finally {
            try {
                if (is != null) { is.close(); }
                if (os != null) { os.close(); }
            } catch (IOException e) {
                e.printStackTrace();
                throw(e);
            }
        }
    }

    /**
     * Maps a grid position to an asset path, or "" when the array entry is empty. The index must
     * be within the full-size file array, which is read from a different array than the adapter's
     * thumbnail list, so both arrays must list photos in the same order.
     */
    private String getImagePath(int index) {
        String imagePath = "";
        String[] fileNames = getResources().getStringArray(R.array.Gallery225921_photo_files);
        if (!"".equals(fileNames[index])) {
            imagePath = "Gallery225921/gallery_8/" + fileNames[index];
        }
        return imagePath;
    }

    private void applyWallpaper(int index) {
        if (wallpaperEnabled) {
            // On GINGERBREAD and later, or where the chooser is supported, the save-and-choose
            // route is taken; otherwise the asset is streamed directly into the system wallpaper.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.canUseChooser()) {
                setAsWallpaper(index);
            } else {
                String imagePath = getImagePath(index);
                if (imagePath != "") {
                    try {
                        // Set before setStream so that the wallpaper-changed broadcast finds it
                        // true and shows the success toast; the catch resets it because no
                        // broadcast will follow.
                        wallpaperPending = true;
                        InputStream in = getResources().getAssets().open(imagePath);
                        try {
                            WallpaperManager.getInstance(this).setStream(in);
                        } finally {
                            in.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Unable to set wallpaper
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Saves a copy of the asset, resolves its media store Uri and offers it through an
     * ACTION_ATTACH_DATA chooser, so the user picks which app applies it. The grant flags let the
     * chosen app open the content Uri.
     */
    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            String imagePath = getImagePath(index);
            if (imagePath != "") {
                Uri savedImageUri = saveWallpaperImage(index, wallpaperEnabled);
                Uri mediaStoreUri = findMediaStoreUri(this, new File(savedImageUri.getPath()));
                if (mediaStoreUri != null) {

                    Intent setIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setIntent.setDataAndType(mediaStoreUri, "image/*");
                    setIntent.putExtra("mimeType", "image/*");
                    setIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(setIntent, getString(R.string.set_as_chooser_title));
                    // The chooser is started in a new task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException ex) {
                        // With no app able to take the attachment, a fallback screen is preferred;
                        // failing that, the asset is streamed into WallpaperManager the same way
                        // as in applyWallpaper.
                        if (WallpaperSupport.hasFallback()) {
                            WallpaperSupport.showFallback(this);
                        } else {
                            // No wallpaper app available. Use internal
                            try {
                                if (imagePath != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream in = getResources().getAssets().open(imagePath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(in);
                                        } finally {
                                            in.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e) {
                                        // Unable to set wallpaper
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }  catch (NullPointerException ne){
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the detail activity for the tapped photo, passing its position as "index_position".
     * CLEAR_TOP reuses an existing instance in the back stack. If the class cannot be found, the
     * tap does nothing.
     */
    @Override
    public final void openPhotoDetail(int position) {
        try {
            // Resolve the detail activity by name
            Class contentClass = Class.forName("melriren.nbahd.wallpapers.Gallery225921_Content");
            Intent photoIntent = new Intent(this, contentClass);
            photoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            photoIntent.putExtra("index_position", position);
            ActivityLauncher.launch(this, photoIntent);
        } catch (ClassNotFoundException ignored) {
        }
    }

    /**
     * This adapter creates the views to be displayed on the grid
     *
     * */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Kept but unused by onCreateViewHolder, which inflates from the parent's context.
         */
        private final LayoutInflater inflater;

        // Cache of loaded thumbnails
        private ImageCache imageCache = null;

        /**
         * Thumbnail file names; the adapter position indexes this array and is also passed back as
         * the photo index.
         */
        int photoFilesArrayRes = R.array.Gallery225921_photo_index_files;

        Resources resources;
        String[] fileNames;
        // Width for a view in the grid
        private int itemSize;
        private PhotoClickListener clickListener;

        public PhotoAdapter(Context context, int size, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            fileNames = resources.getStringArray(photoFilesArrayRes);
            itemSize = size;
            clickListener = listener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(v, itemSize, clickListener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                // Thumbnails are loaded from the same asset folder as the full images.
                String thumbFileName = "Gallery225921/gallery_8/" + fileNames[position];

                ImageLoadCallback callback = new ImageLoadCallback(thumbnailHolder.thumbnail, thumbFileName);
                // The tag records which file this view is waiting for, since recycled views can be
                // rebound before a load finishes; it is cleared when the cache answers
                // synchronously.
                thumbnailHolder.thumbnail.setTag(thumbFileName);
                BitmapDrawable drawable = imageCache.loadDrawable(thumbFileName, callback);
                if (drawable != null) {
                    // Got the bitmap synchronously from the cache. Need to update the holder.
                    thumbnailHolder.thumbnail.setImageDrawable(drawable);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final int getItemCount() {
            // One grid cell per entry in the thumbnail array, including empty entries.
            return fileNames.length;
        }

        // Nested classes follow

        /**
         * Holds the thumbnail view of a grid entry
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            // The callback to receive notifications of user input
            private PhotoClickListener clickListener;

            public ThumbnailHolder(View itemView, int size, PhotoClickListener listener) {
                super(itemView);

                clickListener = listener;
                itemView.setOnClickListener(this);
                // Without either action there would be nothing to show, so no long-press menu is
                // attached.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces the thumbnail to a square of the computed column width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            // Event Handlers

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) for a holder being
                    // removed; it is passed on unchanged.
                    int currentIndex = getAdapterPosition();
                    clickListener.openPhotoDetail(currentIndex);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id, and the groups 1 (wallpaper) and 3
                // (share), i.e. Menu.NONE + 1 and + 3, are the cases onContextItemSelected
                // switches on.
                int menuIndex = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(Menu.NONE + 1, menuIndex, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(Menu.NONE + 3, menuIndex, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * An inner class, so it reads and clears the owning activity's wallpaperPending; wallpaper
     * changes made elsewhere while the flag is false are ignored.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        // The item id holds the photo position set in onCreateContextMenu, not a menu resource id.
        int selectedPhotoIndex = item.getItemId();
        switch (item.getItemId()) {
            case RecyclerView.NO_POSITION:
                // The holder had no adapter position when the menu was built
                return super.onContextItemSelected(item);
        }

        // The group id selects the action: 1 is wallpaper, 2 is consumed with no action, 3 is
        // share.
        int groupId = item.getGroupId();

        switch (groupId) {
            // Wallpaper
            case 1:
                if (wallpaperEnabled) {
                    permissionRequestCode = WALLPAPER_PERMISSION_REQUEST_CODE;
                    // Stored before any permission request so onRequestPermissionsResult can apply
                    // the wallpaper to the same photo.
                    selectedPosition = selectedPhotoIndex;

                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Permission is not granted

                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // When Android says a rationale should be shown, the request is made
                            // only after the user accepts the dialog; declining leaves the
                            // wallpaper unset.
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery225921.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                    }
                                }
                            };

                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                            builder.setMessage(message);
                            builder.setPositiveButton(android.R.string.yes, buttonListener);
                            builder.setNegativeButton(android.R.string.no, buttonListener);
                            builder.create().show();

                            // set wallpaper after permission granted

                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    WALLPAPER_PERMISSION_REQUEST_CODE);

                            // set wallpaper after permission granted
                        }
                    } else {
                        // Permission is granted

                        // set wallpaper
                        applyWallpaper(selectedPhotoIndex);

                    }
                }
                // The event counts as handled even when the feature is off or the permission is
                // still pending.
                handled = true;
                break;
            case 2:
                handled = true;
                break;
            // Share
            case 3:
                if (shareEnabled) {
                    Intent photoIntent = null;
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    // Shares the packaged asset through a content Uri built from the provider
                    // authority plus the asset path, so nothing is copied to storage; the type is
                    // image/jpeg whatever the file's extension.
                    String assetPath = getImagePath(selectedPhotoIndex);
                    if (assetPath != "") {
                        Uri uri = Uri.parse("content://melriren.nbahd.wallpapers.provider.FileAssetProvider/"
                                .concat(assetPath));
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        photoIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                    }
                    if (photoIntent != null) {
                        startActivity(photoIntent);
                    }
                }
                handled = true;
                break;
            default:
                handled = super.onContextItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Finishes a wallpaper action that was waiting for the storage permission; an empty or denied
     * result leaves the photo untouched. Other request codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == WALLPAPER_PERMISSION_REQUEST_CODE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission was granted

                // set wallpaper
                applyWallpaper(selectedPosition);

            }
            return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Loads the content ad again into the same container once the base class signals the delayed
     * load.
     */
    @Override
    public void onDelayedAdLoad() {

        super.onDelayedAdLoad();
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadContentAd(this, adLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the registration in onCreate; the receiver would otherwise outlive the activity.
        unregisterReceiver(wallpaperReceiver);

    }

    /**
     * These lifecycle overrides only delegate to the superclass and hold no state of their own.
     */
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
}
