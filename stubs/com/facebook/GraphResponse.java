package com.facebook;

/** Stand-in for the Facebook SDK's GraphResponse: the Graph API's error, null when the call succeeded. */
public class GraphResponse {
	private final FacebookException error;

	GraphResponse(FacebookException error) {
		this.error = error;
	}

	public FacebookException getError() {
		return error;
	}
}
