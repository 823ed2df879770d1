/*
 * Points PhotoContentActivity at Gallery213030's assets in gallery_4, with its photo-file array
 * and title; gallery_4 matches GALLERIES index 4.
 */
package melriren.nbahd.wallpapers;

/** The detail screen of Gallery213030. */
public class Gallery213030_Content extends PhotoContentActivity {

    public Gallery213030_Content() {
        super("Gallery213030/gallery_4/", R.array.Gallery213030_photo_files, R.string.Gallery213030_activity_title);
    }
}
