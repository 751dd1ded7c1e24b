package unnamed;

import android.content.Context;
import android.content.Intent;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

/**
 * The crash details the crash screen shows and copies: build, device, time and stack trace, read
 * from the intent CustomActivityOnCrash opened the screen with.
 */
public final class ErrorReport {
    private ErrorReport() {
    }

    public static String buildDetails(Context context, Intent intent) {
        return CustomActivityOnCrash.getAllErrorDetailsFromIntent(context, intent);
    }
}
