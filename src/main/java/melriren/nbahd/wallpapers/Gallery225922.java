/*
 * Shows a grid of image thumbnails whose file names come from string-array resources, and acts on
 * taps and long presses. A tap opens the detail activity for that position. The long-press menu
 * offers wallpaper or share, and the item id carries the adapter position. For wallpaper, the code
 * checks the storage permission and then calls applyWallpaper. On most devices that copies the
 * asset into the public Pictures folder, resolves a MediaStore content URI and launches a "set as"
 * chooser; otherwise it streams the asset to WallpaperManager. The wallpaperPending flag links a
 * direct set to WallpaperSetReceiver's success toast, and selectedPosition carries the position
 * across the asynchronous permission request.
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
 * Acts as its own PhotoClickListener, so ThumbnailHolder taps come back to openPhotoDetail on this
 * activity.
 */
public class Gallery225922 extends AndromoActivity implements PhotoClickListener
{

    /**
     * Static so the static nested ThumbnailHolder can read it. It gates both the wallpaper menu
     * entry and every wallpaper path below.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    /**
     * Never reassigned here, so the share entry is always added to the long-press menu.
     */
    private static boolean shareEnabled = true;
    /**
     * One checker is shared by every instance of this activity.
     */
    private static ParentChecker parentChecker = new ParentChecker();
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    ThumbnailAdapter adapter;
    /**
     * -1 means no theme index has been looked up yet; onCreate fills it in.
     */
    int themeIndex = -1;
    /**
     * Set to 2 before the rationale dialog, whose listener reads it later when it asks for the
     * permission.
     */
    int permissionRequestCode;

    /**
     * Holds the long-pressed position so onRequestPermissionsResult can apply the wallpaper after
     * the user answers.
     */
    private int selectedPosition;
    private int lastIndex = -1;
    /**
     * True only between starting a direct WallpaperManager set and either its failure or the next
     * WALLPAPER_CHANGED broadcast.
     */
    private boolean wallpaperPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives broadcasts while
     * the activity exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Both are computed from the display size in onCreate; columnWidth becomes the square
     * thumbnail size.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing; 0 or any other value selects a single-column list.
     */
    private int layoutType = 1;

    public Gallery225922()
    {
        super();
    }

