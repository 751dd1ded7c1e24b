package unnamed;

import android.util.Base64;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of a discovery request or answer, in insertion order. toJson writes byte arrays as
 * Base64 text.
 */
public final class DiscoveryResponse extends LinkedHashMap<String, Object> {

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : entrySet()) {
                Object value = entry.getValue();
                if (value instanceof byte[]) {
                    value = Base64.encodeToString((byte[]) value, Base64.NO_WRAP);
                }
                json.put(entry.getKey(), value);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
