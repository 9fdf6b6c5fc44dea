package kr.co.callalin.npaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

import kr.co.callalin.mdev.android.permission.NXRuntimePermissionManager;
import kr.co.callalin.mdev.log.NXLog;
import kr.co.callalin.npaccount.banner.NXBannerManager;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.npaccount.pref.NPCommonPrefCtl;
import kr.co.callalin.npaccount.session.NXToySessionManager;
import kr.co.callalin.toy.android.ui.backup.NXToyDataBackupActivity;
import kr.co.callalin.toy.android.ui.backup.NXToyDataRestoreActivity;
import kr.co.callalin.toy.android.ui.banner.NXToyEndingBannerActivity;
import kr.co.callalin.toy.android.ui.banner.NXToyFullBannerActivity;
import kr.co.callalin.toy.android.ui.baseplate.NXToyPushNSMSActivity;
import kr.co.callalin.toy.android.ui.etc.NXToySettlementFundActivity;
import kr.co.callalin.toy.api.request.NXToyDataRestoreRequest;
import kr.co.callalin.toy.api.request.NXToyGetBannerListRequest;
import kr.co.callalin.toy.api.request.NXToyGetPolicyRequest;
import kr.co.callalin.toy.api.request.NXToyOnPushRequest;
import kr.co.callalin.toy.api.request.NXToyPutCouponRequest;
import kr.co.callalin.toy.api.request.NXToyRequest;
import kr.co.callalin.toy.api.request.NXToyRequestListener;
import kr.co.callalin.toy.api.request.NXToyRequestResultListener;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.request.NXToyValidatePolicyRequest;
import kr.co.callalin.toy.api.result.NXToyBannerListResult;
import kr.co.callalin.toy.api.result.NXToyDataBackupResult;
import kr.co.callalin.toy.api.result.NXToyDataRestoreResult;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.app.NXToyRequestFactory;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The SDK's one facade. The engine bridge and the SDK's screens call it: it starts the screens,
 * sends the toy server's requests, keeps the listeners that wait for an answer, and calls the
 * outside SDKs. getInstance runs on every bridge call, so it stays cheap after the first one.
 */
public class NPAccount {

	private static NPAccount instance;

	/** Answered by the backup screens with the tag DataBackup. */
	public NPListener dataBackupListener;
	/** Answered by the restore screens with the tag DataRestore. */
	public NPListener dataRestoreListener;
	/** Answered by the coupon screen with the tag PutCouponPin. */
	public NPListener couponListener;

	private final Context applicationContext;
	private final NXToySessionManager sessionManager;
	private Activity activity;

	/** The screens started for a result, by request code, with what answers for each. */
	private final Map<Integer, ActivityResultHandler> pendingResults = new HashMap<Integer, ActivityResultHandler>();

	/** Answers for a screen that was started for a result. */
	interface ActivityResultHandler {
		void onActivityResult(Activity activity, int resultCode, Intent data, NPListener listener);
	}

	private NPAccount(Activity activity) {
		this.activity = activity;
		this.applicationContext = activity.getApplicationContext();
		this.sessionManager = NXToySessionManager.getInstance(applicationContext);
	}

	public static synchronized NPAccount getInstance(Activity activity) {
		if (instance == null) {
			instance = new NPAccount(activity);
		}
		instance.activity = activity;
		return instance;
	}

	public static NPAccount getInstance(Activity activity, String serviceID) {
		return getInstance(activity);
	}

	/** Starts a screen whose answer onActivityResult hands to the handler. */
	void startActivityForResult(Activity activity, Intent intent, int requestCode, ActivityResultHandler handler) {
		pendingResults.put(requestCode, handler);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * The activity that started an SDK screen hands its answer on here. The handler of that request
	 * code answers on the given listener; an unknown request code answers nothing.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, NPListener listener) {
		ActivityResultHandler handler = pendingResults.remove(requestCode);
		if (handler != null) {
			handler.onActivityResult(activity, resultCode, data, listener);
		}
	}

	// ---- Account and sign-in ----

	// ---- Email and SNS accounts ----