    /**
     * Copies one asset into a subfolder of the public Pictures directory and returns a file URI
     * for the copy. Wallpaper copies are renamed to "wallpaper" but keep the asset's extension, so
     * asset "a.png" becomes wallpaper.png, then wallpaper1.png, and so on. Other copies keep the
     * asset's own name.
     */
    final private Uri copyAssetToPictures(final int position, final boolean isWallpaper)
    {
        String assetFile = getAssetPath(position);

        if (assetFile != "")
        {
            Uri assetUri = Uri.parse(assetFile);
            if (assetUri != null)
            {
                String fileName = assetUri.getLastPathSegment();
                // The extension keeps its leading dot, so it can be appended straight to the new
                // base name.
                String fileType = fileName.substring(fileName.lastIndexOf("."));

                if (isWallpaper)
                {
                    if (fileName == null || "".equals(fileName))
                    {
                        fileName = "wallpaper";
                        fileType = ".jpg";
                    } else
                    {
                        fileType = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else
                {
                    if (fileName == null || "".equals(fileName))
                    {
                        fileName = "image";
                        fileType = ".jpg";
                    }
                }


                //set a target file directory in the public Pictures directory
                File destDir = null;
                // Both branches name the same subfolder under Pictures; the public-directory call
                // is used from API 8 up.
                if (Build.VERSION.SDK_INT >= 8)
                    destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Basketball Wallpapers HD");
                else
                    destDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Basketball Wallpapers HD");


                //check if we have a directory, and if not make one
                if (!destDir.exists())
                    destDir.mkdirs();

                //set the full destination path including filename
                String destPath = destDir.getAbsolutePath();
                if (destPath != null)
                    destPath = uniqueFileUri(destPath, fileName, fileType);

                //create a file URI for this file
                Uri destUri = null;
                File destFile = null;

                if (destPath != null)
                {
                    destUri = Uri.parse(destPath);
                    if (destUri != null)
                        destFile = new File(destUri.getPath());
                }

                if (destFile != null)
                {
                    try
                    {
                        // AssetManager.openFd only succeeds for assets stored uncompressed in the
                        // package; for any other asset it throws an IOException, which is handled
                        // below.
                        AssetFileDescriptor source = getResources().getAssets().openFd(assetFile);
                        //copy the asset to the filesystem
                        copyStream(source, destFile);
                        //make sure we send a broadcast to the media scanner for the new image
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                        // Removes any partly written copy so no broken image is left in the public
                        // folder.
                        destFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // The URI is returned whether or not the copy above completed; a failed copy is
                // removed, so no media row is made for it. null is returned only when there is no
                // asset path or the path does not parse.
                return destUri;
            }
        }
        return null;
    }

    /**
     * Resolves a file to a MediaStore images content URI. It first searches for an existing row
     * whose _data column equals the absolute path and appends that row's id, so id 42 gives the
     * external images URI plus "/42". Otherwise it inserts a row holding only _data, but only if
     * the file exists. It returns null when neither step applies.
     */
    private static Uri findOrInsertMediaUri(Context context, File file)
    {
        String path = file.getAbsolutePath();

        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{BaseColumns._ID}, "_data=? ", new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst())
        {
            int idIndex = cursor.getColumnIndex(BaseColumns._ID);
            int id = cursor.getInt(idIndex);
            // The cursor is closed before returning on the found path, and separately below on the
            // not-found path.
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }

        if (cursor != null)
        {
            cursor.close();
        }
        if (file.exists())
        {
            ContentValues values = new ContentValues();
            values.put("_data", path);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        return null;
    }


    /**
     * Checks to see if a file exists using the given string as the file path. If it does, a sequential
     * digit is appended to the last path segment and the check is performed again.
     */
    final private static String uniqueFileUri(String assetPath, String lastPathSegment, String extension)
    {
        String destFile = lastPathSegment + extension;
        File fileCheck = new File(assetPath, destFile);

        int count = 0;
        while (fileCheck.exists())
        {
            count++;
            destFile = lastPathSegment + count + extension;
            fileCheck = new File(assetPath, destFile);
        }

        return "file://" + assetPath + File.separator + destFile;
    }

    /**
     * Accepts an asset file descriptor and a file to copy it to
     */
    private static void copyStream(AssetFileDescriptor source, File dest) throws IOException
    {
        InputStream is = null;
        OutputStream os = null;

        try
        {
            byte[] buf = new byte[8192];
            is = new BufferedInputStream(source.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(dest));

            int read;
            while ((read = is.read(buf)) != -1)
            {
                os.write(buf, 0, read);
            }
        } catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        } finally
        {
            try
            {
                // Closing the BufferedOutputStream also flushes it, so the last buffered bytes
                // reach the file only here.
                if (is != null)
                    is.close();
                if (os != null)
                    os.close();

            } catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }


    /**
     * Gets the asset path of an entry from the Gallery225922_photo_files array resource, or an empty
     * string if the entry is empty.
     */
    private String getAssetPath(final int position)
    {
        String assetPath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery225922_photo_files);
        if (!"".equals(photoFiles[position]))
            assetPath = "Gallery225922/gallery_9/" + photoFiles[position];
        return assetPath;
    }

    /**
     * Sets the wallpaper for the given position. On API 9+ (or when WallpaperSupport requires it) a
     * "set as" chooser is opened, otherwise the asset is passed straight to WallpaperManager#setStream.
     */
    private void applyWallpaper(final int position)
    {
        //make sure that the wallpaper feature is enabled
        if (wallpaperEnabled)
        {
            // Every device on API 9 or later takes the chooser path. The direct WallpaperManager
            // call below runs only below API 9 when WallpaperSupport.canUseChooser is false.
            if (Build.VERSION.SDK_INT >= 9 || WallpaperSupport.canUseChooser())
            {
                openSetAsChooser(position);
                return;
            }

            String assetFile = getAssetPath(position);
            if (assetFile != "")
            {
                try
                {
                    // The flag is raised before setStream because the change triggers the
                    // WALLPAPER_CHANGED broadcast that WallpaperSetReceiver uses to show the
                    // success toast.
                    wallpaperPending = true;
                    InputStream stream = getResources().getAssets().open(assetFile);
                    try
                    {
                        WallpaperManager.getInstance(this).setStream(stream);
                    } finally
                    {
                        // The asset stream is closed in finally whether or not setStream throws.
                        stream.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e)
                {
                    // Clearing the flag on failure stops a later, unrelated wallpaper change from
                    // producing the success toast.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * Attempts to open a "set as" chooser activity.
     */
    private void openSetAsChooser(final int position)
    {
        //make sure that the wallpaper feature is enabled
        if (wallpaperEnabled)
        {
            //try to get the asset path
            String assetFile = getAssetPath(position);
            if (assetFile != "")
            {
                // wallpaperEnabled is true inside this block, so the copy is always given the
                // "wallpaper" base name.
                Uri fileUri = copyAssetToPictures(position, wallpaperEnabled);
                File file = new File(fileUri.getPath());
                // Receiving apps are handed a MediaStore content URI, not the raw file path; if no
                // URI can be found or made, nothing is launched.
                Uri contentUri = findOrInsertMediaUri(this, file);

                if (contentUri != null)
                {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(contentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The grant flags extend read and write access on the content URI to the app
                    // the user picks.
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK makes the chooser start in its own task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    //launch the chooser
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        //check if setting the system wallpaper is possible
                        if (WallpaperSupport.hasFallback())
                        {
                            //prompt the user to change settings
                            WallpaperSupport.showFallback(this);
                        }
                        else
                        {
                            //fall back to setting the wallpaper directly
                            try
                            {
                                if (assetFile != "")
                                {
                                    try
                                    {
                                        // Same sequence as in applyWallpaper: raise the flag,
                                        // stream the asset, and clear the flag and show the
                                        // failure toast on an IOException.
                                        wallpaperPending = true;
                                        InputStream stream = getResources().getAssets().open(assetFile);
                                        try
                                        {
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        } finally
                                        {
                                            stream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e2)
                                    {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                    return;
                                }
                            } catch (NullPointerException e2)
                            {
                                // ignored
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Loads the detail activity by class name, passes the tapped position as the "index_position"
     * extra and uses CLEAR_TOP. If the class cannot be loaded, the tap does nothing.
     */
    @Override
    final public void openPhotoDetail(int position)
    {
        try
        {
            Class c = Class.forName("melriren.nbahd.wallpapers.Gallery225922_Content");
            Intent intent = new Intent(this, c);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e)
        {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery225922_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    /**
     * The parent activity names come from the shared activity_000_classes array.
     */
    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    /**
     * Reachability is delegated to the shared checker with the "material" key.
     */
    @Override
    protected boolean isParentReachable()
    {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * onCreateContextMenu puts the adapter position in the item id and the action in the group id:
     * 1 for wallpaper and 3 for share. Group 2 is consumed with no action. A NO_POSITION id, which
     * is -1 for a detached holder, and unknown groups go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item)
    {
        int position = item.getItemId();
        if (position != RecyclerView.NO_POSITION)
        {
            int group = item.getGroupId();
            switch (group)
            {
                case 1: //wallpaper
                    if (wallpaperEnabled)
                    {
                        //the storage permission is needed to save the wallpaper file
                        permissionRequestCode = 2;
                        // Stored before any permission request, because the request returns
                        // asynchronously through onRequestPermissionsResult.
                        selectedPosition = position;

                        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        // With the permission already granted, the wallpaper is applied at once.
                        // Otherwise a request is made, with or without a rationale dialog first.
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED)
                        {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // The yes and no buttons share this listener, and only the
                                        // positive button makes the request. Answering no leaves
                                        // the wallpaper unapplied.
                                        if (which == DialogInterface.BUTTON_POSITIVE)
                                            ActivityCompat.requestPermissions(Gallery225922.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.yes, okListener).setNegativeButton(android.R.string.no, okListener).create().show();
                            } else
                            {
                                // This uses the same request code 2 as permissionRequestCode, which
                                // onRequestPermissionsResult handles.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else
                        {
                            applyWallpaper(selectedPosition);
                        }
                    }
                    return true;
                case 2:
                    return true;
                case 3: //share
                    // The asset is shared through a content URI on the app's file asset provider,
                    // built from the provider authority plus the asset path, so no copy is
                    // written. The MIME type is always image/jpeg, whatever the file's extension.
                    if (shareEnabled)
                    {
                        Intent intent = null;
                        if (shareEnabled)
                        {
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            String assetFile = getAssetPath(position);
                            if (assetFile != "")
                            {
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://melriren.nbahd.wallpapers.provider.FileAssetProvider/" + assetFile));
                                intent = Intent.createChooser(intent, getString(R.string.share_using));
                            } else
                            {
                                // An empty array entry yields no intent, so the tap does nothing.
                                intent = null;
                            }
                        }

                        if (intent != null)
                        {
                            startActivity(intent);
                        }
                    }

                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        } else
        {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //register the wallpaper receiver
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver is registered first, so a wallpaper change that follows a direct set in
        // this activity reaches it.
        registerReceiver(wallpaperReceiver, filter);
        // themeIndex starts at -1, so the theme index is only looked up when no value has been set.
        if (themeIndex == -1)
            themeIndex = ThemeHelper.getThemeIndex(this);

        setToolbarTitle(R.string.Gallery225922_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null)
        {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Each column is at most a third of the shorter screen side, and the count is rounded
            // up. Example: a 1920x1080 display gives min(640, 360) = 360 and 1920 / 360 = 5. Since
            // 5 < 5.33 the count becomes 6, and the width is recomputed as 1920 / 6 = 320. A
            // 1080x1920 display gives exactly 3 columns of 360.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            if (columnCount < display.getWidth() / (double)columnWidth)
                columnCount++;

            // Spreading the width evenly over the rounded-up count makes the columns fill the
            // screen width, apart from integer remainder.
            columnWidth = display.getWidth() / columnCount;

            // The number of items is fixed by the string array, so item changes never resize the
            // RecyclerView itself.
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

            // specify an adapter
            adapter = new ThumbnailAdapter(this, columnWidth, this);

            // Spacing decoration is added only in grid mode, matching the layout-manager choice
            // above.
            if (layoutType == 1) {
                GridSpacingDecoration itemDecoration = new GridSpacingDecoration(this, 4.0f);
                recyclerView.addItemDecoration(itemDecoration);
            }
            recyclerView.setAdapter(adapter);
        }

        // The ad container is filled here and again in onDelayedAdLoad.
        LinearLayout bannerLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadContentAd(this, bannerLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        LinearLayout bannerLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadContentAd(this, bannerLayout);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        //unregister the wallpaper receiver
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 2:
                // Only request code 2 is handled here. An empty grantResults array, as happens
                // when the request is interrupted, or a denial does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    applyWallpaper(selectedPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_index_main);
    }


    // The thumbnail adapter
    public final static class ThumbnailAdapter extends RecyclerView.Adapter
    {
        /**
         * The thumbnails come from Gallery225922_photo_index_files, while the full assets come
         * from Gallery225922_photo_files; both arrays are indexed by the same position.
         */
        int fileArrayId = R.array.Gallery225922_photo_index_files;
        String[] photoFiles;
        Resources resources;

        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        private int columnWidth;
        private PhotoClickListener clickListener;

        /**
         * The file list is read once here, so the item count stays fixed for the adapter's
         * lifetime.
         */
        public ThumbnailAdapter(final Context context, final int columnWidth, final PhotoClickListener clickListener)
        {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(fileArrayId);
            this.columnWidth = columnWidth;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount()
        {
            return photoFiles.length;
        }

        /**
         * Each holder forwards taps to openPhotoDetail and supplies the long-press menu for its item.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            /**
             * Each thumbnail is forced to a gridSize-by-gridSize square, where gridSize is the
             * activity's computed column width.
             */
            public ThumbnailHolder(final View itemView, int gridSize, final PhotoClickListener listener)
            {
                super(itemView);

                this.clickListener = listener;
                itemView.setOnClickListener(this);
                // The long-press menu is attached only if at least one of its two actions is
                // enabled.
                if (wallpaperEnabled || shareEnabled)
                    itemView.setOnCreateContextMenuListener(this);

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                {
                    ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(gridSize, gridSize);
                    thumbnail.setLayoutParams(layoutParams);

                }
            }

            // Click Listener
            @Override
            public final void onClick(final View view)
            {
                if (clickListener != null)
                {
                    // The adapter position is passed on unchanged, even when it is NO_POSITION.
                    int position = getAdapterPosition();
                    clickListener.openPhotoDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo menuInfo)
            {
                // The position is stored as each menu item's id, and the group ids 1 and 3 are the
                // values the activity's switch tests.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled)
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);

                if (shareEnabled)
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            ThumbnailHolder thumbnailHolder = ((ThumbnailHolder) holder);
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null)
            {
                // The thumbnail's asset path uses the same gallery folder prefix as getAssetPath.
                String path = "Gallery225922/gallery_9/" + photoFiles[position];
                ImageLoadCallback loadCallback = new ImageLoadCallback(thumbnailHolder.thumbnail, path);
                // The path is set as the tag before the cache lookup and cleared when a drawable
                // comes back at once. A non-null tag therefore means the image was not yet
                // available when the view was bound.
                thumbnailHolder.thumbnail.setTag(path);
                BitmapDrawable drawable = imageCache.loadDrawable(path, loadCallback);
                if (drawable != null)
                {
                    thumbnailHolder.thumbnail.setImageDrawable(drawable);
                    thumbnailHolder.thumbnail.setTag(null);
                }

            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // create a new view
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            // Each holder gets the adapter's column width and click listener, so every cell has
            // the same size and routes taps to the activity.
            return new ThumbnailHolder(view, columnWidth, clickListener);
        }

    }

    /**
     * An inner class, so it reads and clears the owning activity's wallpaperPending flag.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(final Context context, final Intent intent)
        {
            // The success toast appears only for a change that a direct set in this activity
            // started. Clearing the flag limits it to one toast per set.
            if (wallpaperPending)
            {
                //let the user know that the wallpaper was set successfully
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
