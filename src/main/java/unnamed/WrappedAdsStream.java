/*
 * Subclass of au0 that passes its cu0 source to the superclass and adds nothing.
 */
package unnamed;

import ads_mobile_sdk.au0;
import ads_mobile_sdk.cu0;

public final class WrappedAdsStream extends au0 {
    public WrappedAdsStream(cu0 source) {
        super(source);
    }
}
