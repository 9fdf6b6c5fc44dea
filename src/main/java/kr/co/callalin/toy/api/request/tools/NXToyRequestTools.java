package kr.co.callalin.toy.api.request.tools;

import kr.co.callalin.toy.api.request.tools.platforminfo.NXToyPlatformInfo;

/** What every request is given: the platform info and the result maker. */
public class NXToyRequestTools {
	private final NXToyPlatformInfo platformInfo;
	private final NXToyResultMaker resultMaker = new NXToyResultMaker();

	public NXToyRequestTools(NXToyPlatformInfo platformInfo) {
		this.platformInfo = platformInfo;
	}

	public NXToyPlatformInfo getPlatformInfo() {
		return platformInfo;
	}

	public NXToyResultMaker getResultMaker() {
		return resultMaker;
	}
}
