/*
 * Runs the NX-net login plugin end to end under Robolectric against a local NXNetServer, with the
 * test playing the login page's browser. setUp starts the server, builds a host activity, clears
 * the stored NX-net session and gives the plugin a product id, secret and redirect URI. Each login
 * test calls login and then logInOnThePage, which posts the credentials to the server and hands
 * the resulting redirect to the dialog's WebView client. Listener answers collect in answers, and
 * awaitAnswer takes them one at a time. await keeps sleeping and draining the main looper, so
 * callbacks posted to it actually run.
 */
package kr.co.callalin.android.sns.nxnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import kr.co.callalin.android.sns.NXAuthListener;
import kr.co.callalin.android.sns.nxnet.api.request.NXNetValidateTokenRequest;
import kr.co.callalin.android.sns.nxnet.api.result.NXNetResult;
import kr.co.callalin.android.sns.nxnet.session.NXNetSession;
import kr.co.callalin.android.sns.nxnet.session.NXNetSessionManager;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.session.NXToySessionManager;
import kr.co.callalin.toy.api.result.NXToyResult;
import standin.NXNetServer;
import standin.ToyServer;

/** The NX-net plugin against the auth server's stand-in; the test plays the login page's browser. */
@RunWith(RobolectricTestRunner.class)
public class NXNexonNetTest {
	private static final String REDIRECT_URI = "http://127.0.0.1/nxnet/done";
	/**
	 * Each listener call appends one entry, and awaitAnswer removes it again, so every step of a
	 * test waits for a new answer.
	 */
	private final List<Object[]> answers = new ArrayList<Object[]>();
	/**
	 * Stores code, message and properties at indexes 0, 1 and 2; the tests read index 0 as the
	 * result code and cast index 2 to a Bundle.
	 */
	private final NXAuthListener listener = (code, msg, properties) -> answers.add(new Object[] {code, msg, properties});
	private Activity activity;
	private NXNexonNet nxNet;

	@Before
	public void setUp() throws Exception {
		NXNetServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		nxNet = new NXNexonNet(activity);
		// Drops any session kept in storage, so isConnected starts false rather than depending on
		// an earlier test.
		NXNetSessionManager.getInstance(activity).remove();
		// These three keys are the settings login needs; loginWithoutSettingsOrTicketFails later
		// replaces them with an empty map.
		Map<String, String> info = new HashMap<String, String>();
		info.put(NXNexonNet.CODE_PREF_KEY_PRODUCT_ID, "game-1");
		info.put(NXNexonNet.CODE_PREF_KEY_SECRET_KEY, "secret");
		info.put(NXNexonNet.CODE_PREF_KEY_REDIRECT_URI, REDIRECT_URI);
		nxNet.setNXNetInfo(info);
	}