	// ---- Web, plate and board screens ----

	// ---- Banners, coupon, settlement, share, push settings, backup and restore ----

	private static final int REQUEST_PUSH_N_SMS_SETTING = 39301;
	private static final int REQUEST_SETTLEMENT_FUND = 39302;

	/** A toy server request of this type for the current session. */
	private NXToyRequest accountRequest(NXToyRequestType type) {
		return NXToyRequestFactory.createRequest(type, sessionManager.getSession());
	}

	/** Sends the request; its result goes to the listener as it is. */
	private static void sendAccountRequest(NXToyRequest request, final NPListener listener) {
		request.setListener(new NXToyRequestListener() {
			@Override
			public void onComplete(NXToyResult result) {
				if (listener != null) {
					listener.onResult(result);
				}
			}
		});
		request.execAsync();
	}

	/**
	 * Fetches the banners of the group and shows those not hidden for today, one after another.
	 * Clicks and the dismissal go to the listener; with nothing to show the banner is dismissed at once.
	 */
	public void showBanner(final Activity activity, int groupCode, final NPBannerListener listener) {
		final NXBannerManager bannerManager = NXBannerManager.getInstance(activity);
		NXToyGetBannerListRequest request = (NXToyGetBannerListRequest) accountRequest(NXToyRequestType.GetBannerList);
		request.set(groupCode);
		sendAccountRequest(request, new NPListener() {
			@Override
			public void onResult(NXToyResult result) {
				if (result.errorCode != 0) {
					if (listener != null) {
						listener.onFailed(result);
					}
					return;
				}
				NXToyBannerListResult.ResultSet resultSet = ((NXToyBannerListResult) result).result;
				resultSet.bannerList = bannerManager.filterHiddenToday(resultSet.bannerList);
				bannerManager.setBannerListener(listener);
				if (resultSet.bannerList.isEmpty()) {
					bannerManager.dismissBanner();
					return;
				}
				Intent intent = new Intent(activity, NXToyFullBannerActivity.class);
				intent.putExtra("NPGetBannerListResultSet", new Gson().toJson(resultSet));
				activity.startActivity(intent);
			}
		});
	}

	/** The banners of the group not hidden for today, with no one to answer. */
	public void showToday(Activity activity, int groupCode) {
		showBanner(activity, groupCode, null);
	}

	/** Closes the banner screen after its last banner and reports the dismissal. */
	public void dismissBannerActivity(Activity activity) {
		activity.finish();
		NXBannerManager.getInstance(activity).dismissBanner();
	}

	/** Shows the ending banner (the default one); the quit and the clicks go to the listener. */
	public void showEndingBanner(Activity activity, NPEndingBannerListener listener) {
		NXBannerManager.getInstance(activity).setEndingBannerListener(listener);
		Intent intent = new Intent(activity, NXToyEndingBannerActivity.class);
		intent.putExtra("endingBanner", "");
		activity.startActivity(intent);
	}

	/** Registers a coupon code (PutCouponPin). */
	public void putCoupon(String pin, NPListener listener) {
		NXToyPutCouponRequest request = (NXToyPutCouponRequest) accountRequest(NXToyRequestType.PutCouponPin);
		request.set(pin);
		sendAccountRequest(request, listener);
	}

	/** The policies of a kind ("terms") that apply to the member (GetPolicy). */
	public void getPolicy(String policyType, NPListener listener) {
		NXToyGetPolicyRequest request = (NXToyGetPolicyRequest) accountRequest(NXToyRequestType.GetPolicy);
		request.set(policyType);
		sendAccountRequest(request, listener);
	}

	/** Checks the member against a policy with the values it needs (ValidatePolicy). */
	public void validatePolicy(int code, Map<String, Object> params, NPListener listener) {
		NXToyValidatePolicyRequest request = (NXToyValidatePolicyRequest) accountRequest(NXToyRequestType.ValidatePolicy);
		request.set(code, params);
		sendAccountRequest(request, listener);
	}

