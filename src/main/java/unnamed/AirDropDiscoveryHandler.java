/*
 * Builds the reply sent to a discovery request: a DiscoveryResponse with the device name, a phone
 * or tablet type and a JSON media-capabilities blob. The reply goes to the callback's onSuccess,
 * or to onFailure if building it throws.
 */
package unnamed;

import android.content.res.Resources;
import android.util.Log;

import org.json.JSONObject;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AirDropDiscoveryHandler extends DiscoveryHandler {

    @Override
    public final void respondToDiscovery(InetAddress remoteAddr, DiscoveryResponse request, QueryCallback responseCallback) {
        // getClass throws NullPointerException for a null address. An address without a host
        // string gets no reply at all, not even onFailure.
        remoteAddr.getClass();
        if (remoteAddr.getHostAddress() == null)
            return;

        DiscoveryResponse mapAttributes = null;
        try {
            // The cutoff is a smallest width of 600 dp: 600 or more gives tablet, while 411, for
            // example, gives phone.
            String deviceType = Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600 ? "tablet" : "phone";
            DiscoveryResponse vendorsportsMap = new DiscoveryResponse();
            String deviceName = UiUtils.getDeviceName();
            deviceName.getClass();
            vendorsportsMap.put("ReceiverComputerName", deviceName);
            vendorsportsMap.put("DEVICE_TYPE", deviceType);
            Integer version = Integer.valueOf(1);
            Map versions = Collections.singletonMap("APIVersion", version);
            versions.getClass();
            Map vendors = Collections.singletonMap("dev.seltadex.apps.anexplorer", versions);
            vendors.getClass();
            // LinkedHashMap keeps Version ahead of Vendor, so the JSON reads
            // {"Version":1,"Vendor":{"dev.seltadex.apps.anexplorer":{"APIVersion":1}}}.
            Map media = new LinkedHashMap();
            media.put("Version", version);
            media.put("Vendor", vendors);
            String jsonString = new JSONObject(media).toString();
            byte[] bytes = jsonString.getBytes(StandardCharsets.UTF_8);
            bytes.getClass();
            // The capabilities are stored as UTF-8 bytes rather than as a string.
            vendorsportsMap.put("ReceiverMediaCapabilities", bytes);
            mapAttributes = vendorsportsMap;
        } catch (Exception e) {
            Log.e("AirDropServer", "Error creating discovery response", e);
        }

        // Any exception above leaves mapAttributes null, which becomes onFailure.
        if (mapAttributes != null) {
            responseCallback.onSuccess(mapAttributes);
        } else {
            responseCallback.onFailure();
        }
    }
}
