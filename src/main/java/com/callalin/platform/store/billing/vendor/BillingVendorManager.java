package com.callalin.platform.store.billing.vendor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.Logger;
import com.callalin.platform.store.billing.api.EnterRequest;
import com.callalin.platform.store.billing.api.StampApiError;
import com.callalin.platform.store.billing.api.StampApiRequest;
import com.callalin.platform.store.billing.vendor.google.util.IabHelper;
import com.callalin.platform.store.billing.vendor.google.util.IabHelper.IabAsyncInProgressException;
import com.callalin.platform.store.billing.vendor.google.util.IabHelper.OnConsumeFinishedListener;
import com.callalin.platform.store.billing.vendor.google.util.IabHelper.OnConsumeMultiFinishedListener;
import com.callalin.platform.store.billing.vendor.google.util.IabHelper.OnIabPurchaseFinishedListener;
import com.callalin.platform.store.billing.vendor.google.util.IabHelper.OnIabSetupFinishedListener;
import com.callalin.platform.store.billing.vendor.google.util.IabHelper.QueryInventoryFinishedListener;
import com.callalin.platform.store.billing.vendor.google.util.IabResult;
import com.callalin.platform.store.billing.vendor.google.util.Inventory;
import com.callalin.platform.store.billing.vendor.google.util.Purchase;
import com.callalin.platform.store.billing.vendor.google.util.SkuDetails;
import com.callalin.platform.store.internal.Utility;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * GooglePlay In-App Billing vendor와 통신을 위한 클래스
 *
 */
public class BillingVendorManager {
    private static final String KEY_BASE64_PUBLICKEY                      = "public_key_data";
    /**
     * launchPurchaseFlow tags the purchase with this code, and handleActivityResult accepts only
     * this code. The host activity must forward onActivityResult here, or purchase listeners never
     * run.
     */
    public static final int 	REQUEST_CODE_BILLING						= 10248;

    private static BillingVendorManager instance = null;
    /**
     * Lazily created singleton. The second null check inside the lock stops two concurrent first
     * callers from each creating an instance.
     */
    public static BillingVendorManager getInstance(){
        if(instance == null){
            synchronized (BillingVendorManager.class) {
                if(instance == null)
                    instance = new BillingVendorManager();
            }
        }
        return instance;
    }

    static final String TAG = BillingVendorManager.class.getName();

    /**
     * googleplay billing v3 object
     */
    private IabHelper iabHelper;
    /**
     * Filled only from the enter response, and read only when the helper is constructed.
     */
    String base64PublicKey;

    /**
     * Google vendor를 초기화하기 위한 메소드.
     * client key로 enter API를 요청한 후 IAB helper를 초기화.
     *
     * @param context
     * @param clientKey 클라이언트 인증키
     * @param callback onSuccess(),onFailedToRequest(조건에 따른 오류값)
     */
    public void initializeIAB(final Context context, String clientKey, final IABInitCallback callback){
        Logger.d(TAG, "Process initializeIAB, context:"+context+"  clientId:"+clientKey+"  callback:"+callback);
        // An already set-up helper short-circuits to success. The enter API is not called again
        // and base64PublicKey is not refreshed.
        if(isReadyIabHelper()){
            if(callback != null)
                callback.onSuccess();
            return;
        }

        //request enter API
        EnterRequest.request(clientKey, new StampApiRequest.Callback() {
            @Override
            public void onResponse(JSONObject json) {
                Logger.d(TAG, "enter onResponse : "+json.toString());
                // The key must be stored before initIabHelper runs, because the helper is built
                // from base64PublicKey.
                base64PublicKey = json.optString(KEY_BASE64_PUBLICKEY);
                //start IabHelper
                initIabHelper(context, callback);
            }
            @Override
            public void onError(StampApiError error) {
                Logger.d(TAG, "[initialize failed]:"+error);
                // Enter failures pass the API's own code and message through, in the same (int,
                // String) form as setup failures.
                if(callback != null)
                    callback.onFailedToRequest(error.getCode(), error.getMessage());
            }
        });
    }

