/*
 * Points PhotoContentActivity at Gallery213026's assets in gallery_0, with its photo-file array
 * and title; gallery_0 matches GALLERIES index 0.
 */
package melriren.nbahd.wallpapers;

/** The detail screen of Gallery213026. */
public class Gallery213026_Content extends PhotoContentActivity {

    public Gallery213026_Content() {
        super("Gallery213026/gallery_0/", R.array.Gallery213026_photo_files, R.string.Gallery213026_activity_title);
    }
}
