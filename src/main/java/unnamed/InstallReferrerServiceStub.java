/*
 * Binder stub base for the install referrer service interface; asInterface turns a raw IBinder
 * into that interface.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class InstallReferrerServiceStub extends BinderStub implements InstallReferrerService {
  protected InstallReferrerServiceStub() {
    super(null);
  }

  public static InstallReferrerService asInterface(IBinder binder) {
    IInterface iInterface = binder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
    // Returns the in-process implementation when queryLocalInterface finds one under the
    // descriptor; otherwise it wraps the binder in a proxy that uses the same descriptor.
    return iInterface instanceof InstallReferrerService ? (InstallReferrerService) iInterface : new InstallReferrerServiceProxy(binder,
            "com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
  }
}
