/*
 * Runs the bridge's static calls from a GameActivity host against ToyServer and checks the results
 * headed for the native side. setUp wraps the bridge's listener so each result is recorded before
 * it is passed on. tags idles the main looper, fails on any error result and returns the request
 * tags in order. The push tests fake the app's running task with onTop, which decides whether a
 * message goes to the engine or to the notification bar; push sends the broadcast and runs the
 * started service by hand. Other tests cover local push alarms, the locale and country setters,
 * and results the bridge builds itself.
 */
package kr.co.callalin.npaccount;

import static kr.co.callalin.npaccount.ToyTestSupport.await;
import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.callalin.legoquestandcollectcbt.GcmIntentService;
import com.callalin.npaccount.R;
import com.epicgames.ue4.GameActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import kr.co.callalin.toy.android.ui.banner.NXToyFullBannerActivity;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.result.NXToyBannerClickResult;
import kr.co.callalin.toy.api.result.NXToyMapResult;
import kr.co.callalin.toy.api.result.NXToyRuntimePermissionResultExt;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.listener.NPListener;
import standin.ToyServer;

/** The engine's calls through the bridge, from the host activity; each result is seen on its way to the native onResult. */
@RunWith(RobolectricTestRunner.class)
public class NPAForUnrealTest {
	/**
	 * Every result since setUp, in order; tags checks the whole list, so each expected tag list
	 * must cover all of them.
	 */
	private final List<NXToyResult> results = new ArrayList<NXToyResult>();
	private GameActivity host;

