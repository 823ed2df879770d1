/*
 * Shows a grid of photo thumbnails read from app assets and lets the user open one, set it as
 * wallpaper or share it. PhotoGridAdapter turns positions from a string array resource into asset
 * paths and binds thumbnails through ImageCache; taps go back to the activity through
 * PhotoClickListener, and long presses build a context menu whose item id is the grid position.
 * Setting a wallpaper may first ask for storage permission, with the chosen position kept in
 * selectedItemId until the result arrives. It then either copies the asset into the public
 * pictures folder and offers it to an ATTACH_DATA chooser, or streams it straight to
 * WallpaperManager. The wallpaperPending flag links the direct paths to WallpaperChangeReceiver,
 * which is registered in onCreate and unregistered in onDestroy.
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
 * The activity is its own PhotoClickListener, so taps on grid cells come back to openPhotoDetail
 * here.
 */
public class Gallery225923 extends AndromoActivity implements PhotoClickListener {

	PhotoGridAdapter photoAdapter;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
	
	// -1 means the value has not been resolved yet.
	int themeIndex = -1;

	/**
	 * Item count and thumbnail names come from the index array, while the activity's actions read
	 * R.array.Gallery225923_photo_files at the same position, so both arrays must list the photos
	 * in the same order.
	 */
	public static final class PhotoGridAdapter extends RecyclerView.Adapter {
		
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnCreateContextMenuListener{
           ImageView thumbnail = null;

            private PhotoClickListener clickListener;

            /**
             * The LinearLayout params make every thumbnail a square of the size worked out in
             * onCreate.
             */
            public PhotoViewHolder(View itemView, int size, PhotoClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;

                itemView.setOnClickListener(this);
                // These are the activity's static flags; with both off, a long press opens no menu
                // at all.
                if((wallpaperEnabled || shareEnabled)) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
                if(thumbnail != null)
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
                            size, size));
            }

            @Override
            public void onClick(View view){
                if(clickListener != null){
                    final int position = getAdapterPosition();
                    clickListener.openPhotoDetail(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo
                    menuInfo){
                // The adapter position rides in the item id and the action in the group id (1 for
                // wallpaper, 3 for share), and onContextItemSelected decodes both.
                final int pos = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if(wallpaperEnabled)
                    menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
                if(shareEnabled)
                    menu.add(3, pos, 0, R.string.photo_context_menu_share);
            }
		}
		
		private final LayoutInflater inflater;
		
		private ImageCache bitmapCache = null;
		
		int photoArrayId = R.array.Gallery225923_photo_index_files;
		
		Resources resources;
		
		String[] photoFiles;

        private int thumbnailSize;
        private PhotoClickListener clickListener;
		
		public PhotoGridAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {
			super();
			inflater = LayoutInflater.from(context);
			
			// One shared cache instance serves all bindings.
			bitmapCache = ImageCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
		}
		
		@Override
		public int getItemCount(){
			return photoFiles.length;
		}

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
            // attachToRoot is false because RecyclerView attaches the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry,
                    parent, false);

