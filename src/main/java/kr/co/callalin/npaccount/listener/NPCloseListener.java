package kr.co.callalin.npaccount.listener;

import kr.co.callalin.toy.api.result.NXToyCloseResult;

/** Answer of a screen that reports its closing (NPAccount.showNotice). */
public interface NPCloseListener {
	void onClose(NXToyCloseResult result);
}
