package unnamed;

import android.util.Log;

import java.net.InetAddress;
import java.util.Collections;
import java.util.Map;

public final class AirDropDiscoveryHandler extends DiscoveryHandler {

    @Override
    public final void respondToDiscovery(InetAddress remoteAddr, DiscoveryResponse request, QueryCallback responseCallback) {
        remoteAddr.getClass();
        if (remoteAddr.getHostAddress() == null)
            return;

        DiscoveryResponse mapAttributes = null;
        try {
            ConfigHolder current = ConfigHolder.INSTANCE.getCurrent();
            DiscoveryResponse vendorsportsMap = new DiscoveryResponse();
            String deviceName = UiUtils.getDeviceName();
            deviceName.getClass();
            vendorsportsMap.put("ReceiverComputerName", deviceName);
            vendorsportsMap.put("DEVICE_TYPE", current.getDeviceType());
            Integer version = Integer.valueOf(1);
            Map versions = Collections.singletonMap("APIVersion", version);
            versions.getClass();
            Map vendors = Collections.singletonMap("dev.seltadex.apps.anexplorer", versions);
            vendors.getClass();
            Map media = MapUtils.toMap(new OperationResult[]{new OperationResult("Version", version), new OperationResult("Vendor", vendors)});
            MapJsonFormatter formatter = new MapJsonFormatter();
            String jsonString = formatter.toJson(media);
            byte[] bytes = jsonString.getBytes(Charsets.UTF_8);
            bytes.getClass();
            vendorsportsMap.put("ReceiverMediaCapabilities", bytes);
            mapAttributes = vendorsportsMap;
        } catch (Exception e) {
            Log.e("AirDropServer", "Error creating discovery response", e);
        }

        if (mapAttributes != null) {
            responseCallback.onSuccess(mapAttributes);
        } else {
            responseCallback.onFailure();
        }
    }
}
