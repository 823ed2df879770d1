/*
 * Shows a grid of photo thumbnails listed in string-array resources. Tapping a thumbnail opens a
 * detail screen, and a long press offers a context menu to set the photo as wallpaper or to share
 * it. The wallpaper path runs from onContextItemSelected through a storage-permission check to
 * setWallpaper. That either copies the asset into the public Pictures folder and offers a "set as"
 * chooser through a MediaStore URI, or streams the asset straight into WallpaperManager. The
 * wallpaperPending flag is shared with a receiver that is registered in onCreate and unregistered
 * in onDestroy, and it is used to confirm a direct wallpaper change.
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
 * The activity passes itself to PhotoAdapter as the PhotoClickListener, so taps on a thumbnail
 * come back to openPhotoDetail.
 */
public class Gallery213026 extends AndromoActivity implements PhotoClickListener {
    /**
     * onRequestPermissionsResult handles only this code; the rationale dialog reaches it through
     * pendingRequestCode.
     */
    private static final int WRITE_STORAGE_REQUEST_CODE = 2;

    /**
     * Read once when the class loads; it gates the wallpaper menu item, the context-menu listener
     * and both wallpaper paths.
     */
    private final static boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
    private final static boolean canShare = true;

    private final static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    /**
     * The same instance must be passed to unregisterReceiver in onDestroy, which is why it is kept
     * in a field.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;

    /**
     * Set to true just before WallpaperManager.setStream and cleared when that fails or when the
     * receiver reports the change; the chooser path never sets it.
     */
    private boolean wallpaperPending = false;

    /**
     * Both values are computed in onCreate from the display size; itemWidth becomes the thumbnail
     * edge length passed to PhotoAdapter.
     */
    private int itemWidth = 0;
    int themeIndex = -1;
    private int spanCount = 0;
    /**
     * Adapter position chosen from the context menu, kept so the permission result callback, which
     * arrives later, can resume setWallpaper for the same photo.
     */
    private int selectedPosition;

