/*
 * A one-shot attach listener: on the first attach to a window it unregisters itself and asks the
 * view to dispatch window insets again.
 */
package unnamed;

import android.view.View;

import java.util.WeakHashMap;

public final class InsetsAttachListener implements View.OnAttachStateChangeListener {
   public final View view;

   public InsetsAttachListener(View view) {
      this.view = view;
   }

   @Override
   public void onViewAttachedToWindow(View attachedView) {
      View view = this.view;
      // Removed first so later attaches do not request insets again.
      view.removeOnAttachStateChangeListener(this);
      WeakHashMap viewMap = ViewHelpers.viewMap;
      view.requestApplyInsets();
   }

   @Override
   public void onViewDetachedFromWindow(View detachedView) {
   }
}
