/*
 * Holds one shared default SignInOptionsBuilder; the static block builds profile and email Scope
 * objects and keeps no reference to them.
 */
package unnamed;

import com.google.android.gms.common.api.Scope;

public abstract class SignInScopes {
    public static final SignInOptionsBuilder DEFAULT_OPTIONS = new SignInOptionsBuilder((byte) 0);

    static {
        new Scope(1, "profile");
        new Scope(1, "email");
    }
}
