/*
 * Handles push messages from Firebase Cloud Messaging. A message with a notification payload, or whose
 * bundled type is not "data", is shown through MessagingFlavour, and a received_notification event
 * is logged for every message not dropped for lacking a type. A new registration token is logged
 * under REGISTRATION_ID.
 */
package dev.seltadex.apps.anexplorer.service;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import dev.seltadex.apps.anexplorer.misc.AnalyticsManager;
import dev.seltadex.apps.anexplorer.misc.MessagingFlavour;

public class MessagingService extends FirebaseMessagingService {

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getNotification() != null) {
            MessagingFlavour.sendNotification(this, remoteMessage);
        } else {
            String type = MessagingFlavour.getDataBundle(remoteMessage).getString("type", "");
            // A missing or empty type ends handling early, so no event is logged for that message.
            if(TextUtils.isEmpty(type)){
                return;
            }
            if (!type.equals("data")) {
                MessagingFlavour.sendNotification(this, remoteMessage);
            }
        }
        AnalyticsManager.logEventNoParams("received_notification");
    }

    @Override
    public final void onNewToken(String registration) {
        Log.d("REGISTRATION_ID", registration);
    }
}
