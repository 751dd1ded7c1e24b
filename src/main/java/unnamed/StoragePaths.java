/*
 * Paths under the device's shared external storage: a folder at its top, or an app's folder
 * under Android/media (where apps keep shared media since scoped storage).
 */
package unnamed;

import android.os.Environment;

import java.io.File;

public final class StoragePaths {
    private StoragePaths() {
    }

    public static String externalPath(String relativePath) {
        return new File(Environment.getExternalStorageDirectory(), relativePath).getAbsolutePath();
    }

    public static String appMediaPath(String relativePath) {
        return new File(new File(Environment.getExternalStorageDirectory(), "Android/media"), relativePath).getAbsolutePath();
    }
}