    /**
     * 클라이언트가 특정 상품을 구매할 수 있는지 조회할 때 사용
     * vendor에게 상품 정보 조회 요청.
     *
     * @param productId 조회를 요청할 상품코드값
     * @param callback onResult(null), 조건에 따른 오류값으로 callback
     */
    public void checkPurchasbleProduct(final String productId, final IABPurchasableProductCallback callback){

        // With no callback there is nothing to report, so the method returns before any vendor
        // query.
        if(callback == null){
            Logger.d(TAG, "param callback is null!!");
            return;
        }

        //check iabhelper instance
        if(isNotReadyIabHelper()){
            callback.onResult(Constants.ErrorCode.BillingIabNotInitializedError);
            return;
        }
        if(Utility.isNullOrEmpty(productId)){
            Logger.d(TAG, "In checkPurchasableProduct, productId parameter is invalid. productId:"+productId);
            callback.onResult(Constants.ErrorCode.BillingParameterInvalidError);
            return;
        }

        try {
            // A one-element list, because only the single requested product is queried.
            List<String> productList = Arrays.asList(productId);
            iabHelper.queryInventoryAsync(true, productList, null/*moreSkus*/, new QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    // The query result is not checked. A missing inventory or missing SKU details
                    // is reported as an account problem, not as an unavailable item.
                    if(inventory==null || inventory.getAllSkuDetails()==null){
                        callback.onResult(Constants.ErrorCode.BillingVendorAccountInvalidError);
                        return;
                    }
                    List<SkuDetails> purchasableList = inventory.getAllSkuDetails();
                    Logger.d(TAG, "purchasableList count:"+purchasableList.size());
                    for(SkuDetails detail : purchasableList){
                        Logger.d(TAG, "detail:"+detail.toString());
                        // Matching is exact and case-sensitive on the SKU. A match reports null,
                        // which means the product can be bought.
                        if(productId.equals(detail.getSku())){
                            callback.onResult(null);
                            return;
                        }
                    }
                    // Details came back, but none has the requested SKU.
                    callback.onResult(Constants.ErrorCode.BillingVendorItemUnavailableError);
                }
            });
        } catch (IabAsyncInProgressException e) {
            e.printStackTrace();
            if(callback != null)
                callback.onResult(Constants.ErrorCode.BillingIabInProgressError);
        } catch (Exception e){
            e.printStackTrace();
            Logger.d(TAG, "In checkPurchasbleProduct, exception:"+e.toString());
            if(callback != null)
                callback.onResult(Constants.ErrorCode.UnknownError);
        }


    }

    /**
     * 상품 구매를 위한 메소드
     *
     * @param activity
     * @param productId 구매할 상품의 코드. 클라이언트가 정의한 값
     * @param payload 유저 정보 등 구매 후 필요한 정보
     * @param callback Success, Fail callback
     */
    public void purchaseProduct(final Activity activity,
                                final String productId,
                                String payload,
                                final IABPurchaseCallback callback){
        Logger.d(TAG, "[purchaseProduct] productId:"+productId
                +"  payload:"+payload
                + " activity:"+activity
                +"   callback:"+callback);
        if(isNotReadyIabHelper()){
            if(callback != null) callback.onFailed(Constants.ErrorCode.BillingIabNotInitializedError);//iabhelper is not initialized
            return;
        }
        // The readiness check runs first. An invalid productId or a null activity on a helper that
        // isn't ready reports not-initialized, not parameter-invalid.
        if(Utility.isNullOrEmpty(productId) || activity==null){
            if(callback != null) callback.onFailed(Constants.ErrorCode.BillingParameterInvalidError);	//productId,or activity is null or empty
            return;
        }

        try{
            OnIabPurchaseFinishedListener listener = new OnIabPurchaseFinishedListener() {
                /**
                 * 구매 process가 완료된 이후 callback 함수.
                 */
                @Override
                public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                    Logger.d(TAG, "onIabPurchaseFinished  result:" + result.toString() + "  payment:"+purchase);

                    // The vendor response code is mapped, and nothing is wrapped or delivered as
                    // success.
                    if(result.isFailure()){
                        Constants.ErrorCode error = Constants.ErrorCode.convertIABCodeToErrorCode(result.getResponse());
                        if(callback != null) callback.onFailed(error);
                        return;
                    }

                    Logger.d(TAG, "Vendor Purchase successful");

                    VendorPurchase[] payments = null;
                    // Wrapping the Purchase can throw JSONException. Success is reported only when
                    // wrapping succeeds; otherwise the error is InternalParseError.
                    try {
                        payments = new VendorPurchase[1];
                        payments[0] = new VendorPurchase(purchase);
                        if(callback != null) callback.onSuccess(payments[0]);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if(callback != null) callback.onFailed(Constants.ErrorCode.InternalParseError);
                        return;
                    }
                }
            };
            // The payload goes to the vendor unchanged. The listener fires later, from
            // handleActivityResult.
            iabHelper.launchPurchaseFlow(activity, productId, REQUEST_CODE_BILLING, listener, payload);
        }catch(IabAsyncInProgressException ae){
            Logger.d(TAG, "Error launching purchase flow. Another async operation in progress.");
            if(callback != null){
                Logger.e(TAG, ae.toString());
                callback.onFailed(Constants.ErrorCode.BillingIabInProgressError);
            }
        }catch(Exception e){
            Logger.d(TAG, "Error launching purchase flow. "+" exception:"+e.toString());
            if(callback != null){
                Logger.e(TAG, e.toString());
                callback.onFailed(Constants.ErrorCode.UnknownError);
            }
        }
    }

    /**
     * IAB helper 를 초기화 시키기 위한 함수
     * @param context
     */
    final void initIabHelper(final Context context, final IABInitCallback callback){
        // Each call disposes the previous helper, builds a new one and assigns it at once.
        // Readiness stays false until setup completes, so calls made before then get
        // BillingIabNotInitializedError.
        try {
            if(iabHelper != null) iabHelper.disposeWhenFinished();
            iabHelper = new IabHelper(context, base64PublicKey);
            iabHelper.startSetup(new OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    // Only a result that is not a failure counts as success. Failure codes are
                    // mapped to ErrorCode values for the (int, String) callback.
                    if (!result.isFailure()) {
                        if(callback != null){
                            callback.onSuccess();
                        }
                    } else {
                        if(callback != null){
                            Constants.ErrorCode errCode = Constants.ErrorCode.convertIABCodeToErrorCode(result.getResponse());
                            callback.onFailedToRequest(errCode.getValue(), errCode.getMessage());
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Constants.ErrorCode errCode = Constants.ErrorCode.BillingVendorError;
            if(callback != null)
                callback.onFailedToRequest(errCode.getValue(), errCode.getMessage());
        }
    }

    /**
     * 상품 소비.
     * List로 한번에 요청.
     * 상품별 결과를 err code 리스트로 callback. 성공한 상품은 0.
     *
     * @param purchaseList 소비할 상품 리스트. google play Purchase 객체로 변경하여 요청.
     * @param callback 성공/실패 결과 list
     */
    public void consumeProducts(final List<VendorPurchase> purchaseList, final IABMultiConsumeCallback callback){
        // Readiness is checked before the null or empty check. The result list gets one
        // not-initialized code per purchase, so its size matches purchaseList.
        if(isNotReadyIabHelper()){
            ArrayList<Integer> results = new ArrayList<Integer>();
            if(callback != null){
                for(int i=0;purchaseList != null && i<purchaseList.size();i++){
                    results.add(Constants.ErrorCode.BillingIabNotInitializedError.getValue());
                }
                callback.onResult(purchaseList, results);
            }
            return;
        }

        // No vendor call is made. An empty list is answered with an empty result list, and a null
        // list with a null result list.
        if(purchaseList==null || purchaseList.size()==0){
            if(callback != null){
                ArrayList<Integer> results = null;
                if(purchaseList != null){
                    results = new ArrayList<Integer>();
                }
                callback.onResult(purchaseList, results);
            }
            return;
        }

        try {
            // The listener fills this list with one entry per IabResult, in the order the helper
            // reports them. 0 means the item was consumed; any other value is the mapped ErrorCode
            // value. For example, if three purchases are sent and only the second fails, the list
            // is [0, code, 0].
            final ArrayList<Integer> results = new ArrayList<Integer>();
            // The raw cast hands VendorPurchase items to the helper as Purchase. This works
            // because VendorPurchase is a Purchase, as shown by consumeProduct passing one to
            // vendorConsume.
            iabHelper.consumeAsync((List)purchaseList,
                    new OnConsumeMultiFinishedListener(){
                        @Override
                        public void onConsumeMultiFinished(
                                List<Purchase> purchases,
                                List<IabResult> iabResults)
                        {
                            for(IabResult result : iabResults){
                                if (result.isFailure()) {
                                    Constants.ErrorCode errCode = Constants.ErrorCode.convertIABCodeToErrorCode(result.getResponse());
                                    results.add(errCode.getValue());
                                }else {
                                    results.add(0);
                                }
                            }

                            if(callback != null){
                                callback.onResult(purchaseList, results);
                                return;
                            }
                            return;
                        }
                    }
            );
        } catch (IabAsyncInProgressException e) {
            e.printStackTrace();
            if(callback != null){
                ArrayList<Integer> results = new ArrayList<Integer>();
                for(int i=0;i<purchaseList.size();i++){
                    results.add(Constants.ErrorCode.BillingIabInProgressError.getValue());
                }
                callback.onResult(purchaseList, results);
            }
        }
    }

    /**
     * 클라이언트 구매 상품 소비 요청 함수.
     * productId를 기반으로 구매내역 조회 요청.
     * 기 구매 내역에 있는 경우에만 소비 완료
     *
     * @param productId 구매 상품 id
     * @param callback 소비 성공/실패 결과값
     */
    public void consumeProduct(final String productId, final IABConsumeCallback callback){
        Logger.d(TAG, "[consumeProduct] productId:"+productId+"  callback:"+callback);
        if(isNotReadyIabHelper()){
            if(callback != null)	{
                callback.onFailed(Constants.ErrorCode.BillingIabNotInitializedError);
            }
            return;
        }
        if(Utility.isNullOrEmpty(productId)){
            if(callback != null)	{
                callback.onFailed(Constants.ErrorCode.BillingParameterInvalidError);
            }
            return;
        }

        //query inventory for selected product by productId
        queryInventory(new IABQueryInventoryCallback() {
            @Override
            public void onResult(List<VendorPurchase> payments) {
                Logger.d(TAG, "In consumeProduct, queryInven result:"+payments.toString());
                VendorPurchase purchase = null;
                //1. get VendorPurchase Object
                //1-1. null exception. if null, consume fail
                if(payments == null || payments.isEmpty()){
                    if(callback != null)	callback.onFailed(Constants.ErrorCode.BillingVendorItemNotOwned);
                    return;
                }
                //1-2. loop and find it.
                for (int i=0;i<payments.size();i++){
                    purchase = payments.get(i);
                    Logger.d(TAG, "In consumeProduct, productId:"+productId+", restoreProductId:"+purchase.getSku());
                    if(productId.equals(purchase.getSku())){
                        break;
                    }
                    purchase = null;
                }
                //1-3. if null, consume fail
                if(purchase==null){
                    // An owned list that lacks the SKU is reported as not owned, the same as an
                    // empty list.
                    Logger.d(TAG, "In consumeProduct, purchase object not exist. Already consumed");
                    if(callback != null)	callback.onFailed(Constants.ErrorCode.BillingVendorItemNotOwned);
                    return;
                }
                //2. invoke vendor consume method
                vendorConsume(purchase, callback);
            }
        });
    }

    /**
     * 구매 내역 하나를 vendor에 소비 요청
     */
    final void vendorConsume(final Purchase purchase, final IABConsumeCallback callback){
        // Outcomes arrive through the listener. A busy helper maps to BillingIabInProgressError,
        // and any other exception maps to UnknownError.
        try {
            //request consume
            OnConsumeFinishedListener listener = new OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    if(result.isFailure()){
                        Logger.d(TAG, "consume failed. result:"+result.toString());
                        if(callback != null)	{
                            Constants.ErrorCode code = Constants.ErrorCode.convertIABCodeToErrorCode(result.getResponse());
                            callback.onFailed(code);
                        }
                    }else{
                        Logger.d(TAG, "consume finished");
                        if(callback != null)	callback.onSuccess();
                    }
                }
            };
            iabHelper.consumeAsync(purchase, listener);
        } catch (IabAsyncInProgressException e) {
            Logger.d(TAG, "Error consuming pId:"+purchase.getSku()+" "+"Another async operation in progress.");
            if(callback != null){
                Logger.e(TAG, e.toString());
                callback.onFailed(Constants.ErrorCode.BillingIabInProgressError);
            }
        }catch (Exception e){
            Logger.d(TAG, "Error consuming pId:"+purchase.getSku()+"  exception:"+e.toString());
            if(callback != null){
                Logger.e(TAG, e.toString());
                callback.onFailed(Constants.ErrorCode.UnknownError);
            }
        }
    }

    /**
     * 상품 상세 정보 조회를 위한 메소드
     *
     * @param productIds 조회할 상품리스트
     * @param callback onResult(상품 상세 리스트, 오류값)
     */
    public void requestProductDetails(List<String> productIds, final IABProductDetailsCallback callback){
        Logger.d(TAG, "[requestProductDetail] productIds"+productIds+"  callback:"+callback);
        if(isNotReadyIabHelper()){
            if(callback != null) callback.onResult(new ArrayList<SkuDetails>(), Constants.ErrorCode.BillingIabNotInitializedError);
            return;
        }
        try{
            // Every failure path in this method hands the callback a non-null empty list plus an
            // error code. Success passes the details with a null code.
            if(productIds == null || productIds.size() < 1){
                if(callback != null) callback.onResult(new ArrayList<SkuDetails>(), Constants.ErrorCode.BillingParameterInvalidError);
                return;
            }
            QueryInventoryFinishedListener listener = new QueryInventoryFinishedListener() {

                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

                    if(inventory==null || inventory.getAllSkuDetails()==null){
                        Logger.d(TAG, "In requestProductDetail, google account is invalid. relogin google account");
                        if(callback != null) callback.onResult(new ArrayList<SkuDetails>(), Constants.ErrorCode.BillingVendorAccountInvalidError);
                        return;
                    }

                    if(callback != null){
                        List<SkuDetails> list = inventory.getAllSkuDetails();
                        Logger.d(TAG, "queryInventory result list count:"+list.size());

                        // Details that come back empty are treated as bad product ids.
                        if(list.size() < 1){
                            callback.onResult(new ArrayList<SkuDetails>(), Constants.ErrorCode.BillingParameterInvalidError);
                            return;
                        }

                        callback.onResult(list, null);
                        return;
                    }
                }
            };

            iabHelper.queryInventoryAsync(true, productIds, null, listener);
        } catch (IabAsyncInProgressException e) {
            e.printStackTrace();
            Logger.d(TAG, "In requestProductDetail, another IAB operation in progress");
            if(callback != null){
                callback.onResult(new ArrayList<SkuDetails>(), Constants.ErrorCode.BillingIabInProgressError);
            }
        } catch (Exception e) {
            Logger.d(TAG, "In requestProductDetail, exception:"+e.toString());
            if(callback != null){
                callback.onResult(new ArrayList<SkuDetails>(), Constants.ErrorCode.UnknownError);
            }
        }
    }

    /**
     * 유저가 구매한 목록 조회를 위한 메소드
     *
     * @param callback onResult(구매목록), 실패 시 빈 목록
     */
    public void queryInventory(final IABQueryInventoryCallback callback){
        // The caller is never told about errors. A helper that isn't ready, a failed query, an
        // operation already in progress and an exception all deliver an empty list, the same as
        // owning nothing.
        Logger.d(TAG, "[queryInventory]  callback:"+callback);
        if(isNotReadyIabHelper()){
            if(callback != null){
                callback.onResult(new ArrayList<VendorPurchase>());
            }
            return;
        }
        //Restore user's IAP from Inventory
        try {
            iabHelper.queryInventoryAsync(new QueryInventoryFinishedListener() {
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

                    if (result.isFailure()) {
                        Logger.d(TAG, "Failed to query inventory: " + result.toString());
                        if(callback != null){
                            callback.onResult(new ArrayList<VendorPurchase>());
                        }
                    } else {
                        Logger.d(TAG, "Query inventory was successful.");
                        List<Purchase> storeObjectList = inventory.getAllPurchases();
                        List<VendorPurchase> payments = new ArrayList<VendorPurchase>();
                        for(Purchase purchase : storeObjectList){
                            Logger.d(TAG,"queryInventory payment:" + purchase.toString());
                            // A purchase that can't be wrapped is logged and skipped, so the list
                            // can be shorter than the inventory.
                            try {
                                payments.add(new VendorPurchase(purchase));
                            } catch (Exception e) {
                                Logger.d(TAG,"[In QueryInventory], JsonException e:"+e.toString());
                            }
                        }
                        if(callback != null){
                            callback.onResult(payments);
                        }
                    }
                }
            });
        } catch (IabAsyncInProgressException e) {
            Logger.d(TAG, "In Iabhelper.startSetup, Error querying inventory. Another async operation in progress. e:"+e.toString());
            if(callback != null){
                callback.onResult(new ArrayList<VendorPurchase>());
            }
        }catch(Exception e){
            Logger.d(TAG, "In Iabhelper.startSetup, Error querying inventory. " + " exception:"+e.toString());
            if(callback != null){
                callback.onResult(new ArrayList<VendorPurchase>());
            }
        }
    }

    /**
     * Checks if IAB helper is not ready for transaction
     * @return true if IAB helper is NOT set up yet
     */
    private boolean isNotReadyIabHelper(){
        return !isReadyIabHelper();
    }

    /**
     * Checks if IAB helper is ready for transaction
     * @return true if IAB helper is complete setup
     */
    private boolean isReadyIabHelper(){
        // Readiness needs both a helper and completed setup. Every public operation checks this
        // before touching iabHelper.
        return iabHelper!=null && iabHelper.isCompleteSetup();
    }

    /**
     * simplify usage, no needs to call iabhelper directly.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a matching code with a ready helper returns the helper's own answer; any other
        // request code, or a helper that isn't ready, gives false, so the host handles the result.
        if (requestCode == REQUEST_CODE_BILLING) {
            Logger.d(TAG, "[handleActivityResult]  requestCode:"+requestCode+"  resultCode:"+resultCode+"  intent:"+data);

            if(isReadyIabHelper()){
                return iabHelper.handleActivityResult(requestCode, resultCode, data);
            }else{
                Logger.e(TAG, "In handleActivityResult, IAB not initialized");
            }

        }

        return false;
    }

    /**
     * BillingVendorManager 를 사용한 결과 반환 callback.
     */
    public interface IABInitCallback {
        /**
         * 성공
         */
        public void onSuccess();
        /**
         * 실패
         */
        public void onFailedToRequest(int error, String message);
    }

    /**
     * BillingVendorManager 를 사용한 결과 반환 callback.
     */
    public interface IABPurchasableProductCallback {
        /**
         * 결과 callback
         * @param errCode 구매 가능하면 null, 아니면 에러코드값
         */
        public void onResult(Constants.ErrorCode errCode);
    }

    /**
     * BillingVendorManager 를 사용한 결과 반환 callback.
     */
    public interface IABProductDetailsCallback {
        /**
         * onResult
         * @param result 상품 리스트
         */
        public void onResult(List<SkuDetails> result, Constants.ErrorCode errCode);
    }

    /**
     * BillingVendorManager 를 사용한 결과 반환 callback.
     */
    public interface IABQueryInventoryCallback {
        /**
         * 결과 callback
         * @param result 구매 목록 리스트
         */
        public void onResult(List<VendorPurchase> result);
    }

    /**
     * BillingVendorManager 를 사용한 결과 반환 callback.
     */
    public interface IABPurchaseCallback {
        /**
         * 성공 callback
         * @param payment 구매 내역
         */
        public void onSuccess(VendorPurchase payment);
        /**
         * 실패 callback
         * @param errCode
         */
        public void onFailed(Constants.ErrorCode errCode);
    }

    /**
     * BillingVendorManager 를 사용한 결과 반환 callback.
     */
    public interface IABMultiConsumeCallback {
        /**
         * 결과 callback
         * @param purchaseList 구매 목록 리스트
         * @param errCodes 소비 결과
         */
        public void onResult(List<VendorPurchase> purchaseList, List<Integer> errCodes);
    }

    /**
     * BillingVendorManager 를 사용한 결과 반환 callback.
     */
    public interface IABConsumeCallback {
        /**
         * 성공 callback
         */
        public void onSuccess();
        /**
         * 실패 callback
         * @param errCode 문제점 분석용 에러코드
         */
        public void onFailed(Constants.ErrorCode errCode);
    }
    /**
     * Any helper is disposed, whether its setup completed, failed or is still pending. The
     * reference is not cleared, so readiness afterward depends on what isCompleteSetup reports.
     */
    public void dispose(){
        Logger.d(TAG, "[dispose]");
        // dispose of all resources
        if(iabHelper != null){
            iabHelper.disposeWhenFinished();
        }
    }
}
