/*
 * Runs the launcher screen. It builds a plain ListView in the setContentView hook, fills it with
 * the gallery_titles array, and on a tap starts the GALLERIES class at the tapped position.
 */
package melriren.nbahd.wallpapers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** The launcher: lists the galleries by title, in gallery order, and opens the one chosen. */
public class MainActivity extends AndromoActivity implements AdapterView.OnItemClickListener {

    /**
     * The order must match gallery_titles, because a row's position indexes this array directly.
     * GalleryTest also derives each gallery's asset folder from this index.
     */
    static final Class<?>[] GALLERIES = {
            Gallery213026.class, Gallery213027.class, Gallery213028.class, Gallery213029.class,
            Gallery213030.class, Gallery213031.class, Gallery225918.class, Gallery225920.class,
            Gallery225921.class, Gallery225922.class, Gallery225923.class, Gallery225924.class};

    private ListView list;

    @Override
    protected void setContentView() {
        list = new ListView(this);
        setContentView(list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate calls the setContentView hook, so list is already set when it is used
        // below.
        super.onCreate(savedInstanceState);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.gallery_titles)));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActivityLauncher.launch(this, new Intent(this, GALLERIES[position]));
    }
}
