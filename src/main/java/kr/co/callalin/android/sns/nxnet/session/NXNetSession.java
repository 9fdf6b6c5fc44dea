package kr.co.callalin.android.sns.nxnet.session;

/** The NX-net tokens; tokenExpires is the access token's end in epoch seconds. */
public class NXNetSession {
	private String accessToken;
	private String refreshToken;
	private long tokenExpires;

	public NXNetSession() {
	}

	public NXNetSession(String accessToken, String refreshToken, long tokenExpires) {
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
		this.tokenExpires = tokenExpires;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public long getTokenExpires() {
		return tokenExpires;
	}
}
