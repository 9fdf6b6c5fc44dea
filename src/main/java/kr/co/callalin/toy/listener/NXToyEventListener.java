package kr.co.callalin.toy.listener;

import kr.co.callalin.toy.api.request.NXToyRequestListener;
import kr.co.callalin.toy.api.result.NXToyResult;

/** A request listener that is told success (errorCode 0) and failure apart. */
public interface NXToyEventListener extends NXToyRequestListener {
	void onSuccess(NXToyResult result);

	void onFail(NXToyResult result);

	@Override
	default void onComplete(NXToyResult result) {
		if (result.errorCode == 0) {
			onSuccess(result);
		} else {
			onFail(result);
		}
	}
}
