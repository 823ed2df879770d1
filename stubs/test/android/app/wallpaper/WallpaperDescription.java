package android.app.wallpaper;

/**
 * Stand-in for a class of a later Android SDK, on the test class path only: Robolectric 4.18.1's
 * WallpaperManager shadow names it, and without it WallpaperManager cannot load under SDK 35.
 */
public final class WallpaperDescription {
}
