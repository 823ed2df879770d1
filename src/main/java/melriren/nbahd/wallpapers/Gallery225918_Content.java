/*
 * Points PhotoContentActivity at Gallery225918's assets in gallery_6, with its photo-file array
 * and title; gallery_6 matches GALLERIES index 6.
 */
package melriren.nbahd.wallpapers;

/** The detail screen of Gallery225918. */
public class Gallery225918_Content extends PhotoContentActivity {

    public Gallery225918_Content() {
        super("Gallery225918/gallery_6/", R.array.Gallery225918_photo_files, R.string.Gallery225918_activity_title);
    }
}
