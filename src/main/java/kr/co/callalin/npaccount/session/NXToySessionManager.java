package kr.co.callalin.npaccount.session;

import android.content.Context;

import kr.co.callalin.mdev.util.NXStringUtil;
import kr.co.callalin.toy.api.request.tools.platforminfo.NXToyPlatformInfo;
import kr.co.callalin.toy.session.NXToySession;

/**
 * Keeps the one session of the process. Requests created with getSession() update it in place;
 * removeSession starts a new, signed-out one.
 */
public class NXToySessionManager {
	private static NXToySessionManager instance;

	private NXToySession session = new NXToySession();
	private final NXToyAuth auth = new NXToyAuth();

	public static synchronized NXToySessionManager getInstance(Context context) {
		NXToyPlatformInfo.init(context);
		if (instance == null) {
			instance = new NXToySessionManager();
		}
		return instance;
	}

	public NXToySession getSession() {
		return session;
	}

	public NXToyAuth getAuth() {
		return auth;
	}

	/** Takes over the session that a login screen signed in. */
	public void setSession(NXToySession session) {
		this.session = session;
	}

	public void removeSession() {
		session = new NXToySession();
	}

	/** The state of the session's sign-in. */
	public class NXToyAuth {
		/** True when the session holds no token, so the server will not accept it. */
		public boolean isSessionExpired() {
			return NXStringUtil.isNull(session.getNptoken());
		}
	}
}
