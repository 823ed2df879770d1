/*
 * Points PhotoContentActivity at Gallery225924's assets in gallery_11, with its photo-file array
 * and title; gallery_11 matches GALLERIES index 11.
 */
package melriren.nbahd.wallpapers;

/** The detail screen of Gallery225924. */
public class Gallery225924_Content extends PhotoContentActivity {

    public Gallery225924_Content() {
        super("Gallery225924/gallery_11/", R.array.Gallery225924_photo_files, R.string.Gallery225924_activity_title);
    }
}
