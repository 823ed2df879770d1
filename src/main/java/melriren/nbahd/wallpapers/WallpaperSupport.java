package melriren.nbahd.wallpapers;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/** How the galleries hand a photo on to be set as wallpaper. */
public final class WallpaperSupport {

    private WallpaperSupport() {
    }

    /** Whether the platform has the "set as" handlers that the chooser offers (API 9 on). */
    public static boolean canUseChooser() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * Whether another way to set the wallpaper is registered for when no app takes the chooser.
     * None is, so the galleries then set it from the asset themselves.
     */
    public static boolean hasFallback() {
        return false;
    }

    /** Opens the system's wallpaper picker. */
    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
