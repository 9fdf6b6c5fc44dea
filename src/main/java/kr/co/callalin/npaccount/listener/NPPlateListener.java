package kr.co.callalin.npaccount.listener;

import kr.co.callalin.toy.api.result.NXToyResult;

/** Told what a plate button did (tag PlateButtonClick), or why the plate could not be shown. */
public interface NPPlateListener {
	void onActionPerformedResult(NXToyResult result);
}
