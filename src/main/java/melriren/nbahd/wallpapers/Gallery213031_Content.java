/*
 * Points PhotoContentActivity at Gallery213031's assets in gallery_5, with its photo-file array
 * and title; gallery_5 matches GALLERIES index 5.
 */
package melriren.nbahd.wallpapers;

/** The detail screen of Gallery213031. */
public class Gallery213031_Content extends PhotoContentActivity {

    public Gallery213031_Content() {
        super("Gallery213031/gallery_5/", R.array.Gallery213031_photo_files, R.string.Gallery213031_activity_title);
    }
}
