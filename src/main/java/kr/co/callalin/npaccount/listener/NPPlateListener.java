package kr.co.callalin.npaccount.listener;

import kr.co.callalin.toy.api.result.NXToyResult;

/** Answer of NPAccount.showPlate: the action a plate's button performed. */
public interface NPPlateListener {
	void onActionPerformedResult(NXToyResult result);
}
