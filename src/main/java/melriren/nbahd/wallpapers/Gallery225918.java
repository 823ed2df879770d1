/*
 * A thumbnail gallery screen that lists bundled image assets in a grid. Tapping a cell opens a
 * detail screen, and a long press offers "set as wallpaper" and "share". The wallpaper path runs
 * from the context menu through a storage-permission check into setWallpaperFromAsset. That either
 * streams the asset straight into WallpaperManager, or copies it to the public Pictures folder,
 * registers it in MediaStore and starts a "set as" chooser. pendingItemId carries the chosen
 * position across the asynchronous permission prompt. wallpaperPending links a direct wallpaper
 * set to the WALLPAPER_CHANGED receiver, which is registered in onCreate and unregistered in
 * onDestroy.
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

public class Gallery225918 extends AndromoActivity implements PhotoClickListener {
    /**
     * Read once when the class loads and shared by every instance; it gates the wallpaper menu
     * entry, the holder's context-menu listener and each wallpaper method.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    /**
     * Only tested when building the share menu entry and when handling it.
     */
    private static boolean shareEnabled = true;
    /**
     * Shared static checker, used only by isParentReachable.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    /**
     * -1 marks the theme index as not yet read.
     */
    int themeIndex = -1;
    private int lastIndex = -1;
    /**
     * True from the moment setWallpaperGoogleStyle starts until the next WALLPAPER_CHANGED
     * broadcast or an IOException; wallpaper changes made elsewhere while it is false show no
     * toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Final, so the same instance registered in onCreate is the one unregistered in onDestroy.
     */
    private final BroadcastReceiver changeReceiver = new WallpaperChangeReceiver();

    private Uri saveWallpaperFile(int index, boolean forWallpaper) {
        String assetPath = getAssetPath(index);
        Uri uri = null;
        if (assetPath != "") {
            uri = Uri.parse(assetPath);
        }

        if (uri == null) {
            return null;
        }

        String name = uri.getLastPathSegment();

        // The extension keeps its leading dot, for example ".png", because uniqueFileUrl appends
        // it directly to the base name.
        String extension = name.substring(name.lastIndexOf("."));
        String baseName = name;

        if (forWallpaper) {
            if (name == null || "".equals(name)) {
                baseName = "wallpaper";
                extension = ".jpg";
            } else {
                baseName = "wallpaper";
                extension = name.substring(name.lastIndexOf("."));
            }
        } else {
            if (name == null || "".equals(name)) {
                baseName = "image";
                extension = ".jpg";
            }
        }

        File folder;
        // On API 8 and later the public Pictures directory comes from the platform; older versions
        // build the same path by hand under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Basketball Wallpapers HD");
        } else {
            folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Basketball Wallpapers HD");
        }

        // Parent folders are created on demand, so the first save on a device also creates the
        // subfolder.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String folderPath = folder.getAbsolutePath();
        // If folderPath is null, then something went wrong
        String fileUrl = null;
        if (folderPath != null) {
            // Picks a name that no existing file uses, so earlier saves are never overwritten.
            fileUrl = uniqueFileUrl(folderPath, baseName, extension);
        }
        uri = null;
        if (fileUrl != null) uri = Uri.parse(fileUrl);
        File file = null;
        if (uri != null) {
            file = new File(uri.getPath());
        }
        if (file != null) {
            try {
                // openFd works only for assets stored uncompressed in the package; otherwise it
                // throws an IOException, which is logged and shown here, and a partial copy is
                // removed. The URI is still returned, and findMediaUri then returns null because
                // the file does not exist.
                AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
                copyStream(afd, file);
                // Asks the media scanner to index the new file. findMediaUri does not wait for
                // this scan; it inserts its own row when none exists yet.
                Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                sendBroadcast(media);
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
        return uri;
    }

    /**
     * Resolves a file to a MediaStore images content URI by matching its absolute path against the
     * DATA column, for example ".../images/media/42" for row id 42. When no row matches but the
     * file exists, it inserts a row holding only the path and returns the new row's URI. A missing
     * file gives null. The cursor is closed on both branches before returning.
     */
    private static Uri findMediaUri(Context context, File file) {
        String path = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{ MediaStore.Images.ImageColumns._ID },
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[] { path },
                null
        );
        if (cursor != null && cursor.moveToFirst()) {
            final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, path);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    private static String uniqueFileUrl(String folderPath, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(folderPath, fileName);
        int count = 0;
        while (file.exists()) { // returns false in case of an I/O error, too
            count++;
            fileName = baseName + count + extension;
            file = new File(folderPath, fileName);
        }
        return "file://" + folderPath + File.separator + fileName;
    }
    
    /**
     * Copies the asset through buffered streams in 8 KB chunks. Errors are printed and rethrown so
     * the caller can delete the partial file and report failure. The finally block closes both
     * streams.
     */
    private static void copyStream(AssetFileDescriptor afd, File destinationFile) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(afd.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(destinationFile));
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (input != null) input.close();
                if (output != null) output.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a grid position to "Gallery225918/gallery_6/" plus the matching entry of the
     * photo_files array, or "" when that entry is empty. The adapter takes its thumbnails from a
     * different array, photo_index_files, so both arrays must list the same photos in the same
     * order. An index beyond the array throws ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int index) {
        String result = "";
        Resources res = getResources();
        String[] photoFiles = res.getStringArray(R.array.Gallery225918_photo_files);
        if (!"".equals(photoFiles[index])) {
            result = "Gallery225918/gallery_6/" + photoFiles[index];
        }
        return result;
    }

    private void setWallpaperFromAsset(final int index) {
        if (wallpaperEnabled) {
            // The direct WallpaperManager route is used only before Gingerbread when no chooser is
            // available; every other device goes through the save-and-chooser route.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.canUseChooser()) {
                setWallpaperGoogleStyle(index);
            } else {
                setWallpaperSamsungStyle(index);
            }
        }
    }

    /**
     * Streams the asset straight into WallpaperManager.setStream with no copy on storage.
     * wallpaperPending is raised first so that the broadcast this set triggers shows the success
     * toast. The inner finally closes the asset stream even when setStream throws. An IOException
     * lowers the flag again and shows the failure toast.
     */
    private void setWallpaperGoogleStyle(final int index) {
        String path = getAssetPath(index);
        if (path != "") {
            try {
                wallpaperPending = true;
                InputStream ims = getResources().getAssets().open(path);
                WallpaperManager manager = WallpaperManager.getInstance(this);
                try {
                    manager.setStream(ims);
                } finally {
                    ims.close();
                }
                getActivityTitleForAnalytics();
            } catch (IOException e) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Saves a copy of the asset and turns it into a MediaStore content URI. It then offers it
     * through an ACTION_ATTACH_DATA chooser, the system's "set as" flow, with read and write
     * grants for the receiving app. When MediaStore yields no URI, nothing is launched and no
     * message is shown.
     */
    private void setWallpaperSamsungStyle(final int index) {
        if (wallpaperEnabled) {
            String path = getAssetPath(index);
            if (path != "") {
                Uri uri = saveWallpaperFile(index, wallpaperEnabled);
                File destinationFile = new File(uri.getPath());
                Uri mediaUri = findMediaUri(this, destinationFile);

                if (mediaUri != null)  {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    String title = getString(R.string.set_as_chooser_title);
                    Intent chooser = Intent.createChooser(intent, title);
                    // NEW_TASK lets the chosen app run in its own task rather than on top of this
                    // gallery.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException notFound) {
                        // When no app handles the chooser, a WallpaperSupport fallback screen is
                        // preferred; if none exists, the direct WallpaperManager route is tried
                        // instead.
                        if (WallpaperSupport.hasFallback()) {
                            WallpaperSupport.showFallback(this);
                        } else {
                            try {
                                setWallpaperGoogleStyle(index);
                            } catch (NullPointerException ignore) {

                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void openPhotoDetail(int index) {
        try {
            Class detailClass = Class.forName("melriren.nbahd.wallpapers.Gallery225918_Content");
            Intent intent = new Intent(this, detailClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            ActivityLauncher.launch(this, intent);
        }
        catch (ClassNotFoundException e) {
        }
    }

    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Computed in onCreate from the display size; until then it is 0.
     */
    private int thumbnailSize = 0;
    private int spanCount = 0;

    /**
     * 1 selects the grid layout and the spacing decoration; 0 or any other value gives a vertical
     * list.
     */
    private int layoutStyle = 1;

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery225918_activity_title);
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

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared checker with the "material" key.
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
     * The position picked in the context menu, kept so onRequestPermissionsResult can set that
     * same photo once the user answers the prompt.
     */
    private int pendingItemId;
    /**
     * Set to 2, the code that onRequestPermissionsResult matches for the wallpaper request.
     */
    int permissionRequestCode;
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item position is stored in the Item ID
        int itemId = item.getItemId();
        // NO_POSITION means the holder had no adapter position when the menu was built.
        if (itemId == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        // Group ids match the ones ThumbnailHolder.onCreateContextMenu passes to menu.add: 1 for
        // wallpaper and 3 for share; group 2 is consumed without action.
        switch (item.getGroupId()) {
            case 1: //photo_context_menu_wallpaper
                if (wallpaperEnabled) {
                    permissionRequestCode = 2;
                    pendingItemId = itemId;
                    // The save-and-chooser route writes to public external storage, so
                    // WRITE_EXTERNAL_STORAGE is checked first. When the system asks for a
                    // rationale, a yes/no dialog is shown and only "yes" triggers the request.
                    // Either way, the wallpaper is set later, in onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String wallpaperPermissionMessage = getString(R.string.file_save_permission_request);
                            final DialogInterface.OnClickListener permissionDialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery225918.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                    }
                                }
                            };
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                            builder.setMessage(wallpaperPermissionMessage)
                                    .setPositiveButton(android.R.string.yes, permissionDialogClickListener)
                                    .setNegativeButton(android.R.string.no, permissionDialogClickListener)
                                    .create().show();
                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    } else {
                        // The permission is already held, so the wallpaper is set immediately.
                        setWallpaperFromAsset(pendingItemId);
                    }
                }
                return true;
            case 2:
                return true;
            case 3: //photo_context_menu_share
    if (shareEnabled) {
                Intent intent = null;
                if (shareEnabled) {
                    intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("image/jpeg");
                    String assetPath = getAssetPath(itemId);
                    // An empty asset path leaves the intent null, so nothing is started.
                    if (assetPath != "") {
                        // The stream is a content URI under this package's provider authority with
                        // the asset path appended, so no copy on storage is needed for sharing.
                        // The type is declared as image/jpeg whatever the asset's extension.
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://melriren.nbahd.wallpapers.provider.FileAssetProvider/" + assetPath));
                        intent = Intent.createChooser(intent, getString(R.string.share_using));
                    } else {
                        intent = null;
                    }
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }
                return true;

            default:

                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole life of the activity, including while it is paused or stopped,
        // so a wallpaper change that finishes in the background still clears wallpaperPending.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(changeReceiver, filter);
        // The theme index is read only once, on the first create.
        if (themeIndex == -1) {
            themeIndex = ThemeHelper.getThemeIndex(this);
        }
        setToolbarTitle(R.string.Gallery225918_activity_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Each cell starts as a third of the shorter screen side, and the column count is
            // rounded up so the columns fill the width exactly. At 1920x1080: min(640, 360) = 360,
            // then 1920/360 = 5, and 5 < 5.33 raises it to 6, so cells become 1920/6 = 320 px. At
            // 1080x1920 the result is 3 columns of 360 px.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / thumbnailSize;
            if (spanCount < display.getWidth() / (double)thumbnailSize)
                spanCount += 1;

            thumbnailSize = display.getWidth() / spanCount;
            recyclerView.setHasFixedSize(true);
            switch (layoutStyle) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            // The adapter receives the final cell size and this activity as its click listener,
            // which routes taps to openPhotoDetail.
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutStyle == 1) {
                float spacing = 4.0F;
                // The 4.0 spacing decoration is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, spacing));
            }
            recyclerView.setAdapter(adapter);
        }


        LinearLayout bannerContainer = (LinearLayout) findViewById(R.id.contentAdLayout);
        // The banner container is filled here and filled again in onDelayedAdLoad.
        AdLoader.loadContentAd(this, bannerContainer);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        final LinearLayout bannerContainer = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadContentAd(this, bannerContainer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(changeReceiver);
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
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only the wallpaper request is handled here; a denial or an empty result leaves the
            // request unanswered with no message.
            case 2: { // Wallpaper
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    setWallpaperFromAsset(pendingItemId);

                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
     * Shows the success toast only for a wallpaper set this screen started, then clears the flag
     * so later changes stay silent.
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
     * Binds one grid cell per entry of the photo_index_files array, and loads each thumbnail
     * through the shared ImageCache under the same asset folder that getAssetPath uses.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private ImageCache imageCache = null;
        int photoFilesArrayId = R.array.Gallery225918_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private final LayoutInflater inflater;
        private int thumbnailSize;
        private PhotoClickListener clickListener;

        public final static class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private PhotoClickListener clickListener = null;
            ImageView thumbnail = null;

            /**
             * Fixes each thumbnail to a square of thumbnailSize pixels. It attaches the
             * context-menu listener only when at least one menu action is enabled.
             */
            public ThumbnailHolder(final View itemView, int thumbnailSize, PhotoClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // The current adapter position, not the one at bind time, so taps stay correct
                    // after items shift.
                    int position = getAdapterPosition(); // gets item position
                    clickListener.openPhotoDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Save the position of the clicked item for context operations later
                int position = getAdapterPosition(); // gets item position
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                //noinspection ConstantConditions
                if (wallpaperEnabled) {
                    // The adapter position is stored as the item id; onContextItemSelected reads
                    // it back as the photo index and passes NO_POSITION on to the superclass.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                //noinspection ConstantConditions
                if(shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder)holder;
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                String asset = "Gallery225918/gallery_6/" + photoFiles[position];
                ImageLoadCallback callback = new ImageLoadCallback(thumbnailHolder.thumbnail, asset);
                // The tag holds the asset path while a load may still be pending. It is cleared
                // when the cache returns a drawable at once; when the cache returns null, the view
                // keeps its tag and the callback receives the result.
                thumbnailHolder.thumbnail.setTag(asset);
                BitmapDrawable bitmapDrawable = imageCache.loadDrawable(asset, callback);
                if (bitmapDrawable != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(bitmapDrawable);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item is inflated against the parent for its layout params but not attached,
            // because RecyclerView attaches its item views itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(itemView, thumbnailSize, clickListener);
        }
    }
}
