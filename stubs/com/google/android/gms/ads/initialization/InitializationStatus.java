/*
 * Stand-in for the Google Mobile Ads SDK's InitializationStatus (play-services-ads): the state of
 * each mediation adapter after initialization. The stand-in has none.
 */
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, Object> getAdapterStatusMap();
}
