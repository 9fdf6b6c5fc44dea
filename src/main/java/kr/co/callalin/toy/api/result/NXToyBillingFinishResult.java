package kr.co.callalin.toy.api.result;

/** How finishing a paid stamp ended (state 50 finished); empty when no stamp token was given. */
public class NXToyBillingFinishResult extends NXToyBillingPaymentResult {
}
