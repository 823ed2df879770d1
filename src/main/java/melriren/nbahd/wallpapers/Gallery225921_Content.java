/*
 * Points PhotoContentActivity at Gallery225921's assets in gallery_8, with its photo-file array
 * and title; gallery_8 matches GALLERIES index 8.
 */
package melriren.nbahd.wallpapers;

/** The detail screen of Gallery225921. */
public class Gallery225921_Content extends PhotoContentActivity {

    public Gallery225921_Content() {
        super("Gallery225921/gallery_8/", R.array.Gallery225921_photo_files, R.string.Gallery225921_activity_title);
    }
}