	@Before
	public void setUp() throws Exception {
		ToyServer.start();
		// The previous listener is kept and called after recording, so results still reach the
		// native side during tests.
		final NPListener bridge = NPAForUnreal.listener;
		NPAForUnreal.listener = new NPListener() {
			@Override
			public void onResult(NXToyResult result) {
				results.add(result);
				bridge.onResult(result);
			}
		};
		host = Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	/** The tags of the results so far, after the native onResult has had them. */
	private List<Integer> tags() {
		ShadowLooper.idleMainLooper();
		List<Integer> tags = new ArrayList<Integer>();
		for (NXToyResult result : results) {
			// A failed result fails the test here, with its errorText as the message.
			assertEquals(result.errorText, 0, result.errorCode);
			tags.add(result.requestTag);
		}
		return tags;
	}

	@Test
	public void enterToyLoginAndUserInfoReachTheEngine() throws Exception {
		// Each call waits for its own result before the next, so the three tags arrive in call
		// order.
		NPAForUnreal.enterToy();
		await(() -> results.size() == 1);
		NPAForUnreal.login(9999);
		await(() -> results.size() == 2);
		NPAForUnreal.getUserInfo();
		await(() -> results.size() == 3);
		assertEquals(List.of(NXToyRequestType.EnterToy.getCode(), NXToyRequestType.LoginWithNX.getCode(), NXToyRequestType.GetUserInfo.getCode()), tags());
		// getLoginType returns the type passed to login.
		assertEquals(9999, NPAForUnreal.getLoginType());
	}

	/** The activity on top of the app's task: the game's, or another screen's. */
	private void onTop(Class<?> activity) {
		// The ActivityManager shadow then reports just this one task, with the given activity on
		// top.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(host, activity);
		shadowOf((ActivityManager) host.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
	}

	/** A push message arrives: the receiver starts the push service, which handles it and lets the wake lock go. */
	private void push(String message) {
		// message carries the text and msgType is "1".
		host.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(host.getPackageName())
				.putExtra("message", message).putExtra("msgType", "1"));
		ShadowLooper.idleMainLooper();
		// The receiver only starts the service, so its Intent is taken from the application's
		// started services.
		Intent service = shadowOf(host.getApplication()).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildIntentService(GcmIntentService.class, service).handleIntent();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void pushReachesTheEngineOnScreenAndTheNotificationBarBehind() throws Exception {
		onTop(GameActivity.class);
		push("on screen");
		// With the game on top, the push becomes a RecvRemoteNotification result whose map holds
		// the message and an empty meta.
		assertEquals(List.of(NXToyRequestType.RecvRemoteNotification.getCode()), tags());
		Map<?, ?> json = ((NXToyMapResult) results.get(0)).result;
		assertEquals("on screen", json.get("message"));
		assertEquals(Map.of(), json.get("meta"));

		// With another screen on top, no result reaches the engine; instead one notification is
		// posted with the message as its text.
		onTop(NXToyFullBannerActivity.class);
		push("behind");
		assertEquals(1, results.size());
		List<Notification> posted = shadowOf((NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("behind", posted.get(0).extras.getString(Notification.EXTRA_TEXT));

		// With the game closed the app has no task: the notification bar too.
		shadowOf((ActivityManager) host.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of());
		push("closed");
		assertEquals(1, results.size());
		posted = shadowOf((NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// The count is cumulative: "behind" plus "closed" makes two.
		assertEquals(2, posted.size());
	}

	@Test
	public void localPushFiresOnceScheduledAndNotAfterItsCancel() throws Exception {
		onTop(GameActivity.class);
		// Two local pushes are scheduled and number 8 is cancelled, leaving one alarm for number
		// 7. Its meta is JSON nested inside a string.
		NPAForUnreal.dispatchLocalPush("{\"notificationID\":7,\"message\":\"come back\",\"meta\":\"{\\\"gift\\\":1}\",\"fireTime\":60000}");
		NPAForUnreal.dispatchLocalPush("{\"notificationID\":8,\"message\":\"later\",\"fireTime\":120000,\"repeat\":true}");
		NPAForUnreal.cancelLocalPush(8);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) host.getSystemService(Context.ALARM_SERVICE));
		assertEquals(1, alarms.getScheduledAlarms().size());
		// Sending the alarm's PendingIntent fires push 7 with the game on top. It reaches the
		// engine flagged isLocalPush, with meta parsed into a map in which 1 comes back as 1.0.
		alarms.getNextScheduledAlarm().operation.send();
		assertEquals(List.of(NXToyRequestType.RecvRemoteNotification.getCode()), tags());
		Map<?, ?> json = ((NXToyMapResult) results.get(0)).result;
		assertEquals("come back", json.get("message"));
		assertEquals(true, json.get("isLocalPush"));
		assertEquals(Map.of("gift", 1.0), json.get("meta"));

		// Clearing all local pushes removes the remaining alarm too.
		NPAForUnreal.cancelAllLocalPush();
		assertNull(alarms.getNextScheduledAlarm());
	}

	@Test
	public void unknownLocaleAndCountryNumbersLeaveThemAsTheyWere() {
		int locale = NPAForUnreal.getLocale();
		int country = NPAForUnreal.getCountry();
		// -1 matches no locale or country number, so both setters must leave their values
		// unchanged.
		NPAForUnreal.setLocale(-1);
		NPAForUnreal.setCountry(-1);
		assertEquals(locale, NPAForUnreal.getLocale());
		assertEquals(country, NPAForUnreal.getCountry());
	}

	@Test
	public void resultsTheBridgeBuildsCarryItsTags() throws Exception {
		// The banner screen starts after a server reply, hence the await for its intent.
		NPAForUnreal.showBanner(1);
		final Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
		NXToyFullBannerActivity banner = Robolectric.buildActivity(NXToyFullBannerActivity.class, started[0]).setup().get();
		// Go, close and back add BannerClick and then BannerClosed, and nothing further.
		banner.findViewById(R.id.npbanner_go_ll).performClick();
		banner.findViewById(R.id.npbanner_close_iv).performClick();
		banner.onBackPressed();

		NPAForUnreal.showNotice();
		// A cancelled notice still yields a ShowNotice result.
		shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

		String[] camera = {"android.permission.CAMERA"};
		// The granted answer for request code 5 becomes a RequestPermissions result, with
		// PERMISSION_GRANTED as its first grant.
		NPAForUnreal.requestPermissions("[\"android.permission.CAMERA\"]", 5, null);
		assertEquals(5, shadowOf(host).getLastRequestedPermission().requestCode);
		host.onRequestPermissionsResult(5, camera, new int[] {PackageManager.PERMISSION_GRANTED});
		// A permission list that is not JSON is answered with no permissions.
		NPAForUnreal.requestPermissions("[\"android.permission.CAMERA\"", 6, null);

		// The message is delivered like a push: a RecvRemoteNotification result whose map is the
		// parsed JSON.
		NPAForUnreal.sendMessageToUnreal("{\"gift\":\"gem\"}");
		assertEquals(List.of(NXToyRequestType.BannerClick.getCode(), NXToyRequestType.BannerClosed.getCode(), NXToyRequestType.ShowNotice.getCode(),
				NXToyRequestType.RequestPermissions.getCode(), NXToyRequestType.RequestPermissions.getCode(), NXToyRequestType.RecvRemoteNotification.getCode()), tags());
		// The banner click's landInfo includes the notice page on ToyServer's page port.
		assertTrue(((NXToyBannerClickResult) results.get(0)).result.landInfo.contains("http://127.0.0.1:18081/notice"));
		assertEquals(PackageManager.PERMISSION_GRANTED, ((NXToyRuntimePermissionResultExt) results.get(3)).result.grantResults[0]);
		// The invalid list still answers with its own request code 6 and an empty grantResults
		// array.
		assertEquals(6, ((NXToyRuntimePermissionResultExt) results.get(4)).result.requestCode);
		assertEquals(0, ((NXToyRuntimePermissionResultExt) results.get(4)).result.grantResults.length);
		assertEquals(Map.of("gift", "gem"), ((NXToyMapResult) results.get(5)).result);
	}
}
