// Stand-in for Android 16's android.app.wallpaper.WallpaperDescription, for the host only.
package android.app.wallpaper;

/**
 * SDK 35 has no such class, yet Robolectric 4.18.1's ShadowWallpaperManager names it in method
 * signatures, so WallpaperManager cannot load on SDK 35 without it. Nothing on SDK 35 uses it.
 */
public final class WallpaperDescription {
}
