package obnebex.com.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static stubs.AppHost.bridge;
import static stubs.AppHost.launchLoaded;
import static stubs.AppHost.onContentScreen;
import static stubs.AppHost.waitUntil;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.obnebex.mobileRadar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import obnebex.com.AppPreference;
import obnebex.com.ObneBex;
import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String PAYLOAD = "{\"id\":7}";
    private static final String PUSH_CALL = "javascript:startedFromPushMessage('\\u007b\\u0022id\\u0022\\u003a7\\u007d')";

    @Before
    public void serve() throws Exception {
        AppHost.serve();
    }

    @Test
    public void startRegistersAndTheBridgeGivesTheId() throws Exception {
        ObneBex app = launchLoaded().get();
        waitUntil("the registration", () -> bridge(app).getPushRegistrationId() != null);
        assertEquals(new AppPreference(app).getRegId(), bridge(app).getPushRegistrationId());
    }

    @Test
    public void pushMessagePostsANotificationThatOpensTheApp() throws Exception {
        Intent open = receivePush();
        assertEquals(ObneBex.class.getName(), open.getComponent().getClassName());
        assertEquals(GcmIntentService.class.getName(), open.getStringExtra("From"));
        assertEquals(PAYLOAD, open.getStringExtra("json"));
    }

    @Test
    public void appOpenedFromTheNotificationHandsThePayloadToTheContentPage() throws Exception {
        ActivityController<ObneBex> controller = Robolectric.buildActivity(ObneBex.class, receivePush()).setup();
        ObneBex app = controller.get();
        waitUntil("both pages", () -> onContentScreen(app));

        WebView content = finishContentPage(app);
        assertEquals(PUSH_CALL, shadowOf(content).getLastLoadedUrl());
    }

    @Test
    public void runningAppGetsThePayloadOfANewIntent() throws Exception {
        ActivityController<ObneBex> controller = launchLoaded();
        WebView content = finishContentPage(controller.get());

        controller.newIntent(receivePush());
        assertEquals(PUSH_CALL, shadowOf(content).getLastLoadedUrl());
    }

    /** Delivers a push message as Google's service would and returns the intent its notification opens. */
    private static Intent receivePush() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(context.getPackageName()).putExtra("json", PAYLOAD));
        AppHost.settle();
        Intent service = shadowOf(context).getNextStartedService();
        assertNotNull(service);
        Robolectric.buildService(GcmIntentService.class, service).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil("the notification", () -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification notification = shadowOf(notifications).getNotification(GcmIntentService.NOTIFICATION_ID);
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** Tells the app its content page finished loading, as the web view would. */
    private static WebView finishContentPage(ObneBex app) {
        WebView content = app.findViewById(R.id.content_webview);
        shadowOf(content).getWebViewClient().onPageFinished(content, ObneBex.CONTENT_URL);
        return content;
    }
}
