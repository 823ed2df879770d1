/*
 * Shows the bundled wallpaper images as a thumbnail grid and lets the user open one in a detail
 * screen, set it as wallpaper, or share it. The adapter builds thumbnails from one string array
 * and loads them through ImageCache. A tap is passed back through PhotoClickListener to
 * openPhotoDetail. A long press opens a context menu whose item id is the adapter position and
 * whose group id picks the action. Setting a wallpaper first needs write-storage permission, so
 * the chosen position waits in pendingItemId until the permission callback. The image is then
 * copied into the public Pictures folder, registered in MediaStore and offered to a chooser, or
 * streamed straight to WallpaperManager, whose change broadcast the receiver turns into a success
 * toast.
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
import android.provider.MediaStore.Images.ImageColumns;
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
 * Implements PhotoClickListener so that the static view holders can report taps back to this
 * activity.
 */
public class Gallery213031 extends AndromoActivity implements PhotoClickListener {
	/**
	 * Created in onCreate, and only when the layout contains the recycler view.
	 */
	PhotoIndexAdapter adapter;

	/**
	 * The {@link android.support.v7.widget.RecyclerView} used to display
	 * photos.
	 */
	protected RecyclerView recyclerView;

	protected RecyclerView.LayoutManager layoutManager;

	/**
	 * Starts at -1 so that onCreate resolves it from ThemeHelper.
	 */
	int themeIndex = -1;
	private int lastIndex = -1;
	/**
	 * Set just before a direct WallpaperManager write and cleared if that write fails or once the
	 * receiver has shown its toast. The chooser route leaves it alone.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Evaluated once when the class loads, and shared with the static view holder. Wallpaper
	 * setting is off whenever FeatureFlags reports it disabled.
	 */
	private static boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();

	/**
	 * Static because the static holder reads it when deciding which menu entries to add.
	 */
	private static boolean canShare = true;

	/**
	 * Shared by every instance and used only by isParentReachable.
	 */
	private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

	/**
	 * Final, so the same instance is registered in onCreate and unregistered in onDestroy.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	/**
	 * Both values are computed in onCreate from the display size. They stay 0 if the recycler view
	 * is absent.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects the grid layout together with the grid spacing decoration.
	 */
	private int layoutType = 1;

	/**
	 * Set to 2 before the rationale dialog asks for permission, which matches the case handled in
	 * onRequestPermissionsResult.
	 */
	int permissionRequestCode;

	/**
	 * Holds the position chosen in the context menu while the asynchronous permission request is
	 * answered.
	 */
	private int pendingItemId;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void setContentView() {
		// The layout must provide both R.id.recycler and R.id.contentAdLayout, which onCreate
		// looks up.
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Save an asset to Pictures, and return the URI. Returns null if the
	 * asset path is empty.
	 */
	private Uri saveToPictures(final int index, final boolean wallpaper) {
		// Yields "" when the array entry for this index is empty.
		String path = getAssetPath(index);
		Uri assetUri = null;
		if (path != "") {
			assetUri = Uri.parse(path);
		} else {
			return null;
		}
		if (assetUri == null) {
			return null;
		}
		/**
		 * This method always copies the asset into a local Picture directory
		 * and opens it from there.
		 */
		String filename = assetUri.getLastPathSegment();
		// The extension keeps its dot, so "court.png" gives ".png".
		String extension = filename.substring(filename.lastIndexOf("."));
		// A wallpaper copy gets the fixed base name, so "court.png" becomes "wallpaper.png" and
		// uniqueFileUri may then make it "wallpaper1.png". Other copies keep their own name.
		if (wallpaper) {
			if (filename == null || "".equals(filename)) {
				filename = "wallpaper";
				extension = ".jpg";
			} else {
				extension = filename.substring(filename.lastIndexOf("."));
				filename = "wallpaper";
			}
		} else {
			if (filename == null || "".equals(filename)) {
				filename = "image";
				extension = ".jpg";
			}
		}

		final File parent;
		// From Froyo on, the platform's public Pictures directory is used. Earlier releases build
		// the same folder by hand from the storage root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			parent = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					File.separator + "Basketball Wallpapers HD");
		} else {
			parent = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "Pictures" + File.separator
					+ "Basketball Wallpapers HD");
		}
		if (!parent.exists()) {
			// Creates any missing intermediate directories so that the copy has a target.
			parent.mkdirs();
		}
		String fileUri = parent.getAbsolutePath();
		if (fileUri != null) {
			fileUri = uniqueFileUri(fileUri, filename, extension);
		}
		Uri pictureUri = null;
		File outputFile = null;
		if (fileUri != null) {
			pictureUri = Uri.parse(fileUri);
			if (pictureUri != null) {
				outputFile = new File(pictureUri.getPath());
			}
		}