	/** Logs in on the page as a browser would and hands the redirect to the dialog's WebView. */
	private void logInOnThePage(String id, String password) throws Exception {
		// The latest dialog is the one login just opened; the WebView is the first child of its
		// content view.
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView webView = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		// Confirms that the page the WebView loaded carries the configured product id.
		assertTrue(shadowOf(webView).getLastLoadedUrl().contains("product_id=game-1"));
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + NXNetServer.PORT + "/auth/login").openConnection();
		// Redirects are not followed, so the 302 and its Location header can be read here instead
		// of being fetched.
		connection.setInstanceFollowRedirects(false);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(("product_id=game-1&redirect_uri=" + java.net.URLEncoder.encode(REDIRECT_URI, "UTF-8") + "&id=" + id + "&password=" + password).getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(302, connection.getResponseCode());
		// The login page URL is left to the WebView to load (false); only the Location redirect is
		// intercepted (true), and that is where the plugin takes over.
		assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1:" + NXNetServer.PORT + "/auth/login"));
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, connection.getHeaderField("Location")));
	}

	/**
	 * Fails unless exactly one answer has arrived. Removing it lets the next call wait for a fresh
	 * answer.
	 */
	private Object[] awaitAnswer() throws InterruptedException {
		await(() -> !answers.isEmpty());
		assertEquals(1, answers.size());
		return answers.remove(0);
	}

	/**
	 * Polls at most 500 times at 20 ms, about 10 seconds in all, and idles the main looper after
	 * each sleep; the final assert fails the test on timeout.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void npAccountLoginOfTheNXNetTypeSignsInToTheToyServer() throws Exception {
		// The toy server is also needed, because after the NX-net login NPAccount signs in to it.
		ToyServer.start();
		List<NXToyResult> results = new ArrayList<NXToyResult>();
		NPAccount npAccount = NPAccount.getInstance(activity);
		npAccount.login(activity, NPAccount.LOGIN_TYPE_NXNET, results::add);
		logInOnThePage("member", "pw");
		await(() -> !results.isEmpty());
		// errorText serves as the assertion message, so a failure shows the server's text.
		assertEquals(results.get(0).errorText, 0, results.get(0).errorCode);
		assertEquals(NPAccount.LOGIN_TYPE_NXNET, npAccount.getLoginType());
		// A positive npsn shows that a toy session was stored.
		assertTrue(NXToySessionManager.getInstance(activity).getSession().getNpsn() > 0);
	}

	@Test
	public void loginGetsTheUserUntilLogoutRevokesTheToken() throws Exception {
		nxNet.login(activity, listener);
		logInOnThePage("player%40example.com", "pw1");
		Object[] answer = awaitAnswer();
		assertEquals(0, answer[0]);
		assertEquals("player@example.com", ((Bundle) answer[2]).getString(NXNexonNet.KEY_EMAIL));
		assertTrue(nxNet.isConnected());
		nxNet.validateToken(activity, listener);
		assertEquals(0, awaitAnswer()[0]);

		// Captured before logout, so the tokens logout revokes can still be sent to the server
		// afterwards.
		NXNetSession session = NXNetSessionManager.getInstance(activity).getSession();
		nxNet.logout(activity, listener);
		assertEquals(0, awaitAnswer()[0]);
		assertFalse(nxNet.isConnected());
		List<NXNetResult> results = new ArrayList<NXNetResult>();
		// Sends the old session straight to the server without going through the plugin; the
		// server must now reject its access token.
		NXNetValidateTokenRequest request = new NXNetValidateTokenRequest(activity, session);
		request.setListener(results::add);
		request.execAsync();
		await(() -> !results.isEmpty());
		assertEquals(NXNetServer.ERROR_INVALID_ACCESS_TOKEN, results.get(0).getResultCode());
	}

	@Test
	public void loginWithoutAListenerStillConnects() throws Exception {
		nxNet.login(activity, null);
		logInOnThePage("quiet", "pw");
		// With no listener, connection is the only visible sign that login finished.
		await(() -> nxNet.isConnected());
		// The profile name and user id still follow the token: their answers reach no listener.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// After about another second of looper work (50 rounds of 20 ms), the later background
		// answers have not disconnected the plugin.
		assertTrue(nxNet.isConnected());
	}

	@Test
	public void getUserInfoRefreshesAnExpiredToken() throws Exception {
		nxNet.login(activity, listener);
		logInOnThePage("refresher", "pw");
		assertEquals(0, awaitAnswer()[0]);
		NXNetSession session = NXNetSessionManager.getInstance(activity).getSession();
		// Keeps both tokens but sets the third value to the current time in seconds, so
		// getUserInfo treats the access token as expired and refreshes it first.
		NXNetSessionManager.getInstance(activity).setSession(new NXNetSession(session.getAccessToken(), session.getRefreshToken(), System.currentTimeMillis() / 1000));

		nxNet.getUserInfo(activity, listener);
		Object[] answer = awaitAnswer();
		assertEquals(0, answer[0]);
		assertEquals("refresher", ((Bundle) answer[2]).getString(NXNexonNet.KEY_EMAIL));
		// A successful refresh stores a new access token that differs from the captured one.
		assertFalse(session.getAccessToken().equals(NXNetSessionManager.getInstance(activity).getSession().getAccessToken()));

		// Without a refresh token, an expired session can't be renewed.
		NXNetSessionManager.getInstance(activity).setSession(new NXNetSession("old", null, 0));
		nxNet.getUserInfo(activity, listener);
		assertEquals(NXNexonNet.CODE_NXNET_INVALID_REFRESH_TOKEN, awaitAnswer()[0]);
	}

	@Test
	public void loginWithoutSettingsOrTicketFails() throws Exception {
		nxNet.login(activity, listener);
		// Dismissing the login dialog before logging in is reported as a user cancel.
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals(NXNexonNet.CODE_NXNET_USER_CANCELED, awaitAnswer()[0]);

		// With the product id, secret and redirect URI all gone, login is expected to answer
		// 94008.
		nxNet.setNXNetInfo(new HashMap<String, String>());
		nxNet.login(activity, listener);
		assertEquals(94008, awaitAnswer()[0]);
	}
}
