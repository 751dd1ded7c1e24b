/*
 * Sets and reads system bar flags on the wrapped controller through SystemBarsHelper, mapping each
 * boolean to a fixed flag value or to 0.
 */
package unnamed;

import android.view.Window;

public final class WindowInsetsControllerImpl extends InsetsControllerBase {
  public WindowInsetsControllerImpl(Window window, ControllerCompat insetsController) {
    super(window, insetsController);
  }

  @Override
  public final void setLightStatusBarsFlag(boolean isEnabled) {
    // true passes 16 and false passes 0, so turning the option off writes 0.
    if (!isEnabled) {
      SystemBarsHelper.setStatusFlags(this.controller, 0);
    } else {
      SystemBarsHelper.setStatusFlags(this.controller, 16);
    }
  }

  @Override
  public final void setNavigationHiddenFlag(boolean isEnabled) {
    // true passes 8 and false passes 0.
    if (!isEnabled) {
      SystemBarsHelper.setNavigationFlags(this.controller, 0);
    } else {
      SystemBarsHelper.setNavigationFlags(this.controller, 8);
    }
  }

  @Override
  public final void clearSystemUiFlags() {
    SystemBarsHelper.clearFlags(this.controller);
  }

  @Override
  public final boolean isSystemUiFlagSet() {
    // True when the value 8 that setNavigationHiddenFlag(true) writes is present in the helper's
    // current flags.
    return (SystemBarsHelper.getFlags(this.controller) & 8) != 0;
  }
}
