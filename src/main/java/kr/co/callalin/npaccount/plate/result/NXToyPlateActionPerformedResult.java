package kr.co.callalin.npaccount.plate.result;

import kr.co.callalin.toy.api.result.NXToyResult;

/** What a plate button did, as text. */
public class NXToyPlateActionPerformedResult extends NXToyResult {
	public String result;

	public NXToyPlateActionPerformedResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}
}
