/*
 * Context and resource helpers.
 */
package unnamed;

import android.content.Context;

public final class ResourceUtils2 {
    private ResourceUtils2() {
    }

    public static Context getAppContext(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }
}
