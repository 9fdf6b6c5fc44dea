/*
 * Drives the email account screens under Robolectric against a local ToyServer, as a host app
 * would. Robolectric does not launch started activities, so open() takes the next intent a caller
 * started for a result, builds that screen with the caller set as its calling activity and records
 * the request in started. closeChain passes a finished screen's result code and intent back to its
 * caller. At the end, the check screen's result goes to npAccount.onActivityResult, which signs in
 * and delivers an NXToyLoginResult into results. await polls with sleeps and main-looper idling,
 * and awaitResult requires exactly one result.
 */
package kr.co.callalin.android.sns.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.callalin.android.ui.NPLoginActivity;
import com.callalin.android.ui.NXJoinSelectActivity;
import com.callalin.android.ui.NXJoinWebActivity;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import kr.co.callalin.mdev.util.NXJsonUtil;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.session.NXToySessionManager;
import kr.co.callalin.toy.api.request.tools.platforminfo.NXToyPlatformInfo;
import kr.co.callalin.toy.api.result.NXToyLoginResult;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.session.NXToySession;
import standin.ToyServer;

/** Email accounts through login(4): the address check, password, sign-up and reset screens, as the host drives them. */
@RunWith(RobolectricTestRunner.class)
public class EmailAccountTest {
	/**
	 * Filled by NPAccount's callbacks; awaitResult does not remove entries, so the test clears the
	 * list itself before a second login.
	 */
	private final List<NXToyResult> results = new ArrayList<NXToyResult>();
	/**
	 * Maps each screen built by open() to the intent and request code it was started with;
	 * closeChain and onActivityResult look these up.
	 */
	private final Map<Activity, ShadowActivity.IntentForResult> started = new HashMap<Activity, ShadowActivity.IntentForResult>();
	private Activity host;
	private NPAccount npAccount;

	@Before
	public void setUp() throws Exception {
		ToyServer.start();
		host = Robolectric.buildActivity(Activity.class).setup().get();
		npAccount = NPAccount.getInstance(host);
	}

	@Test
	public void unknownAddressSignsUpAndRegisteredOneSignsInWithItsPassword() throws Exception {
		npAccount.login(host, NPAccount.LOGIN_TYPE_EMAIL, results::add);
		NPEmailLoginCheckActivity check = open(host, NPEmailLoginCheckActivity.class);
		// With no address typed, Continue shows the format warning and starts no screen.
		check.findViewById(R.id.btContinue).performClick();
		assertEquals(check.getString(R.string.np_email_login_check_email_format_warning_msg), text(check, R.id.tvMessageArea));
		assertNull(shadowOf(check).peekNextStartedActivityForResult());

		type(check, R.id.etEmailInput, "dana@example.com");
		check.findViewById(R.id.btContinue).performClick();
		// An address the server does not know leads to the sign-up screen, which shows that
		// address.
		NPEmailSignUpActivity signUp = open(check, NPEmailSignUpActivity.class);
		assertEquals("dana@example.com", text(signUp, R.id.tvEmail));
		// "short" (5 characters) is refused with the length warning; "secret7" (7 characters) is
		// accepted next.
		type(signUp, R.id.etPasswordInput, "short");
		signUp.findViewById(R.id.btSignUp).performClick();
		assertEquals(signUp.getString(R.string.np_email_login_password_length_warning_msg), text(signUp, R.id.tvMessageArea));
		type(signUp, R.id.etPasswordInput, "secret7");
		signUp.findViewById(R.id.btSignUp).performClick();
		// Sign-up finishes only after the server answers, hence the wait.
		await(signUp::isFinishing);
		// The check screen receives sign-up's result and finishes with the email as its "email"
		// extra.
		closeChain(check, signUp);
		assertEquals("dana@example.com", shadowOf(check).getResultIntent().getStringExtra("email"));
		// Uses the request code the check screen was started with, so NPAccount recognises the
		// result as its own.
		npAccount.onActivityResult(host, started.get(check).requestCode, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent(), results::add);
		long npsn = ((NXToyLoginResult) awaitResult()).result.npSN;
		assertTrue(npsn > 0);
		assertEquals(NPAccount.LOGIN_TYPE_EMAIL, npAccount.getLoginType());

		// Clearing results and the toy session makes the second pass a fresh sign-in with the same
		// address.
		results.clear();
		NXToySessionManager.getInstance(host).removeSession();
		npAccount.login(host, NPAccount.LOGIN_TYPE_EMAIL, results::add);
		check = open(host, NPEmailLoginCheckActivity.class);
		type(check, R.id.etEmailInput, "dana@example.com");
		check.findViewById(R.id.btContinue).performClick();
		// An address that is already registered leads to the password screen instead of sign-up.
		NPEmailLoginActivity login = open(check, NPEmailLoginActivity.class);
		// Login stays disabled until a password has been typed.
		assertTrue(!login.findViewById(R.id.btLogin).isEnabled());
		type(login, R.id.etPasswordInput, "wrong12");
		login.findViewById(R.id.btLogin).performClick();
		// The message appears only after the server rejects the wrong password.
		await(() -> login.findViewById(R.id.tvMessageArea).getVisibility() == View.VISIBLE);
		assertEquals(login.getString(R.string.np_email_login_check_password_msg), text(login, R.id.tvMessageArea));
		type(login, R.id.etPasswordInput, "secret7");
		login.findViewById(R.id.btLogin).performClick();
		await(login::isFinishing);
		closeChain(check, login);
		npAccount.onActivityResult(host, started.get(check).requestCode, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent(), results::add);
		NXToyLoginResult result = (NXToyLoginResult) awaitResult();
		assertEquals(0, result.errorCode);
		// The same npsn as at sign-up shows that the same account was signed in.
		assertEquals(npsn, result.result.npSN);
		assertEquals("dana@example.com", NXToySessionManager.getInstance(host).getSession().getAccountId());
	}

