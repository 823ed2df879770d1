/*
 * Shows a grid of bundled asset images and lets the user open one in a detail screen, set it as
 * wallpaper or share it. PhotoAdapter builds the thumbnails, and its ThumbnailHolder sends taps to
 * openPhotoDetail. The holder also builds a context menu whose group id picks the action and whose
 * item id carries the adapter position, both read back by onContextItemSelected. The wallpaper
 * action first checks the storage write permission and keeps the position in pendingItemId, so
 * onRequestPermissionsResult can resume with it. setWallpaper then either hands off to
 * setAsWallpaper (copy to external storage, register with MediaStore, offer a chooser) or streams
 * the asset into WallpaperManager. wallpaperPending is raised before a direct change and is
 * cleared by the receiver that onCreate registers and onDestroy unregisters.
 */
package melriren.nbahd.wallpapers;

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

public class Gallery225924 extends AndromoActivity implements PhotoClickListener {

    //FEATURES
    private static boolean wallpaperEnabled;
    private static boolean shareEnabled;

    //THEME
    int themeIndex;
    private int spareId;

    //INSTANCE DATA
    PhotoAdapter photoAdapter;

    /**
     * True only between starting a direct WallpaperManager change and the WALLPAPER_CHANGED
     * broadcast (or a failure), so the success toast appears only for changes this activity made.
     */
    private boolean wallpaperPending;
    private final BroadcastReceiver wallpaperReceiver;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Column width and count start at zero and are computed from the display size in onCreate
     * before any adapter exists.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid layout and its spacing decoration; 0 or any other value falls back to a
     * vertical list.
     */
    private int layoutType = 1;

    //MISC
    private static AndromoActivity.ParentChecker parentChecker;
    /**
     * Adapter position of the image awaiting wallpaper setting, kept across the asynchronous
     * permission request.
     */
    private int pendingItemId;
    int permissionRequestCode;

    static {
        // Feature flags are fixed once per process; share is always on, while wallpaper depends on
        // FeatureFlags.
        wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
        shareEnabled = true;
        parentChecker = new AndromoActivity.ParentChecker();
    }

    public Gallery225924() {
        themeIndex = -1;
        spareId = -1;
        wallpaperPending = false;
        // The receiver is created here, not in onCreate, so the field can be final and the same
        // instance is later unregistered.
        wallpaperReceiver = new WallpaperChangeReceiver();
    }

    /**
     * Copies the asset at position into the public Pictures subfolder and returns the file Uri
     * built by uniqueFileName, or null when the position has no asset path. With forWallpaper the
     * base name becomes "wallpaper" and the extension is kept, e.g. "dunk.png" becomes
     * "wallpaper.png", or "wallpaper1.png" if that already exists; otherwise the original file
     * name is kept.
     */
    private Uri saveWallpaperFile(int position, boolean forWallpaper) {
        String assetPath = getAssetPath(position);
        Uri fileUri = null;
        File wallpaperFile = null;
        if (assetPath != null && assetPath != "") {
            Uri uri = Uri.parse(assetPath);
            if (uri != null) {
                String fileName = uri.getLastPathSegment();
                String extension = fileName.substring(fileName.lastIndexOf("."));
                if(forWallpaper) {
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
                File directory;
                // getExternalStoragePublicDirectory exists only from API 8, so older devices build
                // the same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= 8) {
                    directory = new File(Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES), File.separator + "Basketball Wallpapers HD");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"  +File.separator + "Basketball Wallpapers HD");
                }
                if (!directory.exists()) {
                    // The folder is created first so the FileOutputStream in copyAssetToFile has a
                    // parent directory to write into.
                    directory.mkdirs();
                }
                String directoryPath = directory.getAbsolutePath();
                if (directoryPath != null) {
                    directoryPath = uniqueFileName(directoryPath, fileName, extension);
                }
                if (directoryPath != null) {
                    fileUri = Uri.parse(directoryPath);
                    if (fileUri != null) {
                        wallpaperFile = new File(fileUri.getPath());
                    } else {
                        wallpaperFile = null;
                    }
                } else {
                    wallpaperFile = null;
                }
                if(wallpaperFile != null) {
                    try {
                        AssetFileDescriptor fd = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(fd, wallpaperFile);
                        // The media scanner broadcast makes the new image visible to gallery apps
                        // and MediaStore queries.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy is removed, so no partial file is registered or offered.
                        wallpaperFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return fileUri;
    }

    /**
     * Finds the MediaStore row whose DATA column equals the file's absolute path and returns its
     * content Uri, e.g. id 42 gives EXTERNAL_CONTENT_URI/42. With no row it inserts one for an
     * existing file, and returns null for a missing file; the cursor is closed on both paths.
     */
    private static Uri getMediaStoreUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.Images.Media._ID
        }, MediaStore.Images.Media.DATA+"=? ",
                new String[]{
                        filePath
                }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            return Uri.withAppendedPath(baseUri, String.valueOf(id));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return null;
        }
    }

