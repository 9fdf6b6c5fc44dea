package kr.co.callalin.toy.listener;

import kr.co.callalin.toy.api.result.NXToyResult;

/** Receives a result that carries data of type T. */
public interface NXToyCallback<T> {
	void onResult(NXToyResult<T> result);
}
