package melriren.nbahd.wallpapers;

import android.content.Context;

/** Looks up the theme the screens run with. */
public final class ThemeHelper {

    private ThemeHelper() {
    }

    /** The app's theme, as its resource id. */
    public static int getThemeIndex(Context context) {
        return context.getApplicationInfo().theme;
    }
}
