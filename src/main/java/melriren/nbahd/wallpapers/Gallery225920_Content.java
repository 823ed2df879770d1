/*
 * Points PhotoContentActivity at Gallery225920's assets in gallery_7, with its photo-file array
 * and title; gallery_7 matches GALLERIES index 7.
 */
package melriren.nbahd.wallpapers;

/** The detail screen of Gallery225920. */
public class Gallery225920_Content extends PhotoContentActivity {

    public Gallery225920_Content() {
        super("Gallery225920/gallery_7/", R.array.Gallery225920_photo_files, R.string.Gallery225920_activity_title);
    }
}
