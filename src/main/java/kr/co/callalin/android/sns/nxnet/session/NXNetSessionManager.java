/*
 * Holds one NXNetSession for the app, read from private preferences when the manager is built and
 * written back on each setSession. remove() both clears the stored entry and sets an empty session
 * in memory.
 */
package kr.co.callalin.android.sns.nxnet.session;

import android.content.Context;
import android.content.SharedPreferences;

import kr.co.callalin.mdev.util.NXJsonUtil;

/** Keeps the NX-net session in memory and in the app's preferences; after remove() it is an empty session. */
public class NXNetSessionManager {
	private static final String PREF_NAME = "NXNetSession";
	private static final String KEY_SESSION = "session";
	private static NXNetSessionManager instance;

	private final SharedPreferences prefs;
	private NXNetSession session;

	private NXNetSessionManager(Context context) {
		// Loading in the constructor means the first getInstance already has the stored session.
		prefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		load();
	}

	public static synchronized NXNetSessionManager getInstance(Context context) {
		if (instance == null) {
			instance = new NXNetSessionManager(context);
		}
		return instance;
	}

	public NXNetSession getSession() {
		return session;
	}

	public void setSession(NXNetSession session) {
		this.session = session;
		// commit() writes synchronously, so the session is stored before setSession returns.
		prefs.edit().putString(KEY_SESSION, NXJsonUtil.toJsonString(session)).commit();
	}

	public void remove() {
		session = new NXNetSession();
		prefs.edit().remove(KEY_SESSION).commit();
	}

	public void load() {
		String json = prefs.getString(KEY_SESSION, null);
		// With no stored entry the session is empty rather than null.
		session = json == null ? new NXNetSession() : NXJsonUtil.fromObject(json, NXNetSession.class);
	}
}
