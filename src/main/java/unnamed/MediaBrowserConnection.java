/*
 * Adds nothing of its own; the constructor passes the context, component name, callback and root
 * hints unchanged to MediaBrowserConnectionBase.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

public final class MediaBrowserConnection extends MediaBrowserConnectionBase {

   public MediaBrowserConnection(Context context, ComponentName componentName, ConnectionCallback callback, Bundle rootHints) {
      super(context, componentName, callback, rootHints);
   }
}
