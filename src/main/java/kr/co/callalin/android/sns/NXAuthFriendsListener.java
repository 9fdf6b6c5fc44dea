package kr.co.callalin.android.sns;

import android.os.Bundle;

import java.util.List;

/** Receives a sign-in service's friends: 0 or an error code, its message, whether more pages follow, and one bundle (KEY_ID, KEY_PERSON_NAME) a friend. */
public interface NXAuthFriendsListener {
	void onResult(int resultCode, String msg, boolean hasNext, List<Bundle> friends);
}
