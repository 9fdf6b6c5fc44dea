/*
 * Drives one billing transaction through a chain of state objects until it ends. process picks the
 * first state from the transaction's saved state, so an interrupted purchase resumes partway
 * through. Each state does its server or vendor step and, from its callback, hands the next state
 * to setOrderState. Every transition is gated by BreakPoint.checkContinue, which either lets
 * processOrderState run the new state or returns an error that sends the order to OrderFailState.
 */
package com.callalin.platform.store.billing;

import android.app.Activity;

import junit.framework.Assert;

class Order {
    private static final String TAG = Order.class.getName();
    /**
     * Shared by all orders: the first Order constructed gets 1111, the next 1112, and so on. The
     * states print this number in their log lines.
     */
    private static Integer serialNumberCounter = 1111;
    
    private Integer loggerSerialNumber;
    Transaction transaction;
    private Activity activity;
    
    ProcessCallback processCallback;
    OrderState orderState;
    
    
    Order(Transaction transaction) {
        this.transaction = transaction;
        this.loggerSerialNumber = generateSerialNumber();
    }
    
    void process(ProcessCallback callback) {
        Logger.d(TAG, "==================================");

        Assert.assertNotNull("Transaction shouldn't be null.", this.transaction);
        this.processCallback = callback;

        // Resume point for each saved state: Initialized starts at the vendor availability check,
        // VendorPurchased goes straight to the purchase step, Consumed goes through a token
        // refresh, and Verified needs only the finish call.
        switch (this.transaction.getState()) {
            case Initialized:
                this.setOrderState(new OrderVendorCheckState());
                break;

            case VendorPurchased:
                this.setOrderState(new OrderPurchaseState());
                break;

            case Consumed:
                this.setOrderState(new OrderRefreshTokenState());
                break;

            case Verified:
                this.setOrderState(new OrderFinishState());
                break;

            // Any other saved state, such as Issued or Finished, cannot be resumed here and ends
            // the order as an invalid-state failure.
            default:
                Logger.e(TAG, "In process, transaction state not matched. state:"+this.transaction.getState());
                this.transaction.setError(Error.createError(Constants.ErrorCode.BillingInvalidTransactionStateError));
                this.setOrderState(new OrderFailState());
        }
    }
    
    /**
     * Every transition passes through here. The new state is stored before the breakpoint check,
     * and it is processed only once the check continues.
     */
    void setOrderState(OrderState state) {
        // Assigned first so that processOrderState, run later from the breakpoint callback, picks
        // up this state.
        this.orderState = state;
        BreakPoint.checkContinue(
                this.orderState.getClass().getSimpleName(),
                isCompletedOrderState(this.orderState),
                new BreakPoint.ActionCallback() {
                    
                    @Override
                    public void onContinued(Error error) {
                        // A null error means the breakpoint let the transition through. Otherwise
                        // the error is recorded, and the failure state goes through this same
                        // check.
                        if (error == null) {
                            processOrderState();
                        } else {
                            transaction.setError(error);
                            setOrderState(new OrderFailState());
                        }
                    }
                });
    }

    void processOrderState() {

        if (orderState != null) {
            Logger.d(TAG, "--------------------------------");
            Logger.d(TAG, "[Billing#"+this.getLoggerSerialNumber()+"] " + this.orderState.getClass().getSimpleName() + " will process.");
            Logger.d(TAG, "["+this.getTransaction()+"]");
            this.orderState.process(this);
        }
    }

    /**
     * Returns true only for a non-null state that is none of the in-progress types and is either
     * an OrderCompletePaymentState or an OrderCompleteState that is not also a finish, cancel or
     * fail state. For example, OrderFailState, OrderFinishState and null all give false. The
     * result is passed to the breakpoint check as its completion flag.
     */
    boolean isCompletedOrderState(OrderState state) {

        return (state != null)
                && (!(state instanceof OrderVendorCheckState))
                && (!(state instanceof OrderIssueState))
                && (!(state instanceof OrderVendorPurchaseState))
                && (!(state instanceof OrderPurchaseState))
                && (!(state instanceof OrderVendorPreConsumeState))
                && (!(state instanceof OrderConsumeState))
                && (!(state instanceof OrderVendorPostConsumeState))
                && (!(state instanceof OrderRefreshTokenState))
                && (
                        (state instanceof OrderCompletePaymentState)
                        || ((!(state instanceof OrderFinishState))
                            && (!(state instanceof OrderCancelState)) // Purchase取消了
                            && (!(state instanceof OrderFailState)) // Purchase失敗了
                            && (state instanceof OrderCompleteState)) // Purchase的處理完成了
                );
    }

    Transaction getTransaction() {
        return this.transaction;
    }
    
    Integer getLoggerSerialNumber() {
        return this.loggerSerialNumber;
    }
    
    private Integer generateSerialNumber() {
        Integer serialNumber = Order.serialNumberCounter;
        Order.serialNumberCounter++;
        return serialNumber;
    }
    
    Activity getActivity() {
        return this.activity;
    }
    
    void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Receives the transaction when its order reaches a final state.
     */
    interface ProcessCallback
    {
        void onCompleted(Transaction transaction);
    }
}
