package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.result.NXToyResultBase;

/** Receives a result whose payload is told apart by its result set. */
public interface NXToyRequestResultListener {
	void onResult(NXToyResultBase result);
}
