/*
 * Defines the store's error codes and the translation of in-app billing response codes into them.
 * Each ErrorCode pairs a number with a message. Error.createError copies both into an Error, and
 * convertIABCodeToErrorCode picks the ErrorCode for a vendor response, so the rest of the store
 * reports failures in one numbering.
 */
package com.callalin.platform.store.billing;

/** Constants of the store's billing. */
public final class Constants
{
    /**
     * Private, so the class serves only as a holder and is never instantiated.
     */
    private Constants() {}

    /**
     * Store error codes, each with a numeric value and a message. Values group by area: 1000xx
     * general, 10005x store setup, 1001xx to 1004xx billing and vendor, and 10042x local inventory.
     */
    public enum ErrorCode
    {
        /**
         * Codes in this group do not depend on the vendor; ParameterInvalidError (100013) is what
         * the enter, purchase and restore request builders answer with when a required argument is
         * null or empty.
         */
        UnknownError(100010, "unknown error occurred"),
        NetworkError(100011, "network error occurred"),
        InternalParseError(100012, "internal parsing error"),
        ParameterInvalidError(100013, "parameter is invalid"),

        StoreInitializeFailError(100050, "store can't initialize"),
        StoreUserSettingError(100051, "user key is not set in nexon store"),

        BillingInvalidTransactionStateError(100100, "the billing transaction state is not valid"),
        BillingParameterInvalidError(100101, "the billing parameter is invalid"),
        /**
         * Returned by convertIABCodeToErrorCode for response code 1, so a user cancel can be told
         * apart from a failure by its value 100200.
         */
        BillingVendorPurchaseUserCancel(100200, "user canceled in store"),
        BillingItemNotVendorConsumedError(100201, "item not consumed at vendor yet"),
        /**
         * Also the fallback of convertIABCodeToErrorCode: it is returned for code 6, for code 0
         * and for every unmapped code.
         */
        BillingVendorError(100300, "error in store"),
        BillingVendorServiceUnavailableError(100301, "service unavailable in store"),
        BillingVendorUnavailableError(100302, "unavailable in store"),
        BillingVendorItemUnavailableError(100303, "item unavailable in store"),
        BillingVendorDeveloperError(100304, "developer error in store"),
        BillingVendorItemNotOwned(100305, "item not owned in store account"),
        BillingVendorAccountInvalidError(100306, "google account is invalid. relogin google account"),

        BillingIabNotInitializedError(100310, "IAB not initialized"),
        BillingIabInProgressError(100311, "another IAB operation in progress"),

        /**
         * These messages follow another vendor's transaction errors (the message of 100402 names
         * the Apple App Store), and convertIABCodeToErrorCode never returns any of them.
         */
        BillingVendorErrorUnknown(100400, "an unknown or unexpected error occurred"),
        BillingVendorErrorClientInvalid(100401, "the client is not allowed to perform the attempted action"),
        BillingVendorErrorPaymentInvalid(100402, "one of the payment parameters was not recognized by the Apple App Store"),
        BillingVendorErrorPaymentNotAllowed(100403, "the user is not allowed to authorize payments"),
        BillingVendorErrorProductNotAvailable(100404, "the requested product is not available in the store"),
        BillingVendorErrorInvalidTransactionState(100405, "the vendor transaction state is not valid"),
        BillingVendorNotFoundVendorTransaction(100406, "payment at vendor, could not find payment result"),
        BillingVendorTransactionFinishFailed(100407, "failed to finish vendor transaction"),
        BillingVendorFailedRefreshReceipt(100408, "failed to refresh receipt in app"),
        BillingVendorFailedValidateProductError(100409, "failed to validate product"),

        BillingLocalInventorySaveFailed(100420, "failed to save transaction in local inventory"),
        BillingLocalInventoryFetchFailed(100421, "failed to fetch transaction in local inventory"),
        BillingLocalInventoryNotFoundTransaction(100422, "the transaction does not exist in local inventory"),
        BillingLocalInventoryDeleteFailed(100423, "failed to delete transaction in local inventory"),

        /**
         * These three use a separate 24xxx range, so lookups by value must not assume 100xxx.
         */
        NeedToRestoreError(24001, "need to restore. call the restore API."),
        /**
         * OrderPurchaseState compares a server error's code with 24702 and 24703 and, for either
         * one, consumes the vendor purchase before the order fails.
         */
        AlreadyConsumedReceipt(24702, "already consumed receipt"),
        PurchaseCanceled(24703, "purchase canceled in receipt"),
        ;

        /**
         * Number handed to callers; Error.createError copies it unchanged into the Error's code.
         */
        private final int value;

        private final String message;

        ErrorCode(int value, String message)
        {
            this.value = value;
            this.message = message;
        }

        public int getValue()
        {
            return value;
        }

        public String getMessage()
        {
            return message;
        }

        // Maps an in-app billing response code to the store error code.
        public static ErrorCode convertIABCodeToErrorCode(int iabResponseCode)
        {
            // Codes 1 to 8 map one-to-one. Code 0 and any other value, including negatives, fall back
            // to BillingVendorError, so callers must handle success before calling this.
            switch (iabResponseCode)
            {
                // Example: 1 gives BillingVendorPurchaseUserCancel, whose getValue is 100200.
                case 1:
                    return ErrorCode.BillingVendorPurchaseUserCancel;
                case 2:
                    return ErrorCode.BillingVendorServiceUnavailableError;
                case 3:
                    return ErrorCode.BillingVendorUnavailableError;
                case 4:
                    return ErrorCode.BillingVendorItemUnavailableError;
                case 5:
                    return ErrorCode.BillingVendorDeveloperError;
                case 6:
                    // Code 6 gives the same constant as the fallback, so afterwards it cannot be
                    // told apart from an unknown code.
                    return ErrorCode.BillingVendorError;
                case 7:
                    return ErrorCode.BillingItemNotVendorConsumedError;
                case 8:
                    return ErrorCode.BillingVendorItemNotOwned;
            }
            return ErrorCode.BillingVendorError;
        }
    }
}