    // Tries name+extension first, then name1, name2, ... until no such file exists
    private static String uniqueFileName(String directory, String fileName, String extension) {
        String name = fileName + extension;
        int k = 0;
        while ((new File(directory, name)).exists()) {
            k++;
            name = fileName + k + extension;
        }
        return "file://" + directory + File.separator + name;
    }

    /**
     * Streams the asset into targetFile in 8 KB chunks. Read, write and close failures are all
     * rethrown so the caller can delete the file and report the error; both streams are closed in
     * finally even after a failed read.
     */
    private static void copyAssetToFile(AssetFileDescriptor fd, File targetFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try{
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(fd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));
            int len;
            while((len = in.read(buf)) != -1)
                out.write(buf, 0, len);
        } catch(IOException e) {
            e.printStackTrace();
            throw e;
        } finally{
            try{
                if(in != null)
                    in.close();
                if(out != null)
                    out.close();
            } catch(IOException ie) {
                ie.printStackTrace();
                throw ie;
            }
        }
    }

    /**
     * Maps a grid position to a path under the asset folder using the photo_files array; an empty
     * entry yields "". The adapter shows thumbnails from a separate photo_index_files array, so
     * the two arrays have to line up index for index, and a position outside the array throws.
     */
    private String getAssetPath(int position) {
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(R.array.Gallery225924_photo_files);
        String assetPath = "";
        if(!"".equals(photoFiles[position])) {
            assetPath = "Gallery225924/gallery_11/" + photoFiles[position];
        }
        return assetPath;
    }

    private void setWallpaper(int position) {
        if(!wallpaperEnabled) {
            return;
        }
        String assetPath;
        // From API 9, or when WallpaperSupport allows the chooser, the image goes through
        // setAsWallpaper; otherwise the asset bytes are written straight to the wallpaper.
        if (Build.VERSION.SDK_INT >= 9 || WallpaperSupport.canUseChooser()) {
            setAsWallpaper(position);
        } else {
            assetPath = getAssetPath(position);
            if (assetPath != null && assetPath != "") {
                final InputStream in;
                try {
                    // Raised before setStream so the WALLPAPER_CHANGED broadcast that follows
                    // shows the success toast; lowered again in the catch because no broadcast
                    // will come.
                    wallpaperPending = true;
                    in = getResources().getAssets().open(assetPath);

                    final WallpaperManager mgr = WallpaperManager.getInstance(Gallery225924.this);
                    try {
                        mgr.setStream(in);
                    } finally {
                        in.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Saves the image to shared storage, then asks the user to pick an app via ACTION_ATTACH_DATA.
     * wallpaperEnabled is passed as forWallpaper and is always true here after the early return,
     * so the saved file is named "wallpaper…".
     */
    private void setAsWallpaper(int position) {
        if(!wallpaperEnabled) {
            return;
        }
        String assetPath = getAssetPath(position);
        if (assetPath != null && assetPath != "") {
            Uri wallpaperUri = saveWallpaperFile(position, wallpaperEnabled);
            Uri mediaStoreUri = getMediaStoreUri(this, new File(wallpaperUri.getPath()));
            if (mediaStoreUri != null) {

                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(mediaStoreUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // The grant flags let the chosen app open the MediaStore Uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                final Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                // NEW_TASK lets the chooser start as its own task rather than inside this
                // activity's task.
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivityTitleForAnalytics();
                try {
                    startActivity(chooserIntent);
                    return;
                } catch (ActivityNotFoundException e) {
                    if (WallpaperSupport.hasFallback()) {
                        WallpaperSupport.showFallback(this);
                        return;
                    }
                }
                try {
                    if (assetPath != null && assetPath != "") {
                        final InputStream in;
                        try {
                            // Same pending-flag protocol as in setWallpaper: set before the stream
                            // is applied, cleared on an IOException.
                            wallpaperPending = true;
                            in = getResources().getAssets().open(assetPath);
                            final WallpaperManager mgr = WallpaperManager.getInstance(this);

                            try {
                                mgr.setStream(in);
                            } finally {
                                in.close();
                            }
                            getActivityTitleForAnalytics();
                        } catch (IOException e) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (NullPointerException e) {
                }
            }
        }
    }


    /**
     * Resolves the detail activity by class name at run time and does nothing when the class is
     * absent. CLEAR_TOP reuses an existing detail screen in the stack, and the position goes in
     * the "index_position" extra.
     */
    @Override
    public final void openPhotoDetail(int position) {
        Class<?> detailClass = null;
        try {
            detailClass = Class.forName("melriren.nbahd.wallpapers.Gallery225924_Content");
        } catch (ClassNotFoundException e) {
            return;
        }
        final Intent intent = new Intent(this, detailClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("index_position", position);
        ActivityLauncher.launch(this, intent);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery225924_activity_title);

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
     * The "material" argument is passed to the shared ParentChecker, which decides whether
     * up-navigation has a parent to reach.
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
     * Context menu items encode the adapter position as the item id and the action as the group
     * id: 1 wallpaper, 3 share. Group 2 is consumed without action, and other groups and
     * NO_POSITION items go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int position = menuItem.getItemId();
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(menuItem);
        }

        switch (menuItem.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // Request code 2 is the value onRequestPermissionsResult matches to resume
                    // with pendingItemId.
                    permissionRequestCode = 2;
                    pendingItemId = position;
                    String permissionString = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    int status = android.support.v4.content.ContextCompat.checkSelfPermission(this, permissionString);
                    if (status == PackageManager.PERMISSION_GRANTED) {
                        // With the permission already granted, the wallpaper is set immediately
                        // and no request is made.
                        setWallpaper(pendingItemId);
                    } else {
                        // Both dialog buttons share one listener; only the positive button goes on
                        // to request the permission, and "no" just closes the dialog.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionString)) {
                            String message = this.getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener rationaleListener = new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery225924.this, new String[]{
                                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                                        }, permissionRequestCode);
                                    }
                                }
                            };
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                            builder.setMessage(message);
                            builder.setPositiveButton(android.R.string.yes, rationaleListener);
                            builder.setNegativeButton(android.R.string.no, rationaleListener);
                            builder.create().show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, 2);
                        }
                    }
                }
                return true;
            case 2:
                return true;
            default:
                break;
            case 3:
                if (shareEnabled) {
                    Intent intent = null;
                    if (shareEnabled) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String assetPath = getAssetPath(position);
                        if (assetPath != null && assetPath != "") {
                            // Shares through a content Uri of the app's FileAssetProvider with the
                            // asset path appended, so no copy to storage is needed; the MIME type
                            // is always image/jpeg.
                            shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("content://melriren.nbahd.wallpapers.provider.FileAssetProvider/" + assetPath));
                            intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                    }
                    // intent stays null when the position has no asset path, and then nothing is
                    // started.
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                return true;
        }
        return super.onContextItemSelected(menuItem);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // -1 is the unset value from the constructor, so the theme index is read only once per
        // instance.
        if (this.themeIndex == -1) {
            this.themeIndex = ThemeHelper.getThemeIndex(this);
        }

        setToolbarTitle(R.string.Gallery225924_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {

            final Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // The width starts as a third of the shorter side, and the count is rounded up so the
            // columns fill the width. Example at 1000x1800: min(333, 600) = 333; 1000/333 = 3, but
            // 3 < 3.003 so the count becomes 4, and the width becomes 1000/4 = 250. At 1080x1920
            // the result is 3 columns of 360.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            if (columnCount < display.getWidth() / (double) columnWidth) {
                columnCount++;
            }
            columnWidth = display.getWidth() / columnCount;

            // Fixed size is allowed because the item count comes from a resource array that never
            // changes while the activity is alive.
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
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
            photoAdapter = new PhotoAdapter(this, columnWidth, this);

            if (layoutType == 1) {
                // The spacing decoration is added only for the grid, so list mode keeps its items
                // edge to edge.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(photoAdapter);
        }
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadContentAd(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        // Reloads the content ad into the same layout once the superclass signals that delayed ad
        // loading may proceed.
        super.onDelayedAdLoad();
        final LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadContentAd(this, adLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Resumes the wallpaper action for pendingItemId only when the first permission result is a
     * grant; other request codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pendingItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Adapter that serves square thumbnails from the photo_index_files array; the item count is
     * that array's length, read once in the constructor.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Edge length in pixels for each thumbnail, taken from the column width computed in
         * onCreate.
         */
        private int thumbnailSize;
        private final LayoutInflater inflater;

        // Resources used to read the photo file list
        Resources resources;

        private ImageCache imageCache;

        int arrayResId;

        String[] photoFiles;

        private PhotoClickListener clickListener;

        public PhotoAdapter(final Context context, final int thumbnailSize, final PhotoClickListener listener) {
            this.arrayResId = R.array.Gallery225924_photo_index_files;
            inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(arrayResId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder vh,
                                           int position) {
            ThumbnailHolder holder = (ThumbnailHolder)vh;
            if(holder == null) {
                return;
            }
            if(holder.thumbnail != null) {
                // The view is tagged with its asset path and handed to the cache with a callback
                // holding the view and path. If loadDrawable returns a drawable right away, it is
                // shown at once and the tag is cleared.
                String assetPath = "Gallery225924/gallery_11/" + photoFiles[position];
                final ImageLoadCallback imageLoadCallback = new ImageLoadCallback(holder.thumbnail, assetPath);
                holder.thumbnail.setTag(assetPath);
                // Get the drawable from the image cache
                final BitmapDrawable image = imageCache.loadDrawable(assetPath, imageLoadCallback);
                if (image != null) {
                    holder.thumbnail.setImageDrawable(image);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
                                                                int viewType) {
            // Each row view is inflated without attaching it to the parent, as RecyclerView needs,
            // and then wrapped in a holder that sizes and wires it.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, thumbnailSize, clickListener);
		}

        /**
         * Holds the thumbnail ImageView sized to thumbnailSize square. Taps go to the click
         * listener with the adapter position; a context menu listener is attached only when
         * wallpaper or share is enabled.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnCreateContextMenuListener {

            private PhotoClickListener clickListener;
            ImageView thumbnail;

            public ThumbnailHolder(final View itemView, final int thumbnailSize,
                                   PhotoClickListener listener) {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        thumbnailSize, thumbnailSize);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onClick(final View view) {
                if (clickListener != null) {
                    final int position = getAdapterPosition();
                    clickListener.openPhotoDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // Group ids 1 and 3 match the cases in onContextItemSelected, and the item id
                // carries the position that method reads back.
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }

            }
        }
    }

    /**
     * Inner, not static, so it can read and clear the outer activity's wallpaperPending; changes
     * made elsewhere arrive with the flag false and produce no toast.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }

        /**
         * Private, so the only instance is the one the outer class creates in its constructor.
         */
        private WallpaperChangeReceiver() {
            super();
        }
    }
}
