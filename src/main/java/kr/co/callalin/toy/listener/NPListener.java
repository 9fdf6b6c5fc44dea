package kr.co.callalin.toy.listener;

import kr.co.callalin.toy.api.result.NXToyResult;

/** Receives the result of an SDK call. */
public interface NPListener {
	void onResult(NXToyResult result);
}
