/*
 * Points PhotoContentActivity at Gallery225922's assets in gallery_9, with its photo-file array
 * and title; gallery_9 matches GALLERIES index 9.
 */
package melriren.nbahd.wallpapers;

/** The detail screen of Gallery225922. */
public class Gallery225922_Content extends PhotoContentActivity {

    public Gallery225922_Content() {
        super("Gallery225922/gallery_9/", R.array.Gallery225922_photo_files, R.string.Gallery225922_activity_title);
    }
}
