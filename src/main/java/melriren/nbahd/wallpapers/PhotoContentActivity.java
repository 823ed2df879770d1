/*
 * Shows one photo full-screen. onCreate builds the asset path from the subclass's folder, its
 * photo-file array and the index_position extra, which defaults to 0 when absent. It then shows
 * the cached bitmap at once, or lets ImageCache deliver it later through ImageLoadCallback.
 */
package melriren.nbahd.wallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * A gallery's detail screen: the full photo at the "index_position" that the gallery hands on.
 * Each gallery's _Content class names its asset folder, photo array and title.
 */
public abstract class PhotoContentActivity extends AndromoActivity {

    private final String folder;
    private final int photoFilesId;
    private final int titleId;
    private ImageView photo;

    protected PhotoContentActivity(String folder, int photoFilesId, int titleId) {
        this.folder = folder;
        this.photoFilesId = photoFilesId;
        this.titleId = titleId;
    }

    @Override
    protected void setContentView() {
        photo = new ImageView(this);
        setContentView(photo);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(titleId);
        String[] photoFiles = getResources().getStringArray(photoFilesId);
        // index_position must lie within the array. For example, index 1 with files {a.jpg, b.jpg}
        // gives folder + b.jpg.
        String path = folder + photoFiles[getIntent().getIntExtra("index_position", 0)];
        // The tag lets ImageLoadCallback confirm that the view still waits for this path, and it
        // is cleared once the photo is set.
        photo.setTag(path);
        BitmapDrawable cached = ImageCache.getInstance(this).loadDrawable(path, new ImageLoadCallback(photo, path));
        if (cached != null) {
            photo.setImageDrawable(cached);
            photo.setTag(null);
        }
    }
}
