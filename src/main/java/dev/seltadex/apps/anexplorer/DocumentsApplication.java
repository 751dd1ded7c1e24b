package dev.seltadex.apps.anexplorer;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;

/**
 * The application: keeps the instance that the rest of the code reaches through getInstance().
 */
public class DocumentsApplication extends Application {

    private static DocumentsApplication instance;

    // Device kinds, read once from the system features at start.
    public static boolean isTelevision;
    public static boolean isWatch;
    public static boolean isAuto;
    public static boolean isVRHeadset;

    // Theme: dynamic colors and the primary color notifications are tinted with.
    public static boolean useDynamicColors;
    public static int primaryColor;

    public static DocumentsApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PackageManager packageManager = getPackageManager();
        isTelevision = packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK);
        isWatch = packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH);
        isAuto = packageManager.hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE);
        isVRHeadset = packageManager.hasSystemFeature(PackageManager.FEATURE_VR_MODE_HIGH_PERFORMANCE);
        TypedArray a = obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.colorPrimary});
        primaryColor = a.getColor(0, 0);
        a.recycle();
    }
}
