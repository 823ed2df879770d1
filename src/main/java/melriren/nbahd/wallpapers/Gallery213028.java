/*
 * Shows a grid of wallpaper thumbnails listed in a string array of asset names, opens a detail
 * screen on tap, and offers a long-press menu to share an image or set it as wallpaper. onCreate
 * sizes square cells from the display and builds PhotoAdapter, whose view holders send taps back
 * through PhotoClickListener and build a context menu whose group id picks the action and whose
 * item id carries the adapter position. Setting a wallpaper first checks the storage permission,
 * keeping the position in pendingPosition until onRequestPermissionsResult. It then copies the
 * asset into the public Pictures folder, finds or inserts its MediaStore row and hands that to an
 * ACTION_ATTACH_DATA chooser, setting the stream through WallpaperManager directly only on older
 * APIs or when no chooser exists. wallpaperPending links such a direct set to the broadcast
 * receiver registered in onCreate, which toasts success once.
 */
package melriren.nbahd.wallpapers;

import android.Manifest;
import android.annotation.SuppressLint;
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

/**
 * Index screen of the gallery; it is also the PhotoClickListener given to every view holder, so a
 * tap on a cell lands in openPhotoDetail here.
 */
public class Gallery213028 extends AndromoActivity implements PhotoClickListener
{		
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;
	
	/**
	 * Cell width in pixels, computed in onCreate and passed to the adapter as the side of each
	 * square thumbnail.
	 */
	private int itemWidth = 0;
	private int spanCount = 0;
	
	int themeIndex = -1;

	/**
	 * Fixed at 1, so onCreate always builds a GridLayoutManager and adds the spacing decoration.
	 */
	private int layoutType = 1; // 0 - List, 1 - Grid
	
	/**
	 * Set to 2 just before a request so the rationale dialog's listener, which runs later, asks
	 * with the code onRequestPermissionsResult accepts.
	 */
	int permissionRequestCode;
	/**
	 * Position waiting for the storage permission; read again once the permission result arrives.
	 */
	private int pendingPosition;
	
	/**
	 * Shared by all instances of this activity; isParentReachable asks it with the key "material".
	 */
	private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy; the receiver stays live for the whole life
		// of the activity.
		registerReceiver(wallpaperChangeReceiver, filter);
    
		// -1 means no theme index is set yet, so the theme's value is used.
		if(this.themeIndex == -1)
			themeIndex = ThemeHelper.getThemeIndex(this);
         
		setToolbarTitle(R.string.Gallery213028_activity_title);
		
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
    	if (recyclerView != null)  	
		{
    		WindowManager w = (WindowManager)getSystemService(Context.WINDOW_SERVICE);		    	
		    Display d = w.getDefaultDisplay();
		    
		    // Worked example on a 1000x1920 display: min(333, 640) gives 333, and 1000/333 gives 3
		    // columns before the rounding check below.
		    itemWidth = Math.min(d.getWidth()/3, d.getHeight()/3);
		    spanCount = d.getWidth()/itemWidth;
		    
		    // Rounds the column count up when the width is not an exact multiple: 1000/333.0 is
		    // about 3.003, so 3 becomes 4; on 1080x1920 the division is exact (3.0) and it stays
		    // 3.
		    if(spanCount < d.getWidth()/(double)itemWidth)
		    	spanCount++;
		    
		    // Adjust item width to reflect spanning
		    itemWidth = d.getWidth()/spanCount;
		    
			// use this setting to improve performance if you know that changes
			// in content do not change the layout size of the RecyclerView
			recyclerView.setHasFixedSize(true);
	
			// choose a list or grid layout manager
			switch(layoutType)
			{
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
	
			adapter = new PhotoAdapter(this, itemWidth, this);

			// Spacing is added only in grid mode, after the layout manager is set and before the
			// adapter is attached.
			if(layoutType == 1)
			{
				// Add space around each cell
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}

			recyclerView.setAdapter(adapter);		
		}

    	// onDelayedAdLoad makes the same call again into the same container.
    	AdLoader.loadContentAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }
	
	@Override
	protected void setContentView()
	{
        setContentView(R.layout.photo_index_main);
	}
    
    protected boolean isDetailActivity()
    {
    	return false;
    }
    
    protected boolean getHandleCustomWindowColor()
    {
    	return false;
    }
	    
