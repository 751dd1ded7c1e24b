/*
 * Utilities for app icons and app directory names. loadAppIcon loads an app's unbadged icon as a
 * BitmapDrawable, drawing adaptive icons into a bitmap through drawableToBitmapDrawable. It
 * returns null for other drawable types or on failure. getAppPackage tests a file name against
 * APP_DIRECTORY_REGEX and returns the dotted package-like part.
 */
package dev.seltadex.apps.anexplorer.misc;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class PackageItemInfoCompat {

    /**
     * Group 1 is a dotted name of two or more segments, each starting with a letter and going on
     * with letters, digits or underscores. It may be followed by '-' and a URL-safe Base64 string
     * with optional padding. For example, "com.example.app-AbCd12==" matches with group 1
     * "com.example.app".
     */
    @SuppressWarnings("WeakerAccess")
    public static final Pattern APP_DIRECTORY_REGEX = Pattern.compile("("
            + "[A-Za-z][0-9A-Z_a-z]*(?:\\.[A-Za-z][0-9A-Z_a-z]*)+"
            + ")(?:-"
            + "(?:[0-9A-Za-z\\-_]{4})*(?:[0-9A-Za-z\\-_]{3}=|[0-9A-Za-z\\-_]{2}==)?"
            + ")?");

    /**
     * Bitmap drawables are returned as they are, adaptive icons are drawn at their intrinsic size
     * onto a new ARGB_8888 bitmap, and any other type gives null.
     */
    public static BitmapDrawable drawableToBitmapDrawable(Context context, Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return (BitmapDrawable) drawable;
        } else if (drawable instanceof AdaptiveIconDrawable) {
            Resources resources = context.getResources();
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return new BitmapDrawable(resources, bitmap);
        } else {
            return null;
        }
    }

    public static String getAppPackage(String name) {
        // Null or empty names, and the name "default.prop", give null.
        if (TextUtils.isEmpty(name)) return null;

        if (name.equals("default.prop")) return null;

        // A name whose first character is uppercase is rejected even if it matches, and matches()
        // needs the whole name to fit. For example, "org.foo.bar" gives "org.foo.bar", "Org.foo"
        // gives null, and "readme" gives null because it has no dot.
        boolean matchesStartRegex = Character.isUpperCase(name.charAt(0));

        Matcher m = APP_DIRECTORY_REGEX.matcher(name);
        if (!matchesStartRegex && m.matches()) {
            return m.group(1);
        } else {
            return null;
        }
    }

    public static  BitmapDrawable loadAppIcon(Context context, ApplicationInfo info) {

        PackageManager packageManager = context.getPackageManager();
        Drawable appIcon;
        BitmapDrawable bitmapDrawable;
        try {
            appIcon = info.loadUnbadgedIcon(packageManager);
            if(appIcon instanceof BitmapDrawable){
                bitmapDrawable = (BitmapDrawable) appIcon;
            }  else if (Utils.hasOreo() && appIcon instanceof AdaptiveIconDrawable) {
                bitmapDrawable = PackageItemInfoCompat.drawableToBitmapDrawable(context, appIcon);
            } else {
                bitmapDrawable = null;
            }
        } catch (Exception e){
            bitmapDrawable = null;
            e.printStackTrace();
        }

        return bitmapDrawable;
    }
}
