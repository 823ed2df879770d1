/*
 * Points PhotoContentActivity at Gallery213029's assets in gallery_3, with its photo-file array
 * and title; gallery_3 matches GALLERIES index 3.
 */
package melriren.nbahd.wallpapers;

/** The detail screen of Gallery213029. */
public class Gallery213029_Content extends PhotoContentActivity {

    public Gallery213029_Content() {
        super("Gallery213029/gallery_3/", R.array.Gallery213029_photo_files, R.string.Gallery213029_activity_title);
    }
}