    /**
     * Read by the rationale dialog's click listener when it asks for the permission.
     */
    int pendingRequestCode;
    private int lastIndex = -1;
    /**
     * 1 selects a GridLayoutManager with spacing decoration; 0 or any other value selects a
     * vertical LinearLayoutManager.
     */
    private int layoutType = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != WRITE_STORAGE_REQUEST_CODE) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setWallpaper(selectedPosition);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Finds the MediaStore row whose DATA column equals the file's absolute path and returns
     * EXTERNAL_CONTENT_URI plus that id. For example, id 42 gives ".../images/media/42". With no
     * row, it inserts one for an existing file and returns the insert's URI, or null if the file
     * is absent.
     */
    private static Uri getMediaStoreUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]
                        {MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            // The id is read and the cursor closed before the URI is built, so the cursor is
            // closed on both branches.
            int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            return Uri.withAppendedPath(baseUri, "" + imageId);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    private static String uniqueFilePath(String dir, String fileName, String extension) {

        String fileNameWithExt = fileName + extension;
        File file = new File(dir, fileNameWithExt);

        int counter = 0;
        while (file.exists()) {
            fileNameWithExt = fileName + ++counter + extension;
            file = new File(dir, fileNameWithExt);
        }

        return "file://" + dir + File.separator + fileNameWithExt;
    }

    /**
     * Copies in 8 KB chunks. Errors are printed and rethrown, so the caller can delete the partial
     * output. Both streams are closed in the finally block whether or not the copy succeeded.
     */
    private static void copyStream(AssetFileDescriptor inStream, File out) throws IOException {
        InputStream in = null;
        OutputStream output = null;
        try {
            byte[] buff = new byte[8192];
            in = new BufferedInputStream(inStream.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(out));
            int numBytesRead;
            while ((numBytesRead = in.read(buff)) != -1) {
                output.write(buff, 0, numBytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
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
     * Maps a position to an asset path under Gallery213026/gallery_0/ using the photo_files array.
     * An empty entry yields "", and a position outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int photoIndex) {
        String filename = "";

        final Resources res = getResources();
        String[] fileArray = res.getStringArray(R.array.Gallery213026_photo_files);

        // The adapter draws thumbnails from the photo_index_files array, so positions only line up
        // if both arrays list photos in the same order.
        if (!"".equals(fileArray[photoIndex])) {
            filename = "Gallery213026/gallery_0/" + fileArray[photoIndex];
        }

        return filename;
    }

    private Uri copyAssetToPictures(int photoIndex, final boolean checkPermission) {
        String filename = getAssetPath(photoIndex);
        Uri uri;

        if (filename != "") {
            uri = Uri.parse(filename);
            if (uri != null) {
                File outFile = null;
                String file = uri.getLastPathSegment();
                // The asset name is expected to contain a dot; the extension is everything from
                // the last one, e.g. ".png" for "a.b.png".
                String extension = file.substring(file.lastIndexOf("."));
                String path, fileName;
                // With checkPermission true, the base name is "wallpaper" plus the asset's
                // extension, so "x.png" becomes wallpaper.png, or wallpaper1.png if that is taken.
                // Otherwise the asset's own file name is the base.
                if (checkPermission) {
                    fileName = "wallpaper";
                    if (file != null && !"".equals(file)) {
                        extension = file.substring(file.lastIndexOf("."));
                    } else {
                        extension = ".jpg";
                    }
                } else {
                    fileName = file;
                    if (file == null || "".equals(file)) {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }
                {
                    File mediaDir = null;
                    // Environment.getExternalStoragePublicDirectory exists from API 8 (FROYO);
                    // older builds put together the same Pictures/<folder> path by hand.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                        mediaDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                File.separator + "Basketball Wallpapers HD");
                    } else {
                        mediaDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
                                File.separator + "Basketball Wallpapers HD");
                    }

                    // The folder is created when missing so that FileOutputStream can open the
                    // copy inside it.
                    if (!mediaDir.exists()) {
                        mediaDir.mkdirs();
                    }
                    path = mediaDir.getAbsolutePath();
                }
                if (path != null) {
                    path = uniqueFilePath(path, fileName, extension);
                }
                if (path != null) {
                    uri = Uri.parse(path);
                    if (uri != null) {
                        outFile = new File(uri.getPath());
                    }
                } else {
                    uri = null;
                }
                if (outFile != null) {
                    try {
                        AssetFileDescriptor afd = getResources().getAssets().openFd(filename);
                        copyStream(afd, outFile);
                        // Ask the media scanner to index the copied file
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy is removed, so no partial file is registered or offered.
                        outFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                return null;
            }
        } else {
            return null;
        }

        // When the copy fails, uri still names the deleted target. getMediaStoreUri then finds
        // neither a row nor a file and returns null.
        return uri;
    }

    private void openWallpaperChooser(int photoIndex) {

        String filename = "";
        Uri uri;
        Intent intent;
        if (canSetWallpaper) {
            filename = getAssetPath(photoIndex);
            if (filename == "") {
                return;
            }

            // canSetWallpaper is true on this branch, so the copy is named after "wallpaper".
            uri = copyAssetToPictures(photoIndex, canSetWallpaper);

            Uri mediaStoreUri = getMediaStoreUri(this, new File(uri.getPath()));
            if (mediaStoreUri != null) {
                uri = mediaStoreUri;
            } else {
                // Without a MediaStore URI there is nothing to hand to the chooser, so the method
                // stops here.
                return;
            }
        } else {
            return;
        }

        intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("mimeType", "image/*");
        // The grant flags let whichever app is picked open the MediaStore URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivityTitleForAnalytics();
        try {
            startActivity(chooserIntent);
        } catch (ActivityNotFoundException e) {
            // Reached when no activity handles the chooser intent.
            if (WallpaperSupport.hasFallback()) {
                WallpaperSupport.showFallback(this);
            } else {
                try {
                    if (filename != "") {
                        InputStream ins;
                        try {
                            // The flag is raised before setStream, so the ACTION_WALLPAPER_CHANGED
                            // broadcast it triggers finds it set and shows the success toast.
                            wallpaperPending = true;
                            ins = getResources().getAssets().open(filename);
                            try {
                                WallpaperManager.getInstance(this).setStream(ins);
                            } finally {
                                ins.close();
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
     * From API 9 (GINGERBREAD), or when WallpaperSupport allows it, the chooser path is used.
     * Otherwise the asset stream is applied directly, with no copy to storage and no permission
     * needed for the copy.
     */
    private void setWallpaper(int photoIndex) {
        if (!canSetWallpaper) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.canUseChooser()) {
            openWallpaperChooser(photoIndex);
        } else {
            String filename = "";
            if (canSetWallpaper) {
                filename = getAssetPath(photoIndex);
                if (filename == "") {
                    return;
                }
            } else {
                return;
            }

            if (filename != null) {
                try {
                    // Same ordering as in the chooser fallback: the flag must be set before the
                    // wallpaper changes.
                    wallpaperPending = true;
                    InputStream ins = getResources().getAssets().open(filename);
                    try {
                        WallpaperManager.getInstance(this).setStream(ins);
                    } finally {
                        ins.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Intent sharingIntent = null;

        int id = item.getItemId();
        String filename;
        Uri uri;

        // NO_POSITION means the holder had no adapter position when the menu was built.
        if (id == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                if (canSetWallpaper) {
                    boolean hasWallPaperPermission = true;
                    // Code and position are stored before any prompt, because the grant arrives
                    // later in onRequestPermissionsResult.
                    pendingRequestCode = WRITE_STORAGE_REQUEST_CODE;
                    selectedPosition = id;
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        hasWallPaperPermission = false;
                        // The rationale dialog only requests the permission on the positive
                        // button; the negative button leaves the request unmade.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String request = getString(R.string.file_save_permission_request);

                            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery213026.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
                                    }
                                }
                            };

                            android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(this);
                            alertDialog.setMessage(request).setPositiveButton(android.R.string.yes, clickListener).setNegativeButton(android.R.string.no, clickListener).create().show();
                        } else {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_STORAGE_REQUEST_CODE);
                        }
                    }
                    // When the permission is missing, the method still returns true; the wallpaper
                    // is set later only if onRequestPermissionsResult reports a grant.
                    if (hasWallPaperPermission) {
                        setWallpaper(selectedPosition);
                    }
                }
                return true;
            case 2:
                break;
            case 3:
                if (!canShare) {
                    break;
                }
                if (canShare) {
                    sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("image/jpeg");

                    // The share URI is the asset path appended to the FileAssetProvider authority,
                    // so the receiving app reads the asset through that provider. The MIME type is
                    // image/jpeg whatever the extension, and an empty entry sends no intent.
                    filename = getAssetPath(id);
                    if (filename != "") {
                        uri = Uri.parse("content://melriren.nbahd.wallpapers.provider.FileAssetProvider/"
                                .concat(filename));

                        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        sharingIntent = Intent.createChooser(sharingIntent, getString(R.string.share_using));
                    } else {
                        sharingIntent = null;
                    }
                }
                if (sharingIntent != null) {
                    startActivity(sharingIntent);
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Shows the success toast only when wallpaperPending is set, so wallpaper changes from the
     * chooser path or from elsewhere produce no toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver is registered first, so a wallpaper change started from this screen is seen
        // for as long as the activity lives.
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

        registerReceiver(wallpaperReceiver, intentFilter);

        if (themeIndex == -1) {
            themeIndex = ThemeHelper.getThemeIndex(this);
        }

        setToolbarTitle(R.string.Gallery213026_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // The starting width is a third of the shorter side. The column count is rounded up,
            // and the width is then spread evenly. For 1080x1000: min(360,333)=333; 1080/333=3,
            // but 3.24>3 gives 4 columns; the width becomes 1080/4=270.
            itemWidth = Math.min((display.getWidth() / 3), (display.getHeight() / 3));
            spanCount = display.getWidth() / itemWidth;
            if (spanCount < display.getWidth() / (double) itemWidth) {
                spanCount++;
            }
            itemWidth = display.getWidth() / spanCount;

            recyclerView.setHasFixedSize(true);

            // Mirrors layoutType: grid for 1, list otherwise.
            switch (layoutType) {
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                }
                break;
                case 1: {
                    layoutManager = new GridLayoutManager(this, spanCount);
                }
                break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // Set adapter on recyclerView
            adapter = new PhotoAdapter(this, itemWidth, this);
            // Spacing only suits the grid, so the decoration is added only for layoutType 1, with
            // a spacing argument of 4.
            if (layoutType == 1) {
                GridSpacingDecoration itemDecoration = new GridSpacingDecoration(this, 4f);
                recyclerView.addItemDecoration(itemDecoration);
            }
            recyclerView.setAdapter(adapter);
        }

        LinearLayout contentAdContainer = (LinearLayout) findViewById(R.id.contentAdLayout);
        // The content ad is loaded here and again in onDelayedAdLoad.
        AdLoader.loadContentAd(this, contentAdContainer);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdContainer = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadContentAd(this, contentAdContainer);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery213026_activity_title);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; the same receiver instance is needed for both
        // calls.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected boolean isParentReachable() {
        // The static checker is shared by all instances of this activity.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }


    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    /**
     * Supplies one square thumbnail per entry of photo_index_files, each loaded through the shared
     * ImageCache from gallery_0. Clicks and context menus go to the PhotoClickListener it was
     * given.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private ImageCache imageLoader = null;
        private int thumbSize;
        private PhotoClickListener clickListener;
        Resources resources;
        int fileArrayId = R.array.Gallery213026_photo_index_files;
        String[] photoFiles;

        public PhotoAdapter(Context context, int thumbSize, PhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            this.resources = context.getResources();
            photoFiles = resources.getStringArray(fileArrayId);
            this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                String path = "Gallery213026/gallery_0/" + photoFiles[position];
                ImageLoadCallback loadCallback = new ImageLoadCallback(thumbnailHolder.thumbnail, path);
                thumbnailHolder.thumbnail.setTag(path);
                final BitmapDrawable b = imageLoader.loadDrawable(path, loadCallback);
                if (b != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(b);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // Each holder gets the square edge length and the click listener captured in the
            // constructor.
            return new ThumbnailHolder(view, this.thumbSize, this.clickListener);
        }

        /**
         * Routes a tap to openPhotoDetail and builds the long-press menu, both keyed by the
         * holder's adapter position.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public ThumbnailHolder(View v, int thumbSize, PhotoClickListener l) {
                super(v);
                clickListener = l;
                v.setOnClickListener(this);
                // Without either action there is no menu to show, so the listener is only attached
                // when one is enabled.
                if (canSetWallpaper || canShare) {
                    v.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Makes the thumbnail a thumbSize square; this relies on the thumbnail's
                    // parent in index_grid_entry being a LinearLayout.
                    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(thumbSize, thumbSize);
                    thumbnail.setLayoutParams(layoutParam);
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    int position = getAdapterPosition();
                    clickListener.openPhotoDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // getAdapterPosition can be RecyclerView.NO_POSITION during an adapter update;
                // onContextItemSelected passes such items to super.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void openPhotoDetail(int position) {
        try {
            Class clazz = Class.forName("melriren.nbahd.wallpapers.Gallery213026_Content");

            Intent intent = new Intent(Gallery213026.this, clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);

            ActivityLauncher.launch(Gallery213026.this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent activity class names come from a shared string-array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }
}
