package kr.co.callalin.npaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import kr.co.callalin.npaccount.session.NXToySessionManager;
import kr.co.callalin.toy.api.request.NXToyLoginRequest;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.app.NXToyRequestFactory;

/** Waits on the main looper for the toy stand-in's answers, and signs a member in. */
final class ToyTestSupport {
	private ToyTestSupport() {
	}

	static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; !condition.call(); i++) {
			assertTrue(i < 500);
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	/** Waits for the one result in results, which must carry the tag of type, and takes it out. */
	static NXToyResult awaitResult(List<NXToyResult> results, NXToyRequestType type) throws Exception {
		await(() -> !results.isEmpty());
		assertEquals(1, results.size());
		NXToyResult result = results.remove(0);
		assertEquals(type.getCode(), result.requestTag);
		return result;
	}

	/** Signs id in on the toy stand-in; the session is the member's. */
	static long signIn(String id) throws Exception {
		NXToySessionManager sessionManager = NXToySessionManager.getInstance(RuntimeEnvironment.getApplication());
		final List<NXToyResult> results = new ArrayList<NXToyResult>();
		NXToyLoginRequest login = (NXToyLoginRequest) NXToyRequestFactory.createRequest(NXToyRequestType.LoginWithNX, sessionManager.getSession());
		login.set(id, "secret", 1);
		login.setListener(results::add);
		login.execAsync();
		await(() -> !results.isEmpty());
		assertEquals(0, results.get(0).errorCode);
		return sessionManager.getSession().getNpsn();
	}
}
