package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Facebook SDK's CallbackManager: hands an activity result to the callback registered for its request code. */
public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	/** Registers what answers a request code; called by the stand-in's LoginManager. */
	void register(int requestCode, Callback callback);

	interface Callback {
		void onActivityResult(int resultCode, Intent data);
	}

	class Factory {
		public static CallbackManager create() {
			final Map<Integer, Callback> callbacks = new HashMap<Integer, Callback>();
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					Callback callback = callbacks.get(requestCode);
					if (callback == null) {
						return false;
					}
					callback.onActivityResult(resultCode, data);
					return true;
				}

				@Override
				public void register(int requestCode, Callback callback) {
					callbacks.put(requestCode, callback);
				}
			};
		}
	}
}
