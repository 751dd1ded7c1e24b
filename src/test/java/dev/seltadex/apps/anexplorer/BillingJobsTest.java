/*
 * Robolectric tests of the app's billing check, remote-configuration copy and push-message
 * handling, each against the shared application object. The billing test seeds a recent check time
 * and a validated network, launches the main activity and drains the main looper until the
 * application has a billing manager. It then checks that with no store answer nothing counts as
 * paid, and that the storage card hides only once the purchased preference is set. The config test
 * feeds in-memory Remote Config defaults to two fetch listeners and reads the values back through
 * the settings helpers. The messaging test posts promo, url and typeless messages and inspects
 * notifications and started activities.
 */
package dev.seltadex.apps.anexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.HashMap;
import java.util.Map;

import dev.seltadex.apps.anexplorer.service.MessagingService;
import dev.seltadex.apps.anexplorer.ui.ProWrapper;
import unnamed.AdsConfigListener;
import unnamed.BillingApplication;
import unnamed.DocumentUris;
import unnamed.IntentCallback;

/**
 * Robolectric builds a fresh application and preference store for each test, so values seeded in
 * one test do not leak into the next.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingJobsTest {

    @Test
    public void withNoStoreBillingAnswersUnpaid() throws Exception {
        // The cast holds because Robolectric instantiates the application class named in the
        // manifest.
        DocumentsApplication app = (DocumentsApplication) RuntimeEnvironment.getApplication();
        // the launcher's daily re-check: last checked a minute ago, but unpaid it runs again at once
        // (on a validated network), asking the store through BillingManager
        long checked = System.currentTimeMillis() - 60000L;
        // commit writes synchronously, so the seeded timestamp is in place before the activity is
        // created and reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("last_billing_check", checked).commit();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // A capability set carrying only the validated flag is attached to the shadow's active
        // network, so a capabilities lookup on that network reports it validated.
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), validated);
        ActivityController<DocumentsActivity> launcher = Robolectric.buildActivity(DocumentsActivity.class).setup();
        // Polls at most 200 times, about two seconds: each sleep lets background work progress and
        // each idle runs what it posted to the main thread, stopping as soon as app.billingManager
        // is set.
        for (int i = 0; i < 200 && app.billingManager == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A stored time later than the seeded one (now minus 60000 ms) shows the check ran again
        // although the last one was only a minute old.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getLong("last_billing_check", 0) > checked);
        assertNotNull(app.billingManager);
        assertFalse(BillingApplication.isProUnlocked());
        // Reconnecting with false and draining the looper must keep a manager in place while, with
        // no store answering, no products ever load.
        app.connectBilling(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(app.billingManager);
        assertFalse(app.billingManager.isProductsLoaded());
        assertFalse(BillingApplication.isProUnlocked());
        assertFalse(BillingApplication.isPro());
        // installed 30 days ago: the 7-day trial is over too
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - 30L * 86400000L;
        // The L suffixes keep 30 × 86,400,000 = 2,592,000,000 ms from overflowing int; with the
        // install time that far back, isProVersion must also be false.
        assertFalse(BillingApplication.isProVersion());
        // the purchase path is where an unpaid user is sent
        Intent purchase = BillingApplication.purchaseIntent(app);
        // The only check is on the target class, so a purchase intent that reaches
        // PurchaseActivity by any route passes.
        assertEquals(PurchaseActivity.class.getName(), purchase.getComponent().getClassName());

        // an intent coming to the storage card (IntentCallback's ProWrapper kind, as the activity hands
        // new intents to its listeners): unpaid the card stays; once test code marks pro bought it goes
        ProWrapper card = new ProWrapper(launcher.get());
        // The listener is registered before any newIntent call, so each delivery the controller
        // makes reaches the card.
        launcher.get().addOnNewIntentListener(new IntentCallback(card, (byte) 2));
        launcher.newIntent(new Intent());
        assertEquals(View.VISIBLE, card.getVisibility());
        // The purchased preference is the only thing changed between the two deliveries, so the
        // switch from VISIBLE to GONE is caused by it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("purchased", true).commit();
        launcher.newIntent(new Intent());
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void remoteConfigValuesLandInTheSettings() throws Exception {
        DocumentsApplication app = (DocumentsApplication) RuntimeEnvironment.getApplication();
        // Sends android.util.Log output to standard out, so library and app logs appear in the
        // test report.
        ShadowLog.stream = System.out;
        // no token or network work from the messaging library: the test stays on this machine
        app.getSharedPreferences("com.google.firebase.messaging", 0).edit().putBoolean("auto_init", false).commit();
        // FirebaseRemoteConfig.getInstance needs a default FirebaseApp, so one is initialised here
        // with placeholder local options.
        FirebaseApp.initializeApp(app, new FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setProjectId("local").setApiKey("local").build());
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        Map<String, Object> values = new HashMap<>();
        values.put("trail_period_days", 14L);
        values.put("show_ads_tv", true);
        values.put("show_tools", true);
        values.put("alt_billing_countries", "DE,FR");
        // Defaults are applied through a Task; the loop below drains the main looper for up to
        // five seconds until it completes.
        Task<Void> defaults = config.setDefaultsAsync(values);
        for (int i = 0; i < 500 && !defaults.isComplete(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The listener is called directly with a successful completed task, so no fetch happens
        // and it copies whatever the defaults hold.
        new RemoteConfigFetchListener(app, config).onComplete(Tasks.forResult(true));
        // Reads back the 14 seeded above and not the default passed in.
        assertEquals(14, DocumentUris.getInt(7, "trail_period_days"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("show_ads_tv", false));
        // The flag must be visible both as a plain default-preference value and through
        // app.getConfigBoolean.
        assertTrue(app.getConfigBoolean("show_ads_tv", false));
        // the fuller copy on the same fetch (AdsConfigListener): the tools and alternative-billing keys
        new AdsConfigListener(app, config).onComplete(Tasks.forResult(true));
        // These keys are checked only after the second listener has run.
        assertTrue(DocumentUris.getBoolean("show_tools", false));
        assertEquals("DE,FR", DocumentUris.getPreference("alt_billing_countries", ""));
    }

    @Test
    public void promoAndUrlMessagesPostNotifications() {
        DocumentsApplication app = (DocumentsApplication) RuntimeEnvironment.getApplication();
        // Building the service through Robolectric attaches it to the test application, so its
        // notifications and activity starts go through the shadows inspected below.
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        NotificationManager manager = app.getSystemService(NotificationManager.class);

        // A promo message builds a notification whose content intent is checked to open
        // PurchaseActivity.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").setMessageId("m1")
                .addData("type", "promo").addData("title", "Pro").addData("body", "Get pro").build());
        // The promo notification is taken as index 0 because it is the first one posted.
        Notification promo = shadowOf(manager).getAllNotifications().get(0);
        Intent promoIntent = shadowOf(promo.contentIntent).getSavedIntent();
        assertEquals(PurchaseActivity.class.getName(), promoIntent.getComponent().getClassName());

        // a browser opens the url
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        // A VIEW filter with the default category and the https scheme lets an https ACTION_VIEW
        // intent resolve to the fake browser registered next.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").setMessageId("m2")
                .addData("type", "url").addData("url", "https://example.org/news").addData("title", "News").build());
        // The url message both starts a VIEW activity for the url and posts a notification.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://example.org/news"), opened.getData());
        // Only one notification remains after both messages, and its title is the url message's.
        assertEquals(1, shadowOf(manager).size());
        assertEquals("News", shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        // The notification's content intent carries the url as a string extra named "url".
        assertEquals("https://example.org/news", shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent)
                .getSavedIntent().getStringExtra("url"));

        // a message without a type is dropped without a crash
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").setMessageId("m3").build());
    }
}
