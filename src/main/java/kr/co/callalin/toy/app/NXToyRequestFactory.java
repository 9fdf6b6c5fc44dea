package kr.co.callalin.toy.app;

import kr.co.callalin.toy.api.request.NXToyRequest;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.request.tools.platforminfo.NXToyPlatformInfo;
import kr.co.callalin.toy.session.NXToySession;

/** Creates the request of a type for a session, or null when the type has no request. */
public class NXToyRequestFactory {
	public static NXToyRequest createRequest(NXToyRequestType type, NXToySession session) {
		if (type.getRequestClass() == null) {
			return null;
		}
		NXToyRequestTools tools = new NXToyRequestTools(NXToyPlatformInfo.getDefaultPlatformInfo());
		try {
			return type.getRequestClass().getConstructor(NXToySession.class, NXToyRequestType.class, NXToyRequestTools.class).newInstance(session, type, tools);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
