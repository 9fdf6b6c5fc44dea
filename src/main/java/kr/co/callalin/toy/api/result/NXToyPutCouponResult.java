package kr.co.callalin.toy.api.result;

/** Reply to PutCouponPin. */
public class NXToyPutCouponResult extends NXToyResult {
}
