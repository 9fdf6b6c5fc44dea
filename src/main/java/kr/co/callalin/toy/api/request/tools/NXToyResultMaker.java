package kr.co.callalin.toy.api.request.tools;

import kr.co.callalin.toy.api.result.NXToyResult;

/** Makes the empty results that a request fills in when it answers by itself. */
public class NXToyResultMaker {
	@SuppressWarnings("rawtypes")
	public NXToyResult makeBaseResult(Class resultClass) {
		try {
			return (NXToyResult) resultClass.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			return new NXToyResult();
		}
	}
}
