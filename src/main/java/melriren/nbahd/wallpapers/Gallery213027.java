/*
 * Shows the gallery's thumbnails in a RecyclerView grid, opens a detail screen on a tap, and
 * offers set-as-wallpaper and share on a long press. The wallpaper action first makes sure the
 * storage write permission is held. It then either writes the asset straight into
 * WallpaperManager, or copies it to the public Pictures folder, registers it in the media store
 * and hands it to an attach-data chooser. Sharing points a send intent at a content provider Uri
 * built from the asset path. The nested adapter and view holder load thumbnails through ImageCache
 * and store each context menu item's position and action in its id and group.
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
import android.provider.MediaStore.Images.Media;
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
 * Photo index screen showing the gallery thumbnails in a grid.
 */

public class Gallery213027
        extends AndromoActivity
        implements PhotoClickListener
{

    /**
     * Assigned in onCreate only when the layout holds the recycler id; otherwise the grid, layout
     * manager and adapter all stay null.
     */
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;
    /**
     * -1 means not yet resolved; onCreate fills it from ThemeHelper the first time.
     */
    int themeIndex = -1;
    /**
     * Adapter position of the photo waiting on the storage permission, read back in
     * onRequestPermissionsResult because that callback only receives the request code.
     */
    private int selectedPosition;
    private int selectedIndex = -1;
    /**
     * Set just before a direct WallpaperManager write so the following change broadcast shows a
     * success toast; cleared by that toast or by a failed write.
     */
    private boolean wallpaperPending = false;
    /**
     * Set to 2 before a request; the rationale dialog passes this value, and
     * onRequestPermissionsResult acts only on code 2.
     */
    int permissionRequestCode;
    /**
     * Both are computed in onCreate from the display size; cellSize becomes the square thumbnail
     * edge handed to the adapter.
     */
    private int cellSize = 0;
    private int columnCount = 0;
    /**
     * 0 gives a single list, 1 a grid of columnCount columns with spacing decoration, and any
     * other value falls back to the list.
     */
    private int layoutMode = 1;

    // Whether the context menu offers setting a wallpaper and sharing
    private static boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
    private static boolean canShare = true;

    private static ParentChecker parentChecker = new ParentChecker();

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
     * unregistering a receiver that was never registered throws.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * The target activity is looked up by name at run time, so if that class is absent the
     * ClassNotFoundException is swallowed and the tap does nothing. CLEAR_TOP closes any
     * activities above an existing instance of that screen in the task. The position travels as
     * the index_position extra and can be RecyclerView.NO_POSITION if the holder was unbound.
     */
    @Override
    public final void openPhotoDetail(int position)
    {
        try
        {
            Class<?> clazz = Class.forName("melriren.nbahd.wallpapers.Gallery213027_Content");
            Intent intent = new Intent(Gallery213027.this, clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(Gallery213027.this, intent);
        }
        catch (ClassNotFoundException ignored)
        {
        }
    }

    /**
     * Copies the asset's bytes into dest in 8 KB chunks until read returns -1; FileOutputStream
     * creates or truncates dest. Errors are printed and rethrown so the caller can delete the
     * partial file, and both streams are closed in the finally block, input first.
     */
    private static void copyStream(AssetFileDescriptor fd, File dest) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            in = new BufferedInputStream(fd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));

            byte[] buffer = new byte[8192];
            for (int length; (length = in.read(buffer)) != -1; )
            {
                out.write(buffer, 0, length);
            }
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
            throw (ioe);
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
                if (out != null)
                {
                    out.close();
                }
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
                throw (ioe);
            }
        }
    }

    /**
     * Maps a grid position to the full-size asset path by indexing photo_files, which needs an
     * entry for every thumbnail position or the array lookup throws. An entry "a.jpg" gives
     * "Gallery213027/gallery_1/a.jpg"; an empty entry gives the empty string, which each caller
     * treats as nothing to do.
     */
    private String getAssetPath(int position)
    {

        String assetPath = "";
        String[] photoFiles;

        Resources resources = this.getResources();

        photoFiles = resources.getStringArray(R.array.Gallery213027_photo_files);
        assetPath = ("Gallery213027/gallery_1/");

        if (!"".equals(photoFiles[position]))
        {
            assetPath = assetPath.concat(photoFiles[position]);
        }
        else
        {
            assetPath = "";
        }

        return assetPath;

    }

    private Uri copyAssetToPictures(int position, boolean isWallpaper)
    {

        String assetPath = getAssetPath(position);
        Uri sourceUri = null;
        File exportFile = null;
        Uri exportUri = null;

        // If the file path isn't valid, bail out
        if (assetPath == "")
        {
            return exportUri;
        }

        // Parse the asset path to get its file name
        sourceUri = Uri.parse(assetPath);

        if (sourceUri != null)
        {
            String fileName = sourceUri.getLastPathSegment();
            String extension = fileName.substring(fileName.lastIndexOf("."));
            String baseName = fileName;

            if (isWallpaper)
            {
                if ((fileName != null) && !"".equals(fileName))
                {
                    baseName = "wallpaper";
                    extension = fileName.substring(fileName.lastIndexOf("."));
                }
                else
                {
                    baseName = "wallpaper";
                    extension = ".jpg";
                }
            }
            else
            {
                if ((fileName == null) || "".equals(fileName))
                {
                    baseName = "image";
                    extension = ".jpg";
                }
            }

            // Calculate the path to the file in question
            File file;
            String fileUri;
            // API level 8 added getExternalStoragePublicDirectory; older devices build the same
            // Pictures path by hand from the storage root.
            if (android.os.Build.VERSION.SDK_INT >= 8)
            {
                file = new File(
                        android.os.Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        File.separator + "Basketball Wallpapers HD"
                );
            }
            else
            {
                file = new File(
                        android.os.Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Basketball Wallpapers HD"
                );
            }

            // Try to make it if it doesn't exist
            if (!file.exists())
            {
                // If mkdirs cannot create the folder, opening the output file below throws an
                // IOException and the catch branch runs.
                file.mkdirs();
            }

            fileUri = file.getAbsolutePath();

            // Pick a file name that isn't taken yet
            if (fileUri != null)
            {
                fileUri = uniqueFileUri(fileUri, baseName, extension);
            }

            if (fileUri != null)
            {
                exportUri = Uri.parse(fileUri);

                if (exportUri != null)
                {
                    exportFile = new File(exportUri.getPath());
                }
            }

            if (exportFile != null)
            {
                // Create a stream to the Asset Descriptor itself
                try
                {
                    copyStream(getResources()
                            .getAssets()
                            .openFd(assetPath), exportFile);
                    // The scan broadcast asks the media scanner to index the new file so other
                    // apps can find it.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportUri));
                }
                catch (IOException ioe)
                {
                    ioe.printStackTrace();
                    // A failed copy is removed, so no partial file is registered or offered.
                    exportFile.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }

        return exportUri;

    }

    private static Uri findOrInsertMediaUri(Context context, File imageFile)
    {
        String path = imageFile.getAbsolutePath();

        String projection[] = new String[] { MediaStore.Images.Media._ID };
        Cursor c = context.getContentResolver()
                .query(Media.EXTERNAL_CONTENT_URI, projection, Media.DATA + "=? ",
                        new String[] { path }, null);

        if ((c != null) && c.moveToFirst())
        {
            // file path is already registered in media store, return its uri
            int id = c.getInt(c.getColumnIndex(Media._ID));
            // The cursor is closed on both paths, before returning the found id and before falling
            // through to the insert.
            c.close();
            return Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (c != null)
        {
            c.close();
        }
        if (imageFile.exists())
        {
            // file is not in the media store yet, but it exists, insert the
            // entry into media store and return the new entry's uri
            ContentValues values = new ContentValues();
            values.put(Media.DATA, path);

            return context.getContentResolver()
                    .insert(Media.EXTERNAL_CONTENT_URI, values);
        }

        return null;

    }

    private static String uniqueFileUri(String directory, String fileName, String extension)
    {
        // Check to see if the given path is already taken. If so, auto-number it

        String finalFile = fileName + extension;

        File testFile = new File(directory, finalFile);

        for (int i = 1; testFile.exists(); i++)
        {
            finalFile = fileName + i + extension;
            testFile = new File(directory, finalFile);
        }

        return "file://" + directory + File.separator + finalFile;

    }

    /**
     * Does nothing when wallpaper setting is disabled. Below Gingerbread, and only when
     * WallpaperSupport.canUseChooser is false, the asset stream goes straight into
     * WallpaperManager; every other case takes the chooser route in setAsWallpaper.
     */
    private void applyWallpaper(int position)
    {
        if (canSetWallpaper)
        {
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) &&
                    !WallpaperSupport.canUseChooser())
            {
                String assetPath = getAssetPath(position);

                if (assetPath != "")
                {
                    try
                    {
                        // Raised before setStream so the ACTION_WALLPAPER_CHANGED broadcast after
                        // a successful write finds it set and shows the success toast; the
                        // IOException branch lowers it again.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(assetPath);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        try
                        {
                            wm.setStream(is);
                        }
                        finally
                        {
                            // Closed in finally so the asset stream is released whether or not
                            // setStream throws.
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this,
                                R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else
            {
                setAsWallpaper(position);
            }
        }
    }

    /**
     * Exports the asset to Pictures, registers it in the media store and offers it through an
     * ACTION_ATTACH_DATA chooser, where the user picks the app that sets it. The grant flags let
     * the chosen app open the media Uri, and NEW_TASK starts the chooser in its own task. If no
     * activity handles the chooser, WallpaperSupport's fallback is shown when one exists;
     * otherwise the asset is written directly as in applyWallpaper.
     */
    private void setAsWallpaper(int position)
    {

        File copiedFile;
        Intent attachIntent;
        Intent chooser;

        if (canSetWallpaper)
        {
            String assetPath = getAssetPath(position);

            if (assetPath != "")
            {
                // canSetWallpaper is true inside this block, so the copy is always named wallpaper
                // with the asset's extension.
                Uri copyUri = copyAssetToPictures(position, canSetWallpaper);
                // Register the copied image with the media store
                copiedFile = new File(copyUri.getPath());
                Uri imageMediaUri = findOrInsertMediaUri(this, copiedFile);

                if (imageMediaUri != null)
                {
                    attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachIntent.setDataAndType(imageMediaUri, "image/*");
                    attachIntent.putExtra("mimeType", "image/*");
                    attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try
                    {
                        startActivity(chooser);
                    }
                    catch (ActivityNotFoundException ex)
                    {
                        // If we don't have a handler for that intent, fall back to another way
                        if (WallpaperSupport.hasFallback())
                        {
                            WallpaperSupport.showFallback(this);
                        }
                        else
                        {
                            try
                            {
                                if (assetPath != "")
                                {
                                    try
                                    {
                                        wallpaperPending = true;
                                        InputStream is = getResources().getAssets().open(assetPath);
                                        WallpaperManager wm = WallpaperManager.getInstance(this);
                                        try
                                        {
                                            wm.setStream(is);
                                        }
                                        finally
                                        {
                                            is.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    }
                                    catch (IOException e)
                                    {
                                        wallpaperPending = false;
                                        Toast.makeText(this,
                                                R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }

                            catch (java.lang.NullPointerException npe)
                            {
                                // A NullPointerException anywhere in the direct write ends the
                                // method quietly, with no toast.
                                return;
                            }
                        }

                    }
                }
            }

        }

    }

    /**
     * The inflated layout needs the recycler and contentAdLayout ids that onCreate looks up.
     */
    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery213027_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }

    /**
     * Class names from the activity_000_classes resource array, handed to the base activity as
     * this screen's parents.
     */
    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    protected boolean isParentReachable()
    {
        return parentChecker.isReachable(this,
                "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {

        // The item id is the adapter position set in onCreateContextMenu, and the group id selects
        // the action (1 is wallpaper, 3 is share). NO_POSITION means the holder was no longer
        // bound, so it is left to the superclass.
        int index = item.getItemId();
        Intent chooser;

        if (index != RecyclerView.NO_POSITION)
        {
            switch (item.getGroupId())
            {
                case 1:
                    if (canSetWallpaper)
                    {
                        // The position and request code are stored before any permission request,
                        // so the result callback can find the chosen photo again.
                        permissionRequestCode = 2;
                        selectedPosition = index;

                        if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED)
                        {

                            // True when the system reports the user declined before; only the
                            // dialog's positive button goes on to request the permission, and the
                            // negative button leaves the wallpaper unset.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            {

                                // Provide a rationale to the user
                                String message = getString(R.string.file_save_permission_request);

                                final DialogInterface.OnClickListener listener =
                                        new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id)
                                            {
                                                if (id == DialogInterface.BUTTON_POSITIVE)
                                                {
                                                    ActivityCompat.requestPermissions(Gallery213027.this,
                                                            new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                            permissionRequestCode);
                                                }
                                            }
                                        };

                                // Build the rationale dialog
                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);

                                // Present the dialog
                                builder
                                        .setMessage(message)

                                        .setPositiveButton(android.R.string.yes, listener)
                                        .setNegativeButton(android.R.string.no, listener)

                                        .create()
                                        .show();

                            }
                            else
                            {
                                // The literal 2 equals permissionRequestCode here, so the result
                                // reaches the branch onRequestPermissionsResult handles.
                                ActivityCompat.requestPermissions(this,
                                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                        2);
                            }

                        }
                        else
                        {
                            // The permission is already held, so the wallpaper is applied at once.
                            applyWallpaper(index);
                        }
                    }

                    return true;

                // Group 2 is consumed with no action; onCreateContextMenu adds only groups 1 and
                // 3.
                case 2:
                    return true;

                case 3:
                    // Share goes on to the code after the switch.
                    break;
                default:
                    return super.onContextItemSelected(item);
            }

            chooser = null;

            if (canShare)
            {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String assetPath = getAssetPath(index);
                if (assetPath != "")
                {
                    shareIntent.putExtra(android.content.Intent.EXTRA_STREAM,
                            Uri.parse("content://melriren.nbahd.wallpapers.provider.FileAssetProvider/"
                                    .concat(assetPath)));
                    chooser = Intent.createChooser(shareIntent,
                            getString(R.string.share_using));
                }
            }

            if (chooser != null)
            {
                startActivity(chooser);
            }

            return true;
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Only request code 2 is handled here; others go to the superclass. The wallpaper is applied
     * for selectedPosition when the first result is a grant, while a denial or an empty result
     * array from a cancelled request does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults)
    {
        if (requestCode != 2)
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // If request is cancelled, the result arrays are empty.
        if ((grantResults.length > 0)
                && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
        {

            applyWallpaper(selectedPosition);
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered at the start of creation so the success toast works for the activity's whole
        // life; onDestroy undoes it.
        registerReceiver(wallpaperReceiver, filter);

        if (themeIndex == -1)
        {
            themeIndex = ThemeHelper.getThemeIndex(this);
        }

        // Pass as string resource
        setToolbarTitle(R.string.Gallery213027_activity_title);

        // Load the recycler view

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null)
        {

            // Size each cell to a third of the smaller screen dimension
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // For a 1080x1920 portrait display this is min(360, 640) = 360; in landscape,
            // 1920x1080 gives min(640, 360) = 360.
            cellSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            // Divide the width by the width of a photo to get column count
            columnCount = display.getWidth() / cellSize;

            // If the entire photo width isn't taken up, add a column!
            if (columnCount < display.getWidth() / (double) cellSize)
            {
                // A 1000-pixel width with cellSize 333 gives 3 columns by integer division, but
                // 1000 / 333.0 is about 3.003, so a fourth column is added. A 1080-pixel width
                // gives exactly 1080 / 360 = 3 and stays at 3 columns.
                columnCount += 1;
            }

            // Spread the columns over the full width
            cellSize = display.getWidth() / columnCount;

            // cellSize has just been reset to width / columnCount, for example 1000 / 4 = 250, so
            // the columns fill the width apart from integer-division leftovers.
            recyclerView.setHasFixedSize(true);

            switch (layoutMode)
            {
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

            // The activity itself is the click listener, so taps on cells reach openPhotoDetail.
            photoAdapter = new PhotoAdapter(this, cellSize, this);

            if (layoutMode == 1)
            {
                // Spacing is added only in grid mode; 4.0F goes straight to GridSpacingDecoration.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(photoAdapter);
        }

        // onDelayedAdLoad repeats this same call with the same container.
        AdLoader.loadContentAd(this,
                (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        AdLoader.loadContentAd(this,
                (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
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

    /**
     * Runs on every wallpaper change broadcast but reports success only while wallpaperPending is
     * set, which only the direct WallpaperManager writes do. It then clears the flag, so a later
     * change from elsewhere shows no toast.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver
    {

        @Override
        public final void onReceive(Context ctx, Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(ctx, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }

    }

    /**
     * Feeds the grid from the photo_index_files array, one square cell of thumbnailSize per entry.
     * Thumbnail names come from this array, while full images come from photo_files through
     * getAssetPath, and both are indexed by the same position. As a static class it reads the
     * outer canSetWallpaper and canShare flags directly.
     */
    public final static class PhotoAdapter
            extends RecyclerView.Adapter
    {

        private ImageCache imageCache = null;
        int fileListResId = R.array.Gallery213027_photo_index_files;
        private final LayoutInflater inflater;
        String[] fileNames;
        Resources resources;
        private int thumbnailSize;
        private PhotoClickListener itemClickListener;

        public PhotoAdapter(final Context context,
                            int thumbnailSize, PhotoClickListener itemClickListener)
        {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();

            fileNames = resources
                    .getStringArray(fileListResId);

            this.thumbnailSize = thumbnailSize;
            this.itemClickListener = itemClickListener;

        }

        @Override
        public final int getItemCount()
        {
            return fileNames.length;
        }

        /**
         * Builds the thumbnail's asset name and asks ImageCache for it, passing a callback bound
         * to this ImageView and name. The view is tagged with the name first; when the cache
         * returns a drawable at once it is shown and the tag cleared, otherwise the image is left
         * to the callback. Each bind of a recycled holder writes a new tag.
         */
        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                           final int position)
        {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            if (viewHolder == null)
            {
                return;
            }

            if (viewHolder.thumbnail == null)
            {
                return;
            }

            final String resourceName = "Gallery213027/gallery_1/" + fileNames[position];

            // Get the bitmap and immediately assign it if it is cached

            final ImageLoadCallback imageLoadCallback = new ImageLoadCallback(
                    viewHolder.thumbnail, resourceName);

            viewHolder.thumbnail.setTag(resourceName);

            BitmapDrawable cachedDrawable = imageCache.loadDrawable(resourceName,
                    imageLoadCallback);

            if (cachedDrawable != null)
            {
                viewHolder.thumbnail.setImageDrawable(cachedDrawable);
                viewHolder.thumbnail.setTag(null);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // attachToRoot is false because RecyclerView adds the view to the parent itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(v, thumbnailSize, itemClickListener);
        }

        /**
         * Wires one grid cell: taps go to the shared PhotoClickListener and long presses build the
         * context menu.
         */
        public final static class PhotoViewHolder
                extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public PhotoViewHolder(View v, int size, PhotoClickListener clickListener)
            {

                super(v);

                this.clickListener = clickListener;

                v.setOnClickListener(this);

                // The context menu listener is attached only when at least one of its two actions
                // is enabled, so an empty menu never opens.
                if (canSetWallpaper || canShare)
                {
                    v.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) v.findViewById(R.id.thumbnail);

                if (thumbnail != null)
                {
                    // Fixes the thumbnail to a size by size square with LinearLayout params.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                    thumbnail.setLayoutParams(lp);
                }

            }

            @Override
            public final void onClick(View view)
            {
                if (clickListener != null)
                {
                    int position = getAdapterPosition();
                    clickListener.openPhotoDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                                  ContextMenu.ContextMenuInfo menuInfo)
            {

                // The position is read when the menu opens and stored as each item's id, so the
                // chosen action refers to that photo even if the holder is later rebound.
                int position = getAdapterPosition();
                int defaultOrder = 0;

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (canSetWallpaper)
                {
                    menu.add(1, position, defaultOrder, R.string.photo_context_menu_wallpaper);
                }

                if (canShare)
                {
                    menu.add(3, position, defaultOrder, R.string.photo_context_menu_share);
                }

            }

        }

    }

}
