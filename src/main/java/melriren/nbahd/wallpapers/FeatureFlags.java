package melriren.nbahd.wallpapers;

/** The app's build-time switches. */
public final class FeatureFlags {

    /** True takes "set as wallpaper" out of every gallery. */
    private static final boolean WALLPAPER_DISABLED = false;

    private FeatureFlags() {
    }

    public static boolean isWallpaperDisabled() {
        return WALLPAPER_DISABLED;
    }
}