	/**
	 * The age check before a purchase: title names the item, meta is JSON with "itemPrice" and
	 * "policyTerms" (the terms to show). The chain's "settlement_result" goes to the listener:
	 * 0 confirmed, 10102 cancelled, 10103 not agreed.
	 */
	public void showSettlementFund(Activity activity, String title, String meta, final NPListener listener) {
		Intent intent = new Intent(activity, NXToySettlementFundActivity.class);
		intent.putExtra(NXToySettlementFundActivity.EXTRA_ITEM_NAME, title);
		try {
			JSONObject json = new JSONObject(meta);
			intent.putExtra(NXToySettlementFundActivity.EXTRA_ITEM_PRICE, json.optString("itemPrice"));
			intent.putExtra(NXToySettlementFundActivity.EXTRA_POLICY_TERMS, json.optString("policyTerms"));
		} catch (JSONException e) {
			NXLog.error("showSettlementFund meta: " + e);
		}
		startActivityForResult(activity, intent, REQUEST_SETTLEMENT_FUND, new ActivityResultHandler() {
			@Override
			public void onActivityResult(Activity activity, int resultCode, Intent data, NPListener resultListener) {
				NXToyResult result = data != null && data.hasExtra(NXToySettlementFundActivity.SETTLEMENT_RESULT)
						? new Gson().fromJson(data.getStringExtra(NXToySettlementFundActivity.SETTLEMENT_RESULT), NXToyResult.class)
						: new NXToyResult(10102, "user cancel", "user cancel");
				listener.onResult(result);
			}
		});
	}

	/** Records the push agreement (OnPush) and stores it. */
	public void onPush(String meta, NPListener listener) {
		setPush(NXToyRequestType.OnPush, meta, 1, listener);
	}

	/** Withdraws the push agreement (OffPush) and stores it. */
	public void offPush(String meta, NPListener listener) {
		setPush(NXToyRequestType.OffPush, meta, 0, listener);
	}

	/** level 1 agrees to push messages, any other withdraws. */
	public void setPushAgreement(int level, NPListener listener) {
		if (level == 1) {
			onPush("", listener);
		} else {
			offPush("", listener);
		}
	}

	private void setPush(NXToyRequestType type, String meta, final int pushAgree, final NPListener listener) {
		NXToyOnPushRequest request = (NXToyOnPushRequest) accountRequest(type);
		request.set(meta);
		sendAccountRequest(request, new NPListener() {
			@Override
			public void onResult(NXToyResult result) {
				if (result.errorCode == 0) {
					NPCommonPrefCtl.getInstance().setPushAgree(pushAgree);
				}
				if (listener != null) {
					listener.onResult(result);
				}
			}
		});
	}

	/** The push and phone number settings; the listener hears when the screen is closed. */
	public void showPushNSmsSetting(Activity activity, final NPListener listener) {
		Intent intent = new Intent(activity, NXToyPushNSMSActivity.class);
		startActivityForResult(activity, intent, REQUEST_PUSH_N_SMS_SETTING, new ActivityResultHandler() {
			@Override
			public void onActivityResult(Activity activity, int resultCode, Intent data, NPListener resultListener) {
				NXToyResult result = new NXToyResult(0, "", "");
				result.requestTag = NXToyRequestType.ShowPushNSmsSetting.getCode();
				listener.onResult(result);
			}
		});
	}

