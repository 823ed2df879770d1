/*
 * Points PhotoContentActivity at Gallery225923's assets in gallery_10, with its photo-file array
 * and title; gallery_10 matches GALLERIES index 10.
 */
package melriren.nbahd.wallpapers;

/** The detail screen of Gallery225923. */
public class Gallery225923_Content extends PhotoContentActivity {

    public Gallery225923_Content() {
        super("Gallery225923/gallery_10/", R.array.Gallery225923_photo_files, R.string.Gallery225923_activity_title);
    }
}
