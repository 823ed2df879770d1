/*
 * Points PhotoContentActivity at Gallery213028's assets in gallery_2, with its photo-file array
 * and title; gallery_2 matches GALLERIES index 2.
 */
package melriren.nbahd.wallpapers;

/** The detail screen of Gallery213028. */
public class Gallery213028_Content extends PhotoContentActivity {

    public Gallery213028_Content() {
        super("Gallery213028/gallery_2/", R.array.Gallery213028_photo_files, R.string.Gallery213028_activity_title);
    }
}
