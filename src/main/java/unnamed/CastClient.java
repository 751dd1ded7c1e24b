/*
 * Client built on oc3. Each request method fills a gh8 builder with a feature array, a false flag
 * and a callback object wrapping its argument, then submits it through e.
 */
package unnamed;

import android.content.Context;

public final class CastClient extends oc3
{
    public static final jm4 CAST_API;
    public static final jm4 CLIENT_TELEMETRY_API;
    public static final jm4 CLIENT_NOTIFICATION_API;
    public static final jm4 CLOUD_MESSAGING_API;

    public CastClient(final Context context, byte variant) {
        // Variant 3 selects CAST_API; any other value selects CLIENT_NOTIFICATION_API.
        super(context, (variant == 3) ? CastClient.CAST_API : CastClient.CLIENT_NOTIFICATION_API, go.a, nc3.c);
    }

    public fhb getStatus(final th8 th8) {
        final gh8 builder = hh8.a();
        builder.c = new tr2[] { dy9.h };
        builder.b = false;
        builder.a = new l46(th8, (byte)10);
        return e(2, builder.a());
    }

    public void sendRequest(final r0a r0a) {
        final gh8 builder = hh8.a();
        builder.c = new tr2[] { dy9.i };
        builder.b = false;
        builder.a = new t37(r0a, (byte)7);
        // The submitted result is discarded, unlike getStatus, which returns it.
        e(2, builder.a());
    }

    public fhb queryNamespaces(final String[] array) {
        final gh8 builder = hh8.a();
        builder.a = new nb9(this, array, (byte)9);
        builder.c = new tr2[] { sda.h };
        builder.b = false;
        // queryNamespaces is the only request that sets builder.d, and it is submitted with code 0
        // rather than 2.
        builder.d = '\u20e9';
        return e(0, builder.a());
    }

    public CastClient(final Context context, final jm4 api, final go options, final nc3 settings) {
        super(context, api, options, settings);
    }

    static {
        // Each API descriptor pairs a name with an n0a variant and an ff2 built with 11.
        CLIENT_NOTIFICATION_API = new jm4("ClientNotification.API", new n0a((byte)2), new ff2((byte)11));
        CLIENT_TELEMETRY_API = new jm4("ClientTelemetry.API", new n0a((byte)3), new ff2((byte)11));
        CLOUD_MESSAGING_API = new jm4("CloudMessaging.API", new n0a((byte)9), new ff2((byte)11));
        CAST_API = new jm4("CastApi.API", new n0a((byte)7), new ff2((byte)11));
    }
}