    protected String getActivityTitleForAnalytics()
    {
    	return getString(R.string.Gallery213028_activity_title);
    }
    
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }
    
    protected boolean isToolbarEnabled()
    {
    	return true;
    }

    /**
     * Supplies the superclass with the class names from the activity_000_classes array.
     */
    public String[] getParentClassNamesArray()
    {
    	return getResources().getStringArray(R.array.activity_000_classes);
    }
    
    protected boolean isParentReachable()
    {
    	return parentChecker.isReachable(this, "material");
    }
        
    public void onBackPressed() 
    {
    	super.onBackPressed();
    }
        
    public void onPause() 
    {    	
    	super.onPause();
    }
    
    public void onStart() 
    {    	
    	super.onStart();
    }
    
    public void onResume() 
    {    	
    	super.onResume();
    }
    
    public void onStop() 
    {    	
    	super.onStop();
    }
        
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(wallpaperChangeReceiver);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onDelayedAdLoad() 
    {
    	super.onDelayedAdLoad();
    	
    	AdLoader.loadContentAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only code 2, the storage request made for setting a wallpaper, is handled here; other
        // codes go to the superclass.
        if(requestCode != 2)
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        
        // grantResults can be empty when the request is interrupted; on denial or an empty result
        // nothing happens and pendingPosition is left as it is.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            setWallpaper(pendingPosition);
        }
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The item id is the adapter position and the group id is the action, both set in
        // onCreateContextMenu: group 1 is wallpaper and group 3 is share. NO_POSITION ids and unknown
        // groups go to the superclass. Group 2 is consumed without action.
        int position = item.getItemId();
        if(position != RecyclerView.NO_POSITION)
        {
            switch(item.getGroupId()) 
            {
                // Group 2 is consumed: the method returns true without doing anything.
                case 2:
                    break;
                case 3: // Photo List => Share
                    if(canShare) 
                    {
                        Intent intent = null;
                        if (canShare)
                        {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");

                            // An empty array entry gives an empty path, and no chooser is built.
                            String assetFile = getAssetPath(position);
                            if (assetFile != "")
                            {
                                // The stream URI is the provider authority followed by the asset
                                // path, e.g. an entry "a.jpg" gives
                                // ".../FileAssetProvider/Gallery213028/gallery_2/a.jpg".
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://melriren.nbahd.wallpapers.provider.FileAssetProvider/" + assetFile));
                                intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                        }

                        if (intent != null)
                        {
                            startActivity(intent);
                        }
                    }
                    break;                    
                case 1: // Photo List => Set Wallpaper
                    if(canSetWallpaper) 
                    {
                    	// Stored in the field because the dialog listener below reads it after
                    	// this method has returned.
                    	permissionRequestCode = 2;
                        
                        // Saved before any permission request so both the immediate path and
                        // onRequestPermissionsResult use the same position.
                        pendingPosition = position;
                        
                    	if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    	{
                    	    // Should we show an explanation?
                    	    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) 
                    	    {
                        		// Rationale dialog: Yes requests the permission, No closes the
                        		// dialog and drops the action.
                        		String message = getString(R.string.file_save_permission_request);
                        		
                        		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
                        		{
                        		    @Override
                        		    public void onClick(DialogInterface dialog, int which)
                        		    {
                        		        switch (which)
                        		        {
                        		            case DialogInterface.BUTTON_POSITIVE:
                        		            	ActivityCompat.requestPermissions(Gallery213028.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                        		                break;
                        		            case DialogInterface.BUTTON_NEGATIVE:
                        		                break;
                        		        }
                        		    }
                        		};
                        		
                        		AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        		builder.setMessage(message).setPositiveButton(android.R.string.yes, dialogClickListener)
                        		    .setNegativeButton(android.R.string.no, dialogClickListener).show();
                    	    } 
                    	    else 
                    	    {
                    	        // No explanation needed, we can request the permission.
                    	        ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    	    }
                    	}
                    	else
                    	{
                    		// Permission already held, so the wallpaper is set at once without a
                    		// result callback.
                    		setWallpaper(pendingPosition);
                    	}
                    }
                    break;
                default:
                    // Unknown groups fall through to the superclass, as do NO_POSITION ids below.
                    return super.onContextItemSelected(item);
            }
        }
        else
        {
            return super.onContextItemSelected(item);
        }
        return true;
    }
    
    /**
     * The system sends this broadcast on any wallpaper change; the toast appears only while
     * wallpaperPending is true, and clearing it limits the toast to one per set from this screen.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
    
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
        
    /**
     * Read once when the class loads, from FeatureFlags; the static value is also read by
     * PhotoViewHolder to decide which menu items appear.
     */
    private static boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
    private static boolean canShare = true;
    
    private int selectedPosition = -1;
    private boolean wallpaperPending = false;

    /**
     * Maps a position to a full asset path under Gallery213028/gallery_2/ using
     * Gallery213028_photo_files, while the thumbnails come from Gallery213028_photo_index_files,
     * so both arrays rely on the same order and the position must be within this array's length.
     */
    private String getAssetPath(int position) 
    {
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(R.array.Gallery213028_photo_files);
        String file = "";
        if (!"".equals(photoFiles[position])) 
        {
            file = "Gallery213028/gallery_2/" + photoFiles[position];
        }
        return file;
    }

    @SuppressWarnings("NewApi")
	private void setWallpaper(int position)
    {
        if(canSetWallpaper)
        {
            // On API 9 and up this always goes to the chooser; the direct WallpaperManager branch
            // runs only below API 9 when WallpaperSupport.canUseChooser() is false.
            if(Build.VERSION.SDK_INT >= 9 || WallpaperSupport.canUseChooser())
            {
                chooseWallpaperTarget(position);
            }
            else 
            {
                String file = getAssetPath(position);
                if (file != "") 
                {
                    try 
                    {
                        // Set before setStream so the change broadcast finds it true; reset in the
                        // catch so a failed set shows only the failure toast.
                        wallpaperPending = true;
                        InputStream stream = getResources().getAssets().open(file);                                
                        try
                        {
                            WallpaperManager.getInstance(this).setStream(stream);
                        }
                        finally
                        {
                            // In a finally block, so the asset stream is closed even when
                            // setStream throws.
                            stream.close();
                        }

                        getActivityTitleForAnalytics();
                    } 
                    catch (IOException ioe)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @SuppressWarnings("NewApi")
	private void chooseWallpaperTarget(int position)
    {    	
        if(canSetWallpaper)
        {
            String file = getAssetPath(position);
            if (file != "") 
            {
            	Uri uri = saveImageToGallery(position, canSetWallpaper);
            	Uri mediaUri = findMediaUri(this, new File(uri.getPath()));
            	
            	// A null result means the copy was missing, and nothing is shown to the user from
            	// here.
            	if(mediaUri != null)
            	{
	                // ACTION_ATTACH_DATA with an image type lists apps that can use the image,
	                // including "set as wallpaper" targets.
	                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
	                intent.setDataAndType(mediaUri, "image/*");
	                intent.putExtra("mimeType", "image/*");
	
	                // Lets the chosen app read the MediaStore content URI it receives.
	                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	                
	                Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
	                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                
	                getActivityTitleForAnalytics();
	                
	                try
	                {
	                    startActivity(chooser);
	                } 
	                catch (ActivityNotFoundException e) 
	                {
	                    // With no app to handle the chooser, a fallback from WallpaperSupport is
	                    // preferred; otherwise the asset is streamed straight into
	                    // WallpaperManager as in setWallpaper.
	                    if (WallpaperSupport.hasFallback()) 
	                    {
	                    	WallpaperSupport.showFallback(this);
	                    } 
	                    else 
	                    {
	                        try 
	                        {
	                            if (file != "") 
	                            {
	                                try 
	                                {
	                                    wallpaperPending = true;
	                                    InputStream stream = getResources().getAssets().open(file);                                
	                                    try
	                                    {
	                                        WallpaperManager.getInstance(this).setStream(stream);
	                                    }
	                                    finally
	                                    {
	                                        stream.close();
	                                    }
	
	                                    getActivityTitleForAnalytics();
	                                } 
	                                catch (IOException ioe)
	                                {
	                                    wallpaperPending = false;
	                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	                                }
	                            }
	                        } 
	                        catch (NullPointerException npe)
	                        {
	                        }
	                    }
	                }
            	}
            }
        }
    }
    
    @SuppressLint("InlinedApi")
    private Uri saveImageToGallery(int position, boolean setAsWallpaper)
    {
    	// Local variables
    	Uri uri = null;
        String file = getAssetPath(position);
        
        // Setup default name and extension for file
        String fileName = "";
        String fileExtension = ".jpg";
        
        if (file != "") 
        {
        	// The asset path is relative, so parsing it only serves to take its last segment as
        	// the file name.
        	uri = Uri.parse(file);                        	        	
        	if(uri != null)
        	{
        	    String assetName = uri.getLastPathSegment();
        	    // Keeps the dot with the extension, e.g. "pic.png" gives ".png".
        	    fileExtension = assetName.substring(assetName.lastIndexOf("."));
        	    
        	    // Sharing copies keep the asset name; wallpaper copies are named "wallpaper", so
        	    // repeats become wallpaper.jpg, wallpaper1.jpg and so on.
        	    if(!setAsWallpaper)
        	    {
					if(assetName != null && !"".equals(assetName))
					{
						fileName = assetName;
					}
					else
					{
						fileName = "image";
						fileExtension = ".jpg";
					}
        	    }
        	    else
        	    {
        	    	fileName = "wallpaper";
        	    		
					if(assetName != null && !"".equals(assetName))
					{
						fileExtension = assetName.substring(assetName.lastIndexOf("."));						
					}
					else
					{
						fileExtension = ".jpg";
					}
        	    }
                
                File dir = null;
                // API 8 added getExternalStoragePublicDirectory; older versions build the same
                // Pictures path by hand.
                if(Build.VERSION.SDK_INT >= 8)
                {
            		dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Basketball Wallpapers HD");
                }
                else
                {
                	dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Basketball Wallpapers HD");
                }

        		if(dir != null)
        		{
        			if(!dir.exists())
        			{
        				dir.mkdirs();
        			}
        			
        			String savePath = dir.getAbsolutePath();
        			if(savePath != null)
        			{
        				// Picks a name not yet on disk so an earlier copy is never overwritten.
        				savePath = uniqueFilePath(savePath, fileName, fileExtension);
        			}
                    
        			File saveFile = null;
        			if(savePath != null)
        			{
                        uri = Uri.parse(savePath);
                        saveFile = new File(uri.getPath());
        			}
        			else
        			{
        				uri = null;
        			}
                    
                    if(saveFile != null)
                    {
                    	try
                    	{
                            // AssetManager.openFd only works for assets stored uncompressed in the
                            // package; otherwise it throws an IOException, which is caught below.
                            // In that case, as after a failed copy, no file is left, findMediaUri
                            // returns null, and chooseWallpaperTarget offers nothing.
                            copyStream(getResources().getAssets().openFd(file), saveFile);
                            // Asks the media scanner to index the new file so it shows up in the
                            // gallery and MediaStore.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                        }
                    	catch(IOException e)
                    	{
                    		e.printStackTrace();
                    		// Removes a partly written file after a failed copy, then reports
                    		// failure with the wallpaper message.
                    		saveFile.delete();
                    		Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    	}
                    }
        		}
        	}
        }
    	
        return uri;
    }
    
    /**
     * Finds the MediaStore row whose DATA column equals the file's absolute path and returns its
     * content URI, e.g. id 42 gives EXTERNAL_CONTENT_URI/42. With no row it inserts one holding
     * only the path, if the file exists, and returns the insert result; a missing file gives null.
     */
    private static Uri findMediaUri(Context context, File imageFile)
    {
        String filePath = imageFile.getAbsolutePath();
        
        Cursor cursor = context.getContentResolver().query(
        		MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ", new String[] { filePath },
                null);

        if (cursor != null && cursor.moveToFirst())
        {
        	int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
        	// The cursor is closed on both the found and the not-found paths.
        	cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } 
        if (cursor != null)
        {
        	cursor.close();
        }
        if(imageFile.exists())
        {
        	ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } 
        else
        {
            return null;
        }
    }

    private static String uniqueFilePath(String path, String file, String ext)
    {
    	String unique = file + ext;
        File newFile = new File(path, unique);
        int partNum = 0;
        while (newFile.exists()) 
        {
        	partNum++;
            unique = file + partNum + ext;
            newFile = new File(path, unique);
        }

        return "file://" + path + File.separator + unique;
    }
    
    @SuppressWarnings("resource")
	private static void copyStream(AssetFileDescriptor descriptor, File target) throws IOException
    {
        BufferedInputStream input = null;
        BufferedOutputStream output = null;
        try
        {
            byte[] data = new byte[8192];
            int wasRead = 0;
            input = new BufferedInputStream(descriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(target));
            while((wasRead = input.read(data)) != -1)
                output.write(data, 0, wasRead);
        }
        catch(IOException e)
        {
            e.printStackTrace();
            // Logged and rethrown so the caller can delete the partial file and show its failure
            // toast.
            throw e;
        }
        finally
        {
            try
            {
                if(input != null)
                    input.close();
                // Closing the output flushes the last buffered bytes, so a copy counts as finished
                // only after this close succeeds.
                if(output != null)
                    output.close();
            }
            catch(IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }
    
    @Override
    public final void openPhotoDetail(int position)
    {
        // The detail activity is looked up by name at run time; if the class cannot be found, a
        // tap does nothing.
        Class contentClass = null;            
        
        // Open Content
        try
        {            
            contentClass = Class.forName("melriren.nbahd.wallpapers.Gallery213028_Content");
        }
        catch(ClassNotFoundException e)
        {
            // Content class not found => Ignore
        }
        
        if(contentClass != null)
        {
            Intent detailIntent = new Intent(this, contentClass);
            // CLEAR_TOP reuses an existing detail activity in the back stack instead of stacking
            // another on top.
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
            // The detail screen receives the tapped adapter position under "index_position".
            detailIntent.putExtra("index_position", position);
            ActivityLauncher.launch(this, detailIntent);
        }
    }
    
    /**
     * Static nested class, so it holds no activity reference apart from the listener passed in.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {    	
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        private int thumbWidth;
        
        /**
         * Each holder keeps the listener it was built with and reads the adapter position only
         * when a click or menu event arrives.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            private PhotoClickListener clickListener;
        	
            ImageView thumbnail = null;

            public PhotoViewHolder(View view, int width, PhotoClickListener clickListener) 
            {    
            	super(view);
               
                // Callback for clicks
                this.clickListener = clickListener;
                
                view.setOnClickListener(this);
                // The context menu listener is attached only when at least one action is enabled,
                // so with both disabled a long press shows no menu.
                if (canSetWallpaper || canShare) 
                    view.setOnCreateContextMenuListener(this);                

                thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
                if(thumbnail != null)
                {
                	// Forces a square thumbnail of width by width pixels, the cell size worked out
                	// in onCreate.
                	thumbnail.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                }
            }

            @Override
            public void onClick(View v)
            {
                if (this.clickListener != null)                
                {
                	int position = this.getAdapterPosition();
                    clickListener.openPhotoDetail(position);
                }
            }
            
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
            	// Each item uses the group id as the action (1 for wallpaper, 3 for share) and the
            	// adapter position as the item id, which onContextItemSelected decodes.
            	int position = this.getAdapterPosition();
            	menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper)
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if (canShare)
                    menu.add(3, position, 0, R.string.photo_context_menu_share);            
            }
        }
        
        Resources resources;
        int fileNamesRes = R.array.Gallery213028_photo_index_files;
        String[] fileNames;
        private PhotoClickListener clickListener;
        
        public PhotoAdapter(Context context, int width, PhotoClickListener clickListener) 
        {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);

            resources = context.getResources();
            fileNames = resources.getStringArray(fileNamesRes);
            thumbWidth = width;
            this.clickListener = clickListener;
        }
   
        @Override
        public int getItemCount() 
        {
            // Item count comes from the thumbnail array, not from the photo file array used for
            // full images.
            return fileNames.length;
        }
        
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {            
            PhotoViewHolder viewHolder = (PhotoViewHolder)holder;
            if (viewHolder != null) 
            {
                ImageView resultView = viewHolder.thumbnail;
                if (resultView != null)
                {
                	// Thumbnails use the same folder prefix as getAssetPath but names from the
                	// index array.
                	String fileName = "Gallery213028/gallery_2/" + fileNames[position];       	

                	ImageLoadCallback callback = new ImageLoadCallback(resultView, fileName);
                    
                    BitmapDrawable drawable = null;
                    
                    // The view is tagged with the path before loading; when the cache returns a
                    // drawable at once it is shown and the tag cleared, otherwise the image is
                    // left to the callback built with the same view and path.
                    resultView.setTag(fileName);
                    drawable = imageCache.loadDrawable(fileName, callback);
                    
                    if(drawable != null)
                    {
                    	resultView.setImageDrawable(drawable);
                    	resultView.setTag(null);
                    }
                }
            }
        }        

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Inflated against the parent for layout params without attaching, since the
            // RecyclerView adds the view itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(view, thumbWidth, clickListener);
        }        
    }
}
