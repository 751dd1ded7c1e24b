/*
 * Handles push messages from Firebase Cloud Messaging. A message whose h() is non-null, or whose
 * bundled type is not "data", is shown through MessageNotifier, and a received_notification event
 * is logged for every message not dropped for lacking a type. A new registration token is logged
 * under REGISTRATION_ID.
 */
package dev.seltadex.apps.anexplorer.service;

import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;

import unnamed.BuildVariant;
import unnamed.DocumentUris;
import unnamed.MessageNotifier;
import unnamed.RemoteMessage;

public class MessagingService extends FirebaseMessagingService {

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.h() != null) {
            MessageNotifier.show(this, remoteMessage);
        } else {
            String type = MessageNotifier.toBundle(remoteMessage).getString("type", "");
            // A missing or empty type ends handling early, so no event is logged for that message.
            if(TextUtils.isEmpty(type)){
                return;
            }
            if (!type.equals("data")) {
                MessageNotifier.show(this, remoteMessage);
            }
        }
        BuildVariant.logEvent("received_notification");
    }

    @Override
    public final void onNewToken(String registration) {
        DocumentUris.logValue(registration, "REGISTRATION_ID");
    }
}