	public void showPushNSmsSetting(Activity activity, String title, String pushLabel, String phoneLabel, final NPAccountResultListener listener) {
		Intent intent = new Intent(activity, NXToyPushNSMSActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("pushLabel", pushLabel);
		intent.putExtra("smsLabel", phoneLabel);
		startActivityForResult(activity, intent, REQUEST_PUSH_N_SMS_SETTING, new ActivityResultHandler() {
			@Override
			public void onActivityResult(Activity activity, int resultCode, Intent data, NPListener resultListener) {
				listener.onComplete(new NPAccountResult(NPAccountResult.RESULT_OK));
			}
		});
	}

	/** Fetches a backup code (DataBackup) and shows it; the backup screens answer on the listener. */
	public void showDataBackup(Activity activity, NPListener listener) {
		showDataBackup(activity, null, listener);
	}

	public void showDataBackup(Activity activity, String title, NPAccountResultListener listener) {
		showDataBackup(activity, title, accountResultListener(listener, 90104));
	}

	private void showDataBackup(final Activity activity, final String title, NPListener listener) {
		dataBackupListener = listener;
		sendAccountRequest(accountRequest(NXToyRequestType.DataBackup), new NPListener() {
			@Override
			public void onResult(NXToyResult result) {
				if (result.errorCode != 0) {
					if (dataBackupListener != null) {
						dataBackupListener.onResult(result);
					}
					return;
				}
				Intent intent = new Intent(activity, NXToyDataBackupActivity.class);
				intent.putExtra("parentClass", activity.getClass().getName());
				intent.putExtra("title", title);
				intent.putExtra("mgToken", ((NXToyDataBackupResult) result).result.mgToken);
				activity.startActivity(intent);
			}
		});
	}

	/** The restore screen; it and its messages answer on the listener. */
	public void showDataRestore(Activity activity, NPListener listener) {
		showDataRestore(activity, null, listener);
	}

	public void showDataRestore(Activity activity, String title, NPAccountResultListener listener) {
		showDataRestore(activity, title, accountResultListener(listener, 90105));
	}

	private void showDataRestore(Activity activity, String title, NPListener listener) {
		dataRestoreListener = listener;
		Intent intent = new Intent(activity, NXToyDataRestoreActivity.class);
		intent.putExtra("parentClass", activity.getClass().getName());
		intent.putExtra("title", title);
		activity.startActivity(intent);
	}

	/** An NPListener that answers an NPAccountResultListener: 0 done, the cancel code -2, else the error. */
	private static NPListener accountResultListener(final NPAccountResultListener listener, final int cancelCode) {
		return new NPListener() {
			@Override
			public void onResult(NXToyResult result) {
				if (listener != null) {
					listener.onComplete(new NPAccountResult(result.errorCode == cancelCode ? NPAccountResult.RESULT_CANCELED : result.errorCode));
				}
			}
		};
	}

	/** Brings back the account of a backup code; the session becomes that account's. */
	public void dataRestoreByCode(Activity activity, String mgToken, NXToyRequestResultListener listener) {
		NXToyDataRestoreRequest request = (NXToyDataRestoreRequest) accountRequest(NXToyRequestType.DataRestore);
		request.set(mgToken);
		sendDataRestore(request, listener);
	}

	/** Brings back the account of an npsn that the member signed in to by email. */
	public void dataRestoreByEmail(Activity activity, long npsn, NXToyRequestResultListener listener) {
		NXToyDataRestoreRequest request = (NXToyDataRestoreRequest) accountRequest(NXToyRequestType.DataRestore);
		request.setNpsn(npsn);
		sendDataRestore(request, listener);
	}

	private void sendDataRestore(NXToyRequest request, final NXToyRequestResultListener listener) {
		sendAccountRequest(request, new NPListener() {
			@Override
			public void onResult(NXToyResult result) {
				if (result instanceof NXToyDataRestoreResult && ((NXToyDataRestoreResult) result).result != null) {
					NXToyDataRestoreResult.ResultSet resultSet = ((NXToyDataRestoreResult) result).result;
					result.resultSet = resultSet;
					sessionManager.getSession().setNpsn(resultSet.npsn);
					sessionManager.getSession().setNPToken(resultSet.npToken);
				}
				listener.onResult(result);
			}
		});
	}

	// ---- Game platform, Facebook, promotion, permissions, stats and billing ----

	// ---- Push ----

	// ---- Members of other areas, until theirs join ----

	/** Sign-in belongs to another area; until it joins, no sign-in screen is here and this answers an error. */
	public void login(Activity activity, int loginType, NPListener listener) {
		listener.onResult(new NXToyResult(10005, "login is not available", ""));
	}

	public boolean isGlobal() {
		return false;
	}

	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		NXRuntimePermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public void showWebNotitle(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