		if (outputFile != null) {
			try {
				final AssetFileDescriptor inputSource = getResources()
						.getAssets().openFd(path);
				copyAsset(inputSource, outputFile);
				/*
				 * Make sure the new file is indexed immediately.
				 */
				Intent i = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						pictureUri);
				sendBroadcast(i);
			} catch (IOException e) {
				e.printStackTrace();
				// A failed copy is removed, so no partial file is registered or offered.
				outputFile.delete();
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}
		// Returned even after a failed copy. The file was deleted, so the MediaStore step in
		// setWallpaperViaChooser then finds nothing and yields null, and no chooser is shown.
		return pictureUri;
	}

	/**
	 * Insert the file into the MediaStore. Returns the resulting MediaStore
	 * URI or null.
	 */
	private static Uri insertIntoMediaStore(Context context, File file) {
		String filepath = file.getAbsolutePath();
		// Looks for an existing row whose DATA column equals this absolute path, so that repeated
		// calls do not add duplicates.
		Cursor cursor = context.getContentResolver().query(
				Media.EXTERNAL_CONTENT_URI, new String[] {
						ImageColumns._ID
				}, Media.DATA + "=? ", new String[] {
				filepath
		}, null);
		Uri result = null;
		// An existing row is reused: id 42 gives the external images URI with "/42" appended.
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor
					.getInt(cursor.getColumnIndex(BaseColumns._ID));
			Uri uri = Media.EXTERNAL_CONTENT_URI;
			result = Uri.withAppendedPath(uri, String.valueOf(id));
		} else {
			// A row is inserted only for a file that exists, and only its path is set. Otherwise
			// the result stays null.
			if (file.exists()) {
				ContentValues values = new ContentValues();
				values.put(Media.DATA, filepath);
				result = context.getContentResolver().insert(
						Media.EXTERNAL_CONTENT_URI, values);
			}
		}
		// The cursor is closed on both branches before returning.
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * Return a unique file URI starting with the prefix and using the extension
	 * and base filename. Whether or not the filename is unique is determined by
	 * local filesystem check.
	 */
	private static String uniqueFileUri(final String pathprefix,
			final String basename, final String extension) {
		// If "wallpaper.jpg" and "wallpaper1.jpg" both exist, the loop stops at suffix 2 and
		// yields "wallpaper2.jpg".
		String filename = basename + extension;
		File file = new File(pathprefix, filename);
		int suffix = 0;
		while (file.exists()) {
			suffix += 1;
			filename = basename + suffix + extension;
			file = new File(pathprefix, filename);
		}
		return "file://" + pathprefix + File.separator + filename;
	}

	/**
	 * Copy a file from the asset manager into a new file.
	 */
	private static void copyAsset(final AssetFileDescriptor inputSource,
			final File outputDest) throws IOException {
		InputStream input = null;
		OutputStream output = null;
		try {
			byte[] buffer = new byte[8192];
			int len;
			input = new BufferedInputStream(inputSource.createInputStream());
			output = new BufferedOutputStream(new FileOutputStream(
					outputDest));
			// read returns -1 at the end of the asset, and each chunk writes only the len bytes
			// just read.
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Closing the buffered output flushes its last chunk, so the file is complete only
			// after this block.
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
	 * Positions come from the adapter, which lists Gallery213031_photo_index_files, but are used
	 * here as indexes into Gallery213031_photo_files, so the two arrays are matched by position.
	 */
	private String getAssetPath(final int index) {
		String[] names =
				getResources().getStringArray(R.array.Gallery213031_photo_files);
		if (!"".equals(names[index])) {
			// For example, "a.jpg" becomes "Gallery213031/gallery_5/a.jpg", a path relative to the
			// asset root.
			return "Gallery213031/gallery_5/" + names[index];
		}
		return "";
	}

	/**
	 * Set the image at the given index as wallpaper.
	 */
	private void setAsWallpaper(final int index) {
		// When wallpaper setting is disabled, the request does nothing and shows no message.
		if (canSetWallpaper) {
			// Uses the chooser on Gingerbread and later, or wherever WallpaperSupport allows it.
			// Otherwise the asset is streamed directly into WallpaperManager.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
					|| WallpaperSupport.canUseChooser()) {
				setWallpaperViaChooser(index);
			} else {
				String path = getAssetPath(index);
				if (path != "") {
					try {
						// Set before setStream because the WALLPAPER_CHANGED broadcast can arrive
						// afterwards, and the receiver shows its toast only while this flag is
						// true.
						wallpaperPending = true;
						InputStream img = getResources().getAssets().open(path);
						try {
							WallpaperManager.getInstance(this).setStream(img);
						} finally {
							// Closed in finally so that the asset stream is released even if
							// setStream throws.
							img.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this,
								R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
								.show();
					}
				}

			}
		}
	}

	private void setWallpaperViaChooser(final int index) {
		if (canSetWallpaper) {
			String assetPath = getAssetPath(index);
			if (assetPath != "") {
				// Passes canSetWallpaper, which is true at this point, so the copy is saved under
				// the "wallpaper" base name.
				Uri uri = saveToPictures(index, canSetWallpaper);
				File file = new File(uri.getPath());
				// The chooser target receives a MediaStore content URI rather than the raw file
				// path, with read and write grants added below.
				Uri mediaUri = insertIntoMediaStore(this, file);
				if (mediaUri != null) {
					Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					wallpaperIntent.setDataAndType(mediaUri, "image/*");
					// Repeats the MIME type as an extra as well as setting it as the intent type.
					wallpaperIntent.putExtra("mimeType", "image/*");
					wallpaperIntent
							.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
									| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent chooserIntent = Intent.createChooser(
							wallpaperIntent,
							getString(R.string.set_as_chooser_title));
					// NEW_TASK lets the chooser start as its own task.
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();
					try {
						startActivity(chooserIntent);
					} catch (ActivityNotFoundException e) {
						if (WallpaperSupport.hasFallback()) {
							WallpaperSupport.showFallback(this);
						} else {
							try {
								if (assetPath != "") {
									try {
										// Same direct write as in setAsWallpaper, with the same
										// flag handling so the receiver can confirm success.
										wallpaperPending = true;
										InputStream img = getResources().getAssets().open(assetPath);
										try {
											WallpaperManager.getInstance(this).setStream(img);
										} finally {
											img.close();
										}
										getActivityTitleForAnalytics();
									} catch (IOException ioe) {
										wallpaperPending = false;
										Toast.makeText(this,
												R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
												.show();
									}
								}
							} catch (NullPointerException ee) {
							}
						}
					}

				}
			}
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/*
		 * Register this to be notified when the wallpaper has changed.
		 */
		IntentFilter filter =
				new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered before anything else in setup and paired with unregisterReceiver in
		// onDestroy.
		registerReceiver(wallpaperReceiver, filter);

		// -1 marks the theme index as not yet resolved.
		if (themeIndex == -1) {
			themeIndex = ThemeHelper.getThemeIndex(this);
		}

		/*
		 * Set the toolbar title.
		 */
		setToolbarTitle(R.string.Gallery213031_activity_title);

		recyclerView = (RecyclerView) findViewById(R.id.recycler);

		if (recyclerView != null) {
			// Worked example at 1000x1800: min(333, 600) = 333, and 1000/333 = 3 columns. Because
			// 3 < 3.003, columns become 4 and thumbnails 1000/4 = 250. At 1080x1920 the division
			// is exact and gives 3 columns of 360.
			Display display =
					((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			if (columnCount < display.getWidth() / (double) thumbnailSize) {
				columnCount++;
			}
			thumbnailSize = display.getWidth() / columnCount;

			// The recycler view's own size does not depend on its items, so adapter changes skip a
			// full relayout.
			recyclerView.setHasFixedSize(true);

			// 1 selects a grid with the columnCount columns computed above; 0 and any other value
			// use a single-column list.
			switch (layoutType) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
			}

			recyclerView.setLayoutManager(layoutManager);

			// The activity is both the context and the click listener for every holder.
			adapter = new PhotoIndexAdapter(this, thumbnailSize, this);

			if (layoutType == 1) {
				// Spacing is added only in grid mode, where cells sit side by side.
				float cellSpacing = 4;
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, cellSpacing));
			}

			recyclerView.setAdapter(adapter);
		}

		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		// Loaded again from onDelayedAdLoad into the same layout.
		AdLoader.loadContentAd(this, adLayout);
	}


	/** {@inheritDoc} */
	@Override
	public void onStart() {
		/*
		 * Keep all the initialization in onCreate, which is called once,
		 * rather than onStart, which is called anytime the Activity becomes
		 * visible.
		 */
		super.onStart();
	}

	/** {@inheritDoc} */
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

	/**
	 * Destroy the Activity and unregister the wallpaper receiver.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onCreate registered, so it is not kept after the activity
		// is gone.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.loadContentAd(this, adLayout);
	}

	@Override
	public void onBackPressed () {
		super.onBackPressed();
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		// Fixed type label reported to analytics, beside the title from
		// getActivityTitleForAnalytics.
		return "Photo Index";
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery213031_activity_title);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	/**
	 * Return true iff this Activity handles the custom window color.
	 */
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}


	/**
	 * Return list of parent class names.
	 */
	@Override
	public String[] getParentClassNamesArray() {
		// Class names come from a shared resource array rather than being coded here.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * Return true iff the parent Activity should be enabled.
	 */
	@Override
	protected boolean isParentReachable() {
		// The "material" argument is passed through to the shared checker unchanged.
		return parentChecker.isReachable(this, "material");
	}

	@Override
	public void openPhotoDetail(final int position) {
		try {
			// Loaded by name at run time. If the class cannot be found, the exception is swallowed
			// and the tap does nothing.
			String className = "melriren.nbahd.wallpapers.Gallery213031_Content";
			final Class<?> activityClass = Class.forName(className);
			final Intent intent = new Intent(this, activityClass);
			// CLEAR_TOP with the position extra lets the detail screen open at the tapped image.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityLauncher.launch(this, intent);
		} catch (ClassNotFoundException e) {
		}
	}

	final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// The broadcast fires for every wallpaper change. The flag limits the toast to one
			// message after this activity's own direct write, and clearing it keeps later changes
			// silent.
			if (wallpaperPending) {
				Toast.makeText(
						context,
						R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
}
	/**
	 * The {@link android.support.v7.widget.RecyclerView} adapter.
	 */
	public static final class PhotoIndexAdapter extends
			RecyclerView.Adapter {
		/*
		 * String array of the index file names.
		 */
		int filesArrayId = R.array.Gallery213031_photo_index_files;
		private final LayoutInflater inflater;

		/**
		 * Shared cache instance obtained once from ImageCache.getInstance.
		 */
		private ImageCache imageCache = null;

		String[] fileNames;

		Resources resources;

		private int thumbSize;
		private PhotoClickListener clickListener;

		/**
		 * Constructor
		 */
		public PhotoIndexAdapter(final Context context, final int thumbSize, final PhotoClickListener clickListener) {
			super();
			this.inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
			this.resources = context.getResources();
			// Read once, so the item count stays fixed for the adapter's lifetime.
			this.fileNames = resources.getStringArray(filesArrayId);
			this.thumbSize = thumbSize;
			this.clickListener = clickListener;
		}

		@Override
		public int getItemCount() {
			return fileNames.length;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
			if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
				String img = "Gallery213031/gallery_5/" + fileNames[position];

				ImageLoadCallback cb = new ImageLoadCallback(photoViewHolder.thumbnail, img);

				// The tag records which image path this view is waiting for. A cache hit below
				// clears it straight away.
				photoViewHolder.thumbnail.setTag(img);

				// A non-null drawable is shown at once. Otherwise the view is left to the callback
				// built with the same path.
				BitmapDrawable b = imageCache.loadDrawable(img, cb);
				if (b != null) {
					photoViewHolder.thumbnail.setImageDrawable(b);
					photoViewHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
			// attachToRoot is false because RecyclerView attaches the item view itself.
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

			return new PhotoViewHolder(v, thumbSize, clickListener);
		}

		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private PhotoClickListener clickListener;

			public PhotoViewHolder(final View itemView, final int thumbSize, final PhotoClickListener clickListener) {
				super(itemView);

				this.clickListener = clickListener;

				itemView.setOnClickListener(this);
				// The long-press menu is installed only when at least one menu action is
				// available.
				if (canSetWallpaper || canShare) {
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Every thumbnail is a square of the size computed in onCreate.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
				}
			}


			@Override
			public final void onClick(View view) {
				if (clickListener != null) {
					// The holder's current adapter position is passed on unchanged.
					int position = getAdapterPosition();
					clickListener.openPhotoDetail(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
				final int pos = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (canSetWallpaper) {
					// The group id chooses the action (1 for wallpaper, 3 for share), and the item
					// id carries the adapter position for onContextItemSelected.
					menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
				}

				if (canShare) {
					menu.add(3, pos, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		final int index = item.getItemId();
		// Filters out items created while the holder had no adapter position.
		if (index != RecyclerView.NO_POSITION) {
			Intent chooser;
			switch (item.getGroupId()) {
				case 1:
					if (!canSetWallpaper) {
						return true;
					}
					/*
					 * Setting the wallpaper copies the image to external
					 * storage, so the write permission is needed first.
					 */
					permissionRequestCode = 2;
					// Stored because the permission result arrives later, in a separate callback.
					pendingItemId = index;

					int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE);

					if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
						// When a rationale is due, the dialog asks first and the request is made
						// only from its positive button.
						if 	(ActivityCompat.shouldShowRequestPermissionRationale(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String message = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener listener =  new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Only the positive button requests permission. Choosing no
									// just closes the dialog.
									if (which == DialogInterface.BUTTON_POSITIVE) {
										ActivityCompat.requestPermissions(Gallery213031.this,
												new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
												permissionRequestCode);
									}
								}
							};
							android.support.v7.app.AlertDialog.Builder builder =
									new android.support.v7.app.AlertDialog.Builder(this);
							builder.setMessage(message)
									.setPositiveButton(android.R.string.yes, listener)
									.setNegativeButton(android.R.string.no, listener)
									.create()
									.show();
							return true;
						}

						// Uses the literal code 2, which matches permissionRequestCode and the
						// case in onRequestPermissionsResult.
						ActivityCompat.requestPermissions(this,
								new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
								2);
					} else {
						// Permission is already held, so the stored position goes straight to
						// setAsWallpaper.
						setAsWallpaper(pendingItemId);
					}
					return true;
				case 2:
					// This menu never adds a group 2 item, and the case just consumes it.
					return true;
				case 3:
					if (!canShare) {
						return true;
					}
					// May return null when the asset path is empty, in which case nothing is
					// started.
					chooser = getShareIntent(index);
					if (chooser != null) {
						startActivity(chooser);
					}
					return true;
			}
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			// Resumes the wallpaper request for the position stored in onContextItemSelected, but
			// only once permission is granted.
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					setAsWallpaper(pendingItemId);

				}
				break;
			}

			default: {
				// Request codes that this activity did not issue are left to the base class.
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}

		}
	}

	private Intent getShareIntent(final int index) {
		Intent retval = null;
		if (canShare) {
			Intent shareImage = new Intent(Intent.ACTION_SEND);
			// Declared as image/jpeg for every asset, whatever its extension.
			shareImage.setType("image/jpeg");
			String assetPath = getAssetPath(index);
			if (assetPath != "") {
				// Points at the app's asset provider with the asset path appended, for example
				// ".../FileAssetProvider/Gallery213031/gallery_5/a.jpg". Nothing is copied, so
				// sharing needs no storage permission check here.
				shareImage.putExtra(
						Intent.EXTRA_STREAM,
						Uri.parse("content://melriren.nbahd.wallpapers.provider.FileAssetProvider/"
								+ assetPath));
				retval = Intent.createChooser(shareImage,
						getString(R.string.share_using));
			}
		}
		return retval;
	}
}
