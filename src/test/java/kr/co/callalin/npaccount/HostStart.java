package kr.co.callalin.npaccount;

import android.app.Activity;

import com.epicgames.ue4.GameActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.listener.NPListener;
import standin.CollectorServer;
import standin.NXNetServer;
import standin.StampServer;
import standin.ToyServer;

/**
 * The README's start, not part of the suite: runs the host activity with the stand-in servers up
 * and makes the NPAForUnreal calls of the property "calls" in order, as the engine would
 * ("enterToy, login 9999, getUserInfo"). Each call waits for its result (3 s at most); the native
 * side prints each one, and a call that returns a value prints it.
 */
@RunWith(RobolectricTestRunner.class)
public class HostStart {
	@Test
	public void run() throws Exception {
		ToyServer.start();
		StampServer.start();
		CollectorServer.start(18100);
		NXNetServer.start();
		final List<NXToyResult> results = new ArrayList<NXToyResult>();
		final NPListener bridge = NPAForUnreal.listener;
		NPAForUnreal.listener = new NPListener() {
			@Override
			public void onResult(NXToyResult result) {
				results.add(result);
				bridge.onResult(result);
			}
		};
		Activity host = Robolectric.buildActivity(GameActivity.class).setup().get();
		for (String call : System.getProperty("calls", "").split(",")) {
			String[] words = call.trim().split("\\s+");
			if (words[0].isEmpty()) {
				continue;
			}
			int before = results.size();
			Object value = call(host, words);
			if (value != null) {
				System.out.println(words[0] + " returned " + value);
			}
			for (int i = 0; i < 150 && results.size() == before; i++) {
				Thread.sleep(20);
				ShadowLooper.idleMainLooper();
			}
			ShadowLooper.idleMainLooper();
		}
	}

	/** Calls the bridge's method of that name and number of arguments; an Activity parameter gets the host. */
	private static Object call(Activity host, String[] words) throws Exception {
		for (Method method : NPAForUnreal.class.getMethods()) {
			if (!method.getName().equals(words[0])) {
				continue;
			}
			Class<?>[] types = method.getParameterTypes();
			List<Object> args = new ArrayList<Object>();
			int next = 1;
			for (Class<?> type : types) {
				if (type == Activity.class) {
					args.add(host);
				} else if (next < words.length) {
					String word = words[next++];
					args.add(type == int.class ? (Object) Integer.valueOf(word) : type == long.class ? (Object) Long.valueOf(word) : word);
				}
			}
			if (args.size() == types.length && next == words.length) {
				return method.invoke(null, args.toArray());
			}
		}
		throw new IllegalArgumentException("No bridge call " + String.join(" ", words));
	}
}
