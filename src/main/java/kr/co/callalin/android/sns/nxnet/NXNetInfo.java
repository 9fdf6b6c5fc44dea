package kr.co.callalin.android.sns.nxnet;

/** The app's NX-net settings (product id, secret key, redirect uri) and the ticket of a login. */
public class NXNetInfo {
	private String productId;
	private String secretKey;
	private String redirectUri;
	private String ticket;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public String getRedirectUri() {
		return redirectUri;
	}

	public void setRedirectUri(String redirectUri) {
		this.redirectUri = redirectUri;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}
}