	@Test
	public void passwordResetMailsARegisteredAddressAndCloseEndsTheChain() throws Exception {
		// Starts the password screen directly with an empty session as JSON and a preset email,
		// skipping the address check.
		NXToySession session = new NXToySession();
		Intent intent = new Intent(host, NPEmailLoginActivity.class).putExtra("toySession", NXJsonUtil.toJsonString(session))
				.putExtra("loginType", NPAccount.LOGIN_TYPE_EMAIL).putExtra("email", "erin@example.com");
		host.startActivityForResult(intent, 1);
		NPEmailLoginActivity login = open(host, NPEmailLoginActivity.class);
		login.findViewById(R.id.forgot_btn).performClick();
		NPEmailResetPasswordActivity reset = open(login, NPEmailResetPasswordActivity.class);
		// The reset screen opens with the login screen's email already filled in.
		assertEquals("erin@example.com", text(reset, R.id.etEmailInput));
		reset.findViewById(R.id.btResetPasswd).performClick();
		await(() -> reset.findViewById(R.id.tvMessageArea).getVisibility() == View.VISIBLE);
		assertEquals(reset.getString(R.string.np_email_reset_no_account_msg), text(reset, R.id.tvMessageArea));

		// Reuses the login intent, with its email extra, to register erin, so the second reset
		// request finds an account.
		NPEmailSignUpActivity signUp = Robolectric.buildActivity(NPEmailSignUpActivity.class, intent).setup().get();
		type(signUp, R.id.etPasswordInput, "secret8");
		signUp.findViewById(R.id.btSignUp).performClick();
		await(signUp::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());

		reset.findViewById(R.id.btResetPasswd).performClick();
		NPEmailResetPasswordSuccessActivity success = open(reset, NPEmailResetPasswordSuccessActivity.class);
		assertEquals(String.format(success.getString(R.string.np_email_reset_success_sub_msg), "erin@example.com"), text(success, R.id.tvMessageArea));
		// Calls the click handler directly, with null for the view.
		success.onCloseBtnClick(null);
		// Each close passes the result one screen up; the login screen ends with result code 1000.
		closeChain(reset, success);
		closeChain(login, reset);
		assertEquals(1000, shadowOf(login).getResultCode());
	}

