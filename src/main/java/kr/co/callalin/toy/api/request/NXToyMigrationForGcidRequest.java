/*
 * Sends a backup code and a game-center id together in one body, and reads the reply as
 * NXToyMigrationForGcidResult, which names the account the id now belongs to.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyMigrationForGcidResult;
import kr.co.callalin.toy.session.NXToySession;

/** Moves the account of a data backup code (mgToken) to a game-center id. */
public class NXToyMigrationForGcidRequest extends NXToyRequest {
	public static final String kMGToken = "mgToken";
	public static final String kGcId = "gcId";

	private String mgToken = null;
	private String gcId = null;

	public NXToyMigrationForGcidRequest(NXToySession toySession, NXToyRequestType type, NXToyRequestTools tools) {
		super(toySession, type, tools);
	}

	public void setMGToken(String mgToken) {
		this.mgToken = mgToken;
	}

	public void setGcId(String gcId) {
		this.gcId = gcId;
	}

	/** {@inheritDoc} */@Override
	public boolean onPreExec() {
		// Both params are added on every send, whether or not the setters ran, and onPreExec never
		// stops the request, so the server gets whatever the fields hold.
		addParam(kMGToken, mgToken);
		addParam(kGcId, gcId);
		return true;
	}

	/** {@inheritDoc} */@Override
	@SuppressWarnings("rawtypes")
	protected Class getResultClass() {
		return NXToyMigrationForGcidResult.class;
	}
}