            return new PhotoViewHolder(view, thumbnailSize, clickListener);
        }
		
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
            PhotoViewHolder photoHolder = ((PhotoViewHolder)holder);
			if(photoHolder != null && photoHolder.thumbnail != null){
				// The tag records which file this recycled view is waiting for. When the cache
				// already holds the drawable, it is applied at once and the tag is cleared;
				// otherwise the image is left to the callback, which has been given this view and
				// filename.
				final String bitmapFilename = "Gallery225923/gallery_10/" + photoFiles[position];
				
				final ImageLoadCallback callback = new ImageLoadCallback(photoHolder.thumbnail, bitmapFilename);
				photoHolder.thumbnail.setTag(bitmapFilename);
				final BitmapDrawable cachedDrawable = bitmapCache.loadDrawable(bitmapFilename, callback);
				if(cachedDrawable!=null) {
					photoHolder.thumbnail.setImageDrawable(cachedDrawable);
					photoHolder.thumbnail.setTag(null);
				}
			}
		}
	}

	/**
	 * Resolved by reflection in openPhotoDetail; if the class cannot be found, a tap does nothing.
	 */
	private static final String contentClassName = "melriren.nbahd.wallpapers.Gallery225923_Content";

	// Analytics.
	@Override
	protected String getActivityTypeForAnalytics(){
		return "Photo Index";
	}
	
	// Analytics.
	@Override
	protected String getActivityTitleForAnalytics(){
		return this.getString(R.string.Gallery225923_activity_title);
	}
	
	// Helper checking whether the parent activity is reachable.
	private static ParentChecker parentChecker = new ParentChecker();
	
	@Override
	public String[] getParentClassNamesArray(){
		// Data is loaded from string array resource.
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}

	// Helper checking if the parent class is reachable.
	@Override
	protected boolean isParentReachable(){
		return parentChecker.isReachable(this, "material");
	}

	@Override
	protected boolean isDetailActivity(){
		return false;
	}

	// Returns enabledness of toolbar for this activity.
	@Override
	protected boolean isToolbarEnabled(){
		return true;
	}
	
	// Flag signaling whether to handle custom window color.
	// Not handled in this activity.
	@Override
	protected boolean getHandleCustomWindowColor(){
		return false;
	}

    /**
     * Both values are set in onCreate before the adapter is built.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;

    // GridView = 1; ListView = 0;
    private int layoutType = 1;

	/**
	 * Read once when the class loads and shared by all instances, including the static nested view
	 * holder.
	 */
	private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private static boolean shareEnabled = true;

    /**
     * Set to 2 before a permission request so that the rationale dialog's listener asks with the
     * same code that onRequestPermissionsResult handles.
     */
    int permissionRequestCode;
	/**
	 * Holds the grid position across the asynchronous permission request.
	 */
	private int selectedItemId;

	private Uri copyAssetToPictures(final int position, final boolean isWallpaper){
		final String path = getPhotoPath(position);
		Uri pictureFileUri = null;
		if (path != "") {
			final Uri parsedPhotoUri = Uri.parse(path);
			if (parsedPhotoUri != null) {
				// Copy asset to the public pictures directory.
				final String assetFileName = parsedPhotoUri.getLastPathSegment();

                String displayName = "";
                String extension = assetFileName.substring(assetFileName.lastIndexOf("."));
                if (isWallpaper) {
                    if (assetFileName == null || "".equals(assetFileName)) {
                        displayName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        displayName = "wallpaper";
                        extension = assetFileName.substring(assetFileName.lastIndexOf("."));
                    }
                } else {
                    if (assetFileName == null || "".equals(assetFileName)) {
                        displayName = "image";
                        extension = ".jpg";
                    } else {
                        displayName = assetFileName;
                    }
                }
			
				File picDir;
				// From API 8 the public pictures directory comes from the platform; older releases
				// build the same folder by hand under the external storage root.
				if (android.os.Build.VERSION.SDK_INT >= 8) {
					picDir = new File(Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Basketball Wallpapers HD");
				} else {
					picDir = new File(Environment.getExternalStorageDirectory()
							+ File.separator + "Pictures" + File.separator
							+ "Basketball Wallpapers HD");
				}
				
				if (!picDir.exists()) {
					picDir.mkdirs();
				}
				
				// Full "file://" path of a not yet existing file
				String destPath = picDir.getAbsolutePath();
				if (destPath != null)
					destPath = uniqueFilePath(destPath, displayName, extension);
				final Uri destFileUri = destPath != null ? Uri.parse(destPath) : null;
				final File destFile = destFileUri != null ? new File(destFileUri.getPath()) : null;
				
				if (destFile != null) {
					try {
						// AssetManager.openFd throws a FileNotFoundException, which is an
						// IOException, for assets that are stored compressed; that case ends in
						// the catch below.
						final AssetFileDescriptor afd = getResources().getAssets().openFd(
								path);
						
						copyAssetToFile(afd, destFile);
						
						// Force the image to show in the Gallery app
						this.sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								destFileUri));
					} catch (IOException e1) {
						e1.printStackTrace();
						// The copy failed; the partial file is removed and the failure shown.
						destFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				// The destination URI is returned even when the copy threw; the file it names is
				// then missing, so no media row is made for it.
				pictureFileUri = destFileUri;
			}
		}
		return pictureFileUri;
	}
	
	/**
	 * Looks up the image row whose DATA column equals the file's absolute path and returns its
	 * content URI with the id appended. With no row, a new one is inserted holding only DATA, but
	 * only if the file exists; otherwise the result is null. The cursor is closed on both
	 * branches.
	 */
	private static Uri findOrInsertMediaUri(final Context context, final File file){
		String filePath = file.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ",
				new String[] { filePath }, null);
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor
					.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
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
	
	private static String uniqueFilePath(final String path,
			final String displayName, final String extension) {
		String uniqueName = displayName+extension;
		File file = new File(path, uniqueName);
		int suffix = 0;
		while(file.exists()){
			suffix++;
			uniqueName = displayName + suffix + extension;
			file = new File(path, uniqueName);
		}
		return "file://" + path+File.separator + uniqueName;
	}
	
	/**
	 * Copies in 8 KB chunks until read returns -1. Errors are logged and rethrown so that the
	 * caller can delete the partial file and show its toast.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File file)
			throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte [] buf = new byte[8192];
			
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(file));
			
			int len = 0;
			while((len = in.read(buf)) != -1){
				out.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if(in != null){
					in.close();
				}
				if(out != null){
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	/**
	 * An empty entry in the array yields "", and every caller treats "" as no photo; a position
	 * outside the array throws.
	 */
	private String getPhotoPath(int position){
		String[] photoArray = getResources().getStringArray(R.array.Gallery225923_photo_files);
		final String filename = photoArray[position];
		if(!"".equals(filename))
			return "Gallery225923/gallery_10/"+photoArray[position];

		return "";
	}

    /**
     * From API 9, or whenever WallpaperSupport allows it, the photo goes through the copy and
     * chooser path. Otherwise the asset is streamed straight into WallpaperManager.
     */
    private void applyWallpaper(int position){
        if(wallpaperEnabled){
            if(Build.VERSION.SDK_INT >= 9 || WallpaperSupport.canUseChooser()){
                showSetWallpaperChooser(position);
            }
            else {
                final String assetPath = getPhotoPath(position);
                if (assetPath != "") {
                    try {
                        // Set before setStream so that the ACTION_WALLPAPER_CHANGED broadcast that
                        // follows shows the success toast; it is cleared again if opening or
                        // streaming fails.
                        wallpaperPending = true;
                        InputStream imageIn = getResources().getAssets().open(
                                assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(imageIn);
                        } finally {
                            imageIn.close();
                        }
                        getActivityTitleForAnalytics();

                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

	private void showSetWallpaperChooser(int position) {
		if(wallpaperEnabled) {
			String path = getPhotoPath(position);
			if (path != "") {
				// wallpaperEnabled is true inside this block, so the copy takes the wallpaper
				// naming.
				final Uri imageUri = copyAssetToPictures(position, wallpaperEnabled);
                // If the copy failed, the file is missing and no media row can be found or made,
                // so mediaUri is null and no chooser opens; the copy has already shown the failure
                // toast.
                final Uri mediaUri = findOrInsertMediaUri(this, new File(imageUri.getPath()));
                if (mediaUri != null) {
                    // ATTACH_DATA on the media content URI, with read and write grants, lets apps
                    // that handle images as wallpapers or contacts pick it up.
                    Intent i = new Intent(Intent.ACTION_ATTACH_DATA);
                    i.setDataAndType(mediaUri, "image/*");
                    i.putExtra("mimeType", "image/*");
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(i, getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException ex) {
                        // No compatible chooser, fall back either to WallpaperSupport, or to setting the
                        // image directly.
                        if (WallpaperSupport.hasFallback()) {
                            WallpaperSupport.showFallback(this);
                        } else {
                            try {
                                if (path != "") {
                                    try {
                                        // This fallback repeats the direct stream path of
                                        // applyWallpaper, using the same pending flag and failure
                                        // toast.
                                        wallpaperPending = true;
                                        InputStream imageIn = getResources().getAssets().open(path);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(imageIn);
                                        } finally {
                                            imageIn.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                            }
                        }
                    }
                }
            }
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}
	
	/**
	 * Only the direct setStream paths set this flag, so a wallpaper changed through the chooser
	 * brings no toast unless the flag is still pending.
	 */
	private boolean wallpaperPending = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    private int lastPosition = -1;

	/**
	 * An inner class, so it reads and clears the activity's pending flag. It receives every
	 * wallpaper change while registered, but shows a toast only for one this activity started.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(wallpaperPending){
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onContextItemSelected(MenuItem aItem){
		// The item id is the grid position set in onCreateContextMenu. NO_POSITION items did not
		// come from this grid, so they are passed on.
		final int position = aItem.getItemId();
		if(position == RecyclerView.NO_POSITION)
            return super.onContextItemSelected(aItem);
		switch(aItem.getGroupId()){
            case 1:
				if(wallpaperEnabled) {
					permissionRequestCode = 2;
					selectedItemId = position;
					if (ContextCompat.checkSelfPermission(this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// The rationale dialog only asks again when the user presses yes; no
						// leaves nothing pending.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
										Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

							// Show an explanation to the user asynchronously. After the user
							// sees the explanation, try again to request the permission.

							String message = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (which == DialogInterface.BUTTON_POSITIVE) {
										ActivityCompat.requestPermissions(Gallery225923.this,
														new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
														permissionRequestCode);
									}
								}
							};

							android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this)
											.setMessage(message)
											.setPositiveButton(android.R.string.yes, listener)
											.setNegativeButton(android.R.string.no, listener);

							builder.create().show();

						} else {

							// No explanation needed, we can request the permission.

							ActivityCompat.requestPermissions(this,
											new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
											2);
						}
					} else {
						// Permission is already held, so the wallpaper is applied at once.
						applyWallpaper(position);
					}
				}
				return true;
            // Group 2 is never added by the holder's menu; it is consumed without any action.
            case 2:
                return true;
            // Shares through ACTION_SEND with a content URI built from the package's asset
            // provider authority plus the asset path, so no copy to storage is needed. An empty
            // path leaves the intent null and nothing is started.
            case 3: if(shareEnabled) {
                Intent intent = null;
                if(shareEnabled){
                    intent = new Intent(
                            android.content.Intent.ACTION_SEND);
                    intent.setType("image/jpeg");

                    final String path = getPhotoPath(position);

                    if (path != "") {
                        intent.putExtra(Intent.EXTRA_STREAM, Uri
                                .parse("content://melriren.nbahd.wallpapers.provider.FileAssetProvider/"
                                        + path));
                        intent = Intent.createChooser(intent, getString(R.string.share_using));
                    } else {
                        intent = null;
                    }
                }

                if(intent!=null){
                    startActivity(intent);
                }
            }

            return true;
        }
		
		return super.onContextItemSelected(aItem);
	}

	// Reloads the content ad when the delayed ad load is triggered.
	@Override
	public void onDelayedAdLoad(){
		super.onDelayedAdLoad();
		AdLoader.loadContentAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		IntentFilter intentFilter =
            new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, intentFilter);
		
		// Resolved only once, while it still holds the -1 sentinel.
		if(themeIndex == -1)
			this.themeIndex = ThemeHelper.getThemeIndex(this);
		setToolbarTitle(R.string.Gallery225923_activity_title);

        recyclerView = (RecyclerView) this.findViewById(R.id.recycler);
        if(recyclerView != null) {

            final Display display = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			// Starts from a third of the shorter side, rounds the column count up so that the
			// columns fill the width, then shrinks the cells to fit. On a 1080x1920 display:
			// min(360, 640) = 360, 1080 / 360 = 3 with nothing left over, so the cells stay at
			// 360. On a 1920x1080 display: 360 again, 1920 / 360 = 5 but 5 < 5.33, so there are 6
			// columns and each cell is 1920 / 6 = 320.
			thumbnailSize = Math.min(display.getWidth() / 3,
					display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;

            if(columnCount < display.getWidth() / (double)thumbnailSize)
                columnCount++;

            thumbnailSize = display.getWidth() / columnCount;

            // Every cell has the same computed size, so the content never changes the recycler's
            // own size.
            recyclerView.setHasFixedSize(true);

            // layoutType is fixed at 1, so a grid with columnCount columns is built.
            switch(layoutType){
                case 0:{
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }

                case 1:{
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                }

                default:{
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }

            recyclerView.setLayoutManager(layoutManager);

            photoAdapter = new PhotoGridAdapter(this, thumbnailSize, this);

            // Spacing is added only to the grid layout.
            if(layoutType == 1)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));

            recyclerView.setAdapter(photoAdapter);
        }

		// Starts content ad loader immediately.
		AdLoader.loadContentAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
	}

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    @Override
    public void openPhotoDetail(final int position){
        try {
            // CLEAR_TOP brings back an existing detail activity instead of stacking a new one, and
            // index_position tells it which photo to show.
            Class clazz = Class.forName(contentClassName);
            Intent intent = new Intent(this, clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        }
        catch(ClassNotFoundException e){
            // Ignore gracefully.
        }
    }

    // Creates option menu.
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}

    @Override
    protected void setContentView() {
        // The layout must contain the recycler and the contentAdLayout ids that onCreate looks up;
        // without the recycler, onCreate leaves the grid unset and raises no error.
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults){
        // Only request code 2, the wallpaper storage request, is handled here, and it uses the
        // position saved in selectedItemId; other codes go to the superclass.
        switch(requestCode){
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted.
                    applyWallpaper(selectedItemId);
                }
                break;
            }
            default: super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onStop(){
        super.onStop();
    }
}
