/*
 * Points PhotoContentActivity at Gallery213027's assets in gallery_1, with its photo-file array
 * and title; gallery_1 matches GALLERIES index 1.
 */
package melriren.nbahd.wallpapers;

/** The detail screen of Gallery213027. */
public class Gallery213027_Content extends PhotoContentActivity {

    public Gallery213027_Content() {
        super("Gallery213027/gallery_1/", R.array.Gallery213027_photo_files, R.string.Gallery213027_activity_title);
    }
}