	@Test
	public void signUpTermsPageLoadsLinksOnceWithTheLocaleHeaderAndShowsAgainAfterAnError() throws Exception {
		// The terms link opens a web screen whose intent is taken from the sign-up screen.
		NPEmailSignUpActivity signUp = Robolectric.buildActivity(NPEmailSignUpActivity.class).setup().get();
		signUp.findViewById(R.id.tvTermsPolicy).performClick();
		NXEmailWebActivity page = Robolectric.buildActivity(NXEmailWebActivity.class, shadowOf(signUp).getNextStartedActivity()).setup().get();
		WebView view = (WebView) page.findViewById(R.id.npcommon_webview);
		ShadowWebView webView = shadowOf(view);
		// The first page is /term/3. A link to /term/1 is intercepted (true) and loaded by the
		// screen itself, with the locale header added.
		assertEquals("http://127.0.0.1:" + ToyServer.PAGE_PORT + "/term/3", webView.getLastLoadedUrl());
		assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1:" + ToyServer.PAGE_PORT + "/term/1"));
		assertEquals("http://127.0.0.1:" + ToyServer.PAGE_PORT + "/term/1", webView.getLastLoadedUrl());
		String locale = NXToyPlatformInfo.getDefaultPlatformInfo().getLocale().getLocaleCode();
		// The header carries the platform locale code with each underscore turned into a hyphen.
		assertEquals(locale.replace('_', '-'), webView.getLastAdditionalHttpHeaders().get("x-toy-locale"));

		// A load that fails hides the page; the next one that loads shows it again.
		String next = "http://127.0.0.1:" + ToyServer.PAGE_PORT + "/term/2";
		// Simulates one failed load: start, error, finish. The view stays hidden even after
		// onPageFinished.
		webView.getWebViewClient().onPageStarted(view, next, null);
		webView.getWebViewClient().onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "unreachable", next);
		webView.getWebViewClient().onPageFinished(view, next);
		assertEquals(View.GONE, view.getVisibility());
		webView.getWebViewClient().onPageStarted(view, next, null);
		webView.getWebViewClient().onPageFinished(view, next);
		assertEquals(View.VISIBLE, view.getVisibility());

		// An app whose manifest has no meta-data at all gets the default terms.
		shadowOf(signUp.getPackageManager()).getInternalMutablePackageInfo(signUp.getPackageName()).applicationInfo.metaData = null;
		// Even with the meta-data removed, the link still opens the terms web screen.
		signUp.findViewById(R.id.tvTermsPolicy).performClick();
		assertEquals(NXEmailWebActivity.class.getName(), shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void joinSelectEmailOpensTheSignUpPageWithTheSession() throws Exception {
		// The session JSON must pass unchanged from the join-select screen to the sign-up web
		// page.
		Intent intent = new Intent(host, NXJoinSelectActivity.class).putExtra(NPLoginActivity.EXTRA_TOY_SESSION, "{\"npsn\":0}");
		NXJoinSelectActivity join = Robolectric.buildActivity(NXJoinSelectActivity.class, intent).setup().get();
		join.findViewById(R.id.nxjoin_select_email_btn).performClick();
		await(() -> shadowOf(join).peekNextStartedActivity() != null);
		Intent page = shadowOf(join).getNextStartedActivity();
		assertEquals(NXJoinWebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("{\"npsn\":0}", page.getStringExtra(NPLoginActivity.EXTRA_TOY_SESSION));
	}

	/** Creates the screen that the caller started for a result, as started by it. */
	private <T extends Activity> T open(Activity caller, Class<T> type) throws InterruptedException {
		// Waits, because some screens are started only after asynchronous work.
		await(() -> shadowOf(caller).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult intent = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(type.getName(), intent.intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent.intent);
		// Set on the shadow before setup, so the calling activity is already in place when the
		// screen's creation code runs.
		shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
		// Keyed by controller.get(), the same instance that setup() returns, so later lookups by
		// screen succeed.
		started.put(controller.get(), intent);
		return controller.setup().get();
	}

	/** Hands the finished screen's result to the screen that started it, which finishes in turn. */
	private void closeChain(Activity caller, Activity screen) {
		// Delivers the result with the original request intent, as the caller's onActivityResult
		// would receive it.
		shadowOf(caller).receiveResult(started.get(screen).intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		// Every screen in these chains is expected to finish once it gets its child's result.
		assertTrue(caller.isFinishing());
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Unlike the NX-net test, this leaves the result in the list.
	 */
	private NXToyResult awaitResult() throws InterruptedException {
		await(() -> !results.isEmpty());
		assertEquals(1, results.size());
		return results.get(0);
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}
}
