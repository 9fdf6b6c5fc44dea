/*
 * Posts a single coupon pin and reads the reply as NXToyPutCouponResult; the session's headers say
 * which member gets the coupon.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyPutCouponResult;
import kr.co.callalin.toy.session.NXToySession;

/** Registers a coupon code (pin) for the member. */
public class NXToyPutCouponRequest extends NXToyRequest {
	public static final String kPin = "pin";

	private String pin = null;

	public NXToyPutCouponRequest(NXToySession toySession, NXToyRequestType type, NXToyRequestTools tools) {
		super(toySession, type, tools);
	}

	public void set(String pin) {
		this.pin = pin;
	}

	/** {@inheritDoc} */@Override
	public boolean onPreExec() {
		// The pin is not checked here and onPreExec always returns true, so an unset or empty pin
		// still goes to the server.
		addParam(kPin, pin);
		return true;
	}

	/** {@inheritDoc} */@Override
	@SuppressWarnings("rawtypes")
	protected Class getResultClass() {
		return NXToyPutCouponResult.class;
	}
}
