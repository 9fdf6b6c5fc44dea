package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.result.NXToyResult;

/** Receives the result of a request, on the main thread. */
public interface NXToyRequestListener {
	void onComplete(NXToyResult result);
}
