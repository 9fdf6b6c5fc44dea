/*
 * Holds the data of one purchase as it moves through the billing flow, together with a history of
 * every state it has entered. Each call to setState, including the one the constructor makes,
 * appends that state's integer value to the history, which getStateTransitionInfo and toString
 * expose. Errors can be set directly, copied from a stamp API error, or set as an internal parse
 * error.
 */
package com.callalin.platform.store.billing;

import com.callalin.platform.store.billing.api.StampApiError;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Transaction class.<BR>
 */
public class Transaction {
    /**
     * This initializer is always overwritten, since the only constructor assigns the given state.
     */
    private State state = State.Initialized;
    private String productId;
    private String stampId;
    private String stampToken;
    private String userId;
    private JSONObject meta;
    private String purchaseData;
    private String payload;
    private Error error;

    /**
     * Integer values of the states in the order they were set; the list is created on the first
     * setState.
     */
    private ArrayList<Integer> stateTransitions;

    Transaction(State state, String productId, String stampId, String stampToken, String userId, JSONObject meta, String purchaseData, Error error) {
        this.state = state;
        this.productId = productId;
        this.stampId = stampId;
        this.stampToken = stampToken;
        this.userId = userId;
        this.meta = meta;
        this.purchaseData = purchaseData;
        this.error = error;

        // Routing the initial state through setState records it as the first history entry, so the
        // history is never empty after construction.
        setState(state);
    }

    /**
     * Get the state of this transaction<BR>
     * 
     * @see State
     */
    public State getState() {
        return state;
    }

    /* package */void setState(State state) {
        this.state = state;

        if (stateTransitions == null) {
            stateTransitions = new ArrayList<Integer>();
        }

        // Repeats are kept: VendorPurchased followed by Consumed twice gives [15, 30, 30].
        stateTransitions.add(state.getValue());
    }

    /** Get the state transition information of this transaction */
    public String getStateTransitionInfo() {
        // Formatted by ArrayList.toString, for example "[15, 30]".
        return stateTransitions.toString();
    }

    /** Get the product id of this transaction(i.e, item id) */
    public String getProductId() {
        return productId;
    }

    /* package */void setProductId(String productId) {
        this.productId = productId;
    }

    public String getStampId() {
        return stampId;
    }

    /* package */void setStampId(String stampId) {
        this.stampId = stampId;
    }

    /** Get the stamp token of this transaction */
    public String getStampToken() {
        return stampToken;
    }

    /* package */void setStampToken(String stampToken) {
        this.stampToken = stampToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getMetaString() {
        if (meta == null) {
            // A missing meta is replaced by an empty object and kept, so this returns "{}" rather
            // than null.
            meta = new JSONObject();
        }

        return meta.toString();
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    /**
     * Get the error of this transaction<BR>
     */
    public Error getError() {
        return error;
    }

    /* package */void setError(Error error) {
        this.error = error;
    }

    /* package */void setError(StampApiError error) {
        // Copies the code, message and description of the API error into an Error.
        this.error = Error.createError(error.getCode(), error.getMessage(), error.getDescription());
    }

    /* package */void setParseError() {
        error = Error.createError(Constants.ErrorCode.InternalParseError);
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return "{state:" + state + ", productId:" + productId + ", stampId:" + stampId + ", stampToken:" + stampToken + ", meta:" + meta + ", userId:" + userId + ", payload:" + payload + ", error:" + error + ", stateTransitionInfo:"
                + stateTransitions + "}";
    }

    /**
     * Transaction state enumeration.<BR>
     * 
     */
    public enum State {
        /**
         * These numbers are what the history records, and they are not consecutive. Restore's
         * consumed server status matches the 30 given to Consumed.
         */
        Initialized(0),

        VendorChecked(5),

        Issued(10),

        VendorPurchased(15),

        Purchased(20),

        Consumed(30),

        PaymentCompleted(35),

        Verified(40),

        Finished(50),

        Canceled(93),

        Failed(99);

        private final int value;

        State(int value) {
            this.value = value;
        }

        /** Get the integer value of this transaction's state. */
        public int getValue() {
            return this.value;
        }
    }
}
