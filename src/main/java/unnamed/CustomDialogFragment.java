/*
 * Builds the fragment's dialog as a ThemedDialog using R.style.CustomDialogStyle, and sets the
 * window background to R.drawable.shape_corner when the dialog has a window.
 */
package unnamed;

import android.content.Context;
import android.view.Window;

import dev.seltadex.apps.anexplorer.free.R;

public final class CustomDialogFragment extends BaseDialogFragment {

   @Override
   public final ThemedDialog createDialog(Context ctx){
      ctx.getClass();
      ThemedDialog dialog = new ThemedDialog(ctx, R.style.CustomDialogStyle);
      Window window = dialog.getWindow();
      if(window != null){
         window.setBackgroundDrawableResource(R.drawable.shape_corner);
      }
      return dialog;
   }
}
