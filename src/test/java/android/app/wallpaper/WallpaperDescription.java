// Stand-in for a platform class of Android 16 that SDK 35 lacks: Robolectric 4.18.1's
// ShadowWallpaperManager names it in its methods, so WallpaperManager can't load without it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
