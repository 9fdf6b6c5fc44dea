/*
 * Exercises NXToyLoginRequest and the request plumbing against the ToyServer. Requests come from
 * NXToyRequestFactory with a session, report to a listener that adds to results, and run with
 * execAsync. awaitResult polls up to 500 times, 20 ms apart, idling the main looper, then requires
 * exactly one result. The tests cover a login that fills and then clears the shared session, a
 * login rejected before any request goes out, and an HTTP failure reaching the listener as a plain
 * NXToyResult.
 */
package kr.co.callalin.toy.api.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import kr.co.callalin.npaccount.session.NXToySessionManager;
import kr.co.callalin.toy.api.result.NXToyLoginResult;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.app.NXToyRequestFactory;
import kr.co.callalin.toy.session.NXToySession;
import standin.ToyServer;

@RunWith(RobolectricTestRunner.class)
public class NXToyLoginRequestTest {
	private final List<NXToyResult> results = new ArrayList<NXToyResult>();
	private NXToySessionManager sessionManager;

	@Before
	public void setUp() throws Exception {
		ToyServer.start();
		sessionManager = NXToySessionManager.getInstance(RuntimeEnvironment.getApplication());
	}

	private NXToyRequest request(NXToyRequestType type, NXToySession session) {
		NXToyRequest request = NXToyRequestFactory.createRequest(type, session);
		request.setListener(results::add);
		return request;
	}

	private NXToyResult awaitResult() throws InterruptedException {
		// Unlike ToyTestSupport.await this loop never fails on timeout; the size check after it
		// does.
		for (int i = 0; i < 500 && results.isEmpty(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(1, results.size());
		return results.get(0);
	}

	@Test
	public void loginWithNXFillsTheSessionUntilItIsRemoved() throws Exception {
		// Built on the manager's own session object, which the login is expected to fill.
		NXToyLoginRequest login = (NXToyLoginRequest) request(NXToyRequestType.LoginWithNX, sessionManager.getSession());
		// Account id, password and a type of 1, which the session should later report from
		// getType.
		login.set("player@example.com", "secret", 1);
		login.execAsync();

		NXToyLoginResult result = (NXToyLoginResult) awaitResult();
		assertEquals(0, result.errorCode);
		assertEquals(NXToyRequestType.LoginWithNX.getCode(), result.requestTag);
		// Read again through getInstance to show the login wrote to the shared session, not only
		// to the result.
		NXToySession session = NXToySessionManager.getInstance(RuntimeEnvironment.getApplication()).getSession();
		assertTrue(result.result.npSN > 0);
		assertEquals(result.result.npSN, session.getNpsn());
		assertEquals(result.result.npToken, session.getNptoken());
		assertEquals(result.result.umKey, session.getUMKey());
		assertEquals(1, session.getType());
		assertEquals("player@example.com", session.getAccountId());
		assertTrue(!sessionManager.getAuth().isSessionExpired());

		// After removeSession the npsn reads back as 0 and the auth reports the session expired.
		sessionManager.removeSession();
		assertEquals(0, NXToySessionManager.getInstance(RuntimeEnvironment.getApplication()).getSession().getNpsn());
		assertTrue(sessionManager.getAuth().isSessionExpired());
	}

	@Test
	public void emptyIdOrPasswordAnswers10005WithoutARequest() {
		NXToyLoginRequest login = (NXToyLoginRequest) request(NXToyRequestType.LoginWithNX, new NXToySession());
		login.set("player", null, 1);
		login.execAsync();

		// No await: the result is expected synchronously inside execAsync, with 10005 for the null
		// password.
		assertEquals(1, results.size());
		assertTrue(results.get(0) instanceof NXToyLoginResult);
		assertEquals(10005, results.get(0).errorCode);
	}

	@Test
	public void httpFailureReachesTheListenerAsAnErrorResult() throws Exception {
		// With an empty session this request is expected to get HTTP 401.
		request(NXToyRequestType.EncryptForNXKRealNameAuthentication, new NXToySession()).execAsync();

		NXToyResult result = awaitResult();
		assertEquals(401, result.getHttpError());
		assertNotNull(result.getHttpErrorString());
		assertTrue(result.errorCode != 0);
		// The failure comes back as the base NXToyResult class itself, not a subclass.
		assertSame(NXToyResult.class, result.getClass());
	}
}
