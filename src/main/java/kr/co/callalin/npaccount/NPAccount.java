package kr.co.callalin.npaccount;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.callalin.android.ui.NPLoginActivity;
import com.callalin.legoquestandcollectcbt.LocalPushReceiver;
import com.callalin.npaccount.R;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.Billing;
import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.Product;
import com.callalin.platform.store.billing.Transaction;
import com.callalin.platform.store.billing.vendor.BillingVendorManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.stats.PlayerStats;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kr.co.callalin.android.sns.NPGoogleSignIn;
import kr.co.callalin.android.sns.NXAuthFriendsListener;
import kr.co.callalin.android.sns.NXAuthListener;
import kr.co.callalin.android.sns.NXAuthPlugin;
import kr.co.callalin.android.sns.facebook.NPFacebook;
import kr.co.callalin.android.sns.nxnet.NXNexonNet;
import kr.co.callalin.android.sns.ui.NPEmailLoginCheckActivity;
import kr.co.callalin.mdev.android.NXCallback;
import kr.co.callalin.mdev.android.NXError;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionListener;
import kr.co.callalin.mdev.android.push.local.NPNotificationData;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionManager;
import kr.co.callalin.mdev.locale.NXLocale;
import kr.co.callalin.mdev.log.NXLog;
import kr.co.callalin.mdev.util.NXJsonUtil;
import kr.co.callalin.npaccount.banner.NXBannerManager;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.npaccount.listener.NPPlateListener;
import kr.co.callalin.npaccount.listener.NPRuntimePermissionListener;
import kr.co.callalin.npaccount.plate.result.NXToyPlateActionPerformedResult;
import kr.co.callalin.npaccount.pref.NPCommonPrefCtl;
import kr.co.callalin.npaccount.session.NXToySessionManager;
import kr.co.callalin.npaccount.stats.NPAStatsAppsFlyer;
import kr.co.callalin.npaccount.stats.NPAStatsGoogle;
import kr.co.callalin.npaccount.stats.NPMapWrapper;
import kr.co.callalin.toy.android.ui.auth.NXToyLoginATypeSelectActivity;
import kr.co.callalin.toy.android.ui.auth.NXToyLoginSelectActivity;
import kr.co.callalin.toy.android.ui.auth.NXToyTermsActivity;
import kr.co.callalin.toy.android.ui.auth.accountmenu.NPAccountConfirmCodeDialog;
import kr.co.callalin.toy.android.ui.auth.accountmenu.NPAccountMenuLinkDialog;
import kr.co.callalin.toy.android.ui.backup.NXToyDataBackupActivity;
import kr.co.callalin.toy.android.ui.backup.NXToyDataRestoreActivity;
import kr.co.callalin.toy.android.ui.banner.NXToyEndingBannerActivity;
import kr.co.callalin.toy.android.ui.banner.NXToyFullBannerActivity;
import kr.co.callalin.toy.android.ui.baseplate.NXToyCustomerServiceActivity;
import kr.co.callalin.toy.android.ui.baseplate.NXToyGameInfoActivity;
import kr.co.callalin.toy.android.ui.baseplate.NXToyPlateActivity;
import kr.co.callalin.toy.android.ui.baseplate.NXToyPushNSMSActivity;
import kr.co.callalin.toy.android.ui.baseplate.NXToyTermsListActivity;
import kr.co.callalin.toy.android.ui.board.NXToyWebActivity;
import kr.co.callalin.toy.android.ui.etc.NXToyCouponActivity;
import kr.co.callalin.toy.android.ui.etc.NXToySettlementFundActivity;
import kr.co.callalin.toy.android.ui.etc.NXToyShareActivity;
import kr.co.callalin.toy.api.request.NXToyAgreeTermsRequest;
import kr.co.callalin.toy.api.request.NXToyDataRestoreRequest;
import kr.co.callalin.toy.api.request.NXToyGetBannerListRequest;
import kr.co.callalin.toy.api.request.NXToyGetPlateInfoRequest;
import kr.co.callalin.toy.api.request.NXToyGetPolicyRequest;
import kr.co.callalin.toy.api.request.NXToyGetPromotionRequest;
import kr.co.callalin.toy.api.request.NXToyLoginRequest;
import kr.co.callalin.toy.api.request.NXToyOnPushRequest;
import kr.co.callalin.toy.api.request.NXToyPutCouponRequest;
import kr.co.callalin.toy.api.request.NXToyRegisterPushTokenRequest;
import kr.co.callalin.toy.api.request.NXToyRequest;
import kr.co.callalin.toy.api.request.NXToyRequestListener;
import kr.co.callalin.toy.api.request.NXToyRequestResultListener;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.request.NXToyValidatePolicyRequest;
import kr.co.callalin.toy.api.request.tools.platforminfo.NXToyPlatformInfo;
import kr.co.callalin.toy.api.result.NXToyBannerListResult;
import kr.co.callalin.toy.api.result.NXToyBillingFinishResult;
import kr.co.callalin.toy.api.result.NXToyBillingPaymentResult;
import kr.co.callalin.toy.api.result.NXToyBillingProductsResult;
import kr.co.callalin.toy.api.result.NXToyBillingRestoreResult;
import kr.co.callalin.toy.api.result.NXToyCloseResult;
import kr.co.callalin.toy.api.result.NXToyCountryResult;
import kr.co.callalin.toy.api.result.NXToyCustomerServiceInfoResult;
import kr.co.callalin.toy.api.result.NXToyDataBackupResult;
import kr.co.callalin.toy.api.result.NXToyDataRestoreResult;
import kr.co.callalin.toy.api.result.NXToyGameInfoResult;
import kr.co.callalin.toy.api.result.NXToyLoginResult;
import kr.co.callalin.toy.api.result.NXToyMapResult;
import kr.co.callalin.toy.api.result.NXToyPlateInfoResult;
import kr.co.callalin.toy.api.result.NXToyPromotionResult;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.api.result.NXToySvcInfoResult;
import kr.co.callalin.toy.api.result.NXToyTermResult;
import kr.co.callalin.toy.api.result.model.NXToyTerm;
import kr.co.callalin.toy.app.NXToyRequestFactory;
import kr.co.callalin.toy.listener.NPListener;
import kr.co.callalin.toy.session.NXToySession;

import org.json.JSONException;
import org.json.JSONObject;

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
		createStats();
		NPMapWrapper.loggingStart(activity, NPCommonPrefCtl.getInstance().getServiceClientId());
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

	/** login's type for the chooser screen, which offers the types of useMembershipList. */
	public static final int LOGIN_TYPE_SELECT = 0;
	/** errorCode of a login type that this build does not offer. */
	public static final int CODE_NOT_SUPPORTED = 90400;
	/** errorCode of a screen that the user closed. */
	public static final int CODE_USER_CANCEL = 10101;

	private static final int REQUEST_LOGIN_SELECT = 38901;
	private static final int REQUEST_NX_LOGIN = 38902;
	private static final int REQUEST_TERMS = 38903;
	/** The login types that login signs in with: ID/password, email, NX-net, Facebook, Google, device code, guest. */
	private static final List<Integer> MEMBERSHIP_LIST = Arrays.asList(1, 4, 8, 101, 103, 9998, 9999);

	/** Fetches the service info and keeps it; answers with it. */
	public void enterToy(Activity activity, final NPListener listener) {
		getServiceInfo(new NPListener() {
			@Override
			public void onResult(NXToyResult result) {
				if (result.errorCode == 0) {
					NXToySvcInfoResult info = (NXToySvcInfoResult) result;
					NPCommonPrefCtl.getInstance().setServiceInfo(info.result.title, info.result.clientId);
				}
				result.requestTag = NXToyRequestType.EnterToy.getCode();
				listener.onResult(result);
			}
		});
	}

	public int getLoginType() {
		return sessionManager.getSession().getType();
	}

	/**
	 * Signs in with a login type: the chooser (LOGIN_TYPE_SELECT) and the ID/password screen
	 * answer through onActivityResult, the device code through its dialog, a guest at once.
	 */
	public void login(Activity activity, int loginType, NPListener listener) {
		NPListener answer = chooserListener(activity, listener);
		Intent intent;
		switch (loginType) {
		case LOGIN_TYPE_SELECT:
			boolean typeA = "A".equals(metaData(activity, "NPLoginUIType"));
			intent = new Intent(activity, typeA ? NXToyLoginATypeSelectActivity.class : NXToyLoginSelectActivity.class);
			intent.putIntegerArrayListExtra("useMembershipList", new ArrayList<Integer>(MEMBERSHIP_LIST));
			startActivityForResult(activity, intent, REQUEST_LOGIN_SELECT, new ActivityResultHandler() {
				@Override
				public void onActivityResult(Activity activity, int resultCode, Intent data, NPListener listener) {
					if (resultCode == Activity.RESULT_OK) {
						NXToySession session = sessionManager.getSession();
						NXToyLoginResult result = new NXToyLoginResult();
						result.result = new NXToyLoginResult.ResultSet();
						result.result.npSN = session.getNpsn();
						result.result.npToken = session.getNptoken();
						result.result.umKey = session.getUMKey();
						answer(listener, result, NXToyRequestType.LoginWithNX);
					} else if (data != null && data.hasExtra("errorCode")) {
						answer(listener, new NXToyResult(data.getIntExtra("errorCode", 0), data.getStringExtra("errorText"), data.getStringExtra("errorDetail")), NXToyRequestType.LoginWithNX);
					} else {
						answer(listener, cancelResult(), NXToyRequestType.LoginWithNX);
					}
				}
			});
			break;
		case 1:
			intent = new Intent(activity, NPLoginActivity.class);
			intent.putExtra(NPLoginActivity.EXTRA_TOY_SESSION, NXJsonUtil.toJsonString(sessionManager.getSession()));
			startActivityForResult(activity, intent, REQUEST_NX_LOGIN, new ActivityResultHandler() {
				@Override
				public void onActivityResult(Activity activity, int resultCode, Intent data, NPListener listener) {
					if (resultCode == Activity.RESULT_CANCELED || data == null) {
						answer(listener, cancelResult(), NXToyRequestType.LoginWithNX);
					} else if (NPLoginActivity.MODE_RECOVERY.equals(data.getStringExtra(NPLoginActivity.EXTRA_MODE))) {
						loginRequest(NXToyRequestType.RecoverUser, data.getStringExtra("id"), data.getStringExtra("pw"), 1, chooserListener(activity, listener));
					} else {
						NXToySession session = NXJsonUtil.fromObject(data.getStringExtra(NPLoginActivity.DATA_TOYSESSION), NXToySession.class);
						if (resultCode == Activity.RESULT_OK) {
							sessionManager.setSession(session);
						} else {
							sessionManager.getSession().setTempUserLoginInfo(session.getTempUserLoginInfo());
						}
						listener.onResult(NXJsonUtil.fromObject(data.getStringExtra(NPLoginActivity.DATA_RESULT), NXToyLoginResult.class));
					}
				}
			});
			break;
		case LOGIN_TYPE_EMAIL:
			loginWithEmail(activity, listener);
			break;
		case SNS_FACEBOOK:
		case SNS_GOOGLE:
		case LOGIN_TYPE_NXNET:
			snsLogin(activity, loginType, answer);
			break;
		case 9998:
			new NPAccountConfirmCodeDialog(activity, new NPListener() {
				@Override
				public void onResult(NXToyResult result) {
					answer(answer, result, NXToyRequestType.LoginWithNX);
				}
			}).show();
			break;
		case 9999:
			loginRequest(NXToyRequestType.LoginWithNX, "", "", 9999, answer);
			break;
		default:
			answer(listener, new NXToyResult(CODE_NOT_SUPPORTED, "Do not support", "loginType " + loginType), NXToyRequestType.LoginWithNX);
		}
	}

	/** Ends the sign-in on the server; the session is cleared whatever it answers. */
	public void logout(final NPListener listener) {
		send(NXToyRequestType.Logout, new NPListener() {
			@Override
			public void onResult(NXToyResult result) {
				sessionManager.removeSession();
				listener.onResult(result);
			}
		});
	}

	public void unregisterService(final NPListener listener) {
		send(NXToyRequestType.UnregisterService, new NPListener() {
			@Override
			public void onResult(NXToyResult result) {
				if (result.errorCode == 0) {
					sessionManager.removeSession();
				}
				listener.onResult(result);
			}
		});
	}

	/** Brings back the closed member of a login that was answered 1301, and signs it in. */
	public void recoverUser(Activity activity, NPListener listener) {
		retryLogin(NXToyRequestType.RecoverUser, chooserListener(activity, listener));
	}

	/** Signs out the other device of a login that was answered 1202, and signs in here. */
	public void resolveAlreadyLoginedUser(Activity activity, NPListener listener) {
		retryLogin(NXToyRequestType.ResolveAlreadyLoginedUser, chooserListener(activity, listener));
	}

	public void getUserInfo(NPListener listener) {
		send(NXToyRequestType.GetUserInfo, listener);
	}

	public void getServiceInfo(NPListener listener) {
		send(NXToyRequestType.GetSvcInfo, listener);
	}

	/** An unknown country (null) leaves the country as it was. */
	public void setCountry(NXLocale.COUNTRY country) {
		if (country != null) {
			NXToyPlatformInfo.getDefaultPlatformInfo().setCountry(country);
		}
	}

	public NXLocale.COUNTRY getCountry() {
		return NXToyLocaleManager.getInstance().getCountry();
	}

	/** Takes the country of the device's address from the server. */
	public void getCountryFromServer(final NPListener listener) {
		send(NXToyRequestType.GetCountry, new NPListener() {
			@Override
			public void onResult(NXToyResult result) {
				if (result.errorCode == 0) {
					setCountry(NXLocale.getCountry(((NXToyCountryResult) result).result.country));
				}
				listener.onResult(result);
			}
		});
	}

	/** An unknown locale (null) leaves the locale as it was. */
	public void setLocale(NXLocale.LOCALE locale) {
		if (locale != null) {
			NXToyPlatformInfo.getDefaultPlatformInfo().setLocale(locale);
		}
	}

	public NXLocale.LOCALE getLocale() {
		return NXToyPlatformInfo.getDefaultPlatformInfo().getLocale();
	}

	/** True for the errors after which the session no longer holds: signed in elsewhere, or a token the server refuses. */
	public boolean isAuthCrashError(int errorCode) {
		return errorCode == 1201 || errorCode == 1202 || errorCode == 401;
	}

	/** A global service (manifest meta-data NPServiceArea "global"), whose terms come from GetTermsList. */
	public boolean isGlobal() {
		return "global".equals(metaData(applicationContext, "NPServiceArea"));
	}

	/** Shows the terms; onActivityResult answers with the agreed terms, or a cancel. */
	public void showTermsOfAgree(Activity activity, NPListener listener) {
		startActivityForResult(activity, new Intent(activity, NXToyTermsActivity.class), REQUEST_TERMS, new ActivityResultHandler() {
			@Override
			public void onActivityResult(Activity activity, int resultCode, Intent data, NPListener listener) {
				if (resultCode == Activity.RESULT_OK) {
					NXToyTermResult result = new NXToyTermResult();
					result.result = NXJsonUtil.fromObject(data.getStringExtra("terms"), NXToyTermResult.ResultSet.class);
					answer(listener, result, NXToyRequestType.ShowTermsOfAgree);
				} else {
					answer(listener, cancelResult(), NXToyRequestType.ShowTermsOfAgree);
				}
			}
		});
	}

	public void agree(Activity activity, List<NXToyTerm> terms, NXToyRequestListener listener) {
		NXToyAgreeTermsRequest request = (NXToyAgreeTermsRequest) accountRequest(NXToyRequestType.AgreeTerms);
		request.set(terms);
		request.setListener(listener);
		request.execAsync();
	}

	/** The account menu: linking this device to the account of another by its code. */
	public void showAccountMenu(Activity activity, NPListener listener) {
		new NPAccountMenuLinkDialog(activity, listener).show();
	}

	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		NXRuntimePermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/** A login from a chooser screen closes it with RESULT_OK when it succeeds; the chooser's handler then answers. */
	private NPListener chooserListener(final Activity activity, final NPListener listener) {
		if (!(activity instanceof NXToyLoginSelectActivity) && !(activity instanceof NXToyLoginATypeSelectActivity)) {
			return listener;
		}
		return new NPListener() {
			@Override
			public void onResult(NXToyResult result) {
				listener.onResult(result);
				if (result.errorCode == 0) {
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				}
			}
		};
	}

	private void retryLogin(NXToyRequestType type, NPListener listener) {
		HashMap<String, Object> info = sessionManager.getSession().getTempUserLoginInfo();
		if (info == null) {
			answer(listener, new NXToyResult(10005, "No login to retry", null), type);
			return;
		}
		loginRequest(type, (String) info.get("id"), (String) info.get("pw"), ((Number) info.get("loginType")).intValue(), listener);
	}

	private void loginRequest(NXToyRequestType type, String id, String pw, int loginType, final NPListener listener) {
		NXToyLoginRequest request = (NXToyLoginRequest) accountRequest(type);
		request.set(id, pw, loginType);
		sendAccountRequest(request, listener);
	}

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

	private void send(NXToyRequestType type, NPListener listener) {
		sendAccountRequest(accountRequest(type), listener);
	}

	private static void answer(NPListener listener, NXToyResult result, NXToyRequestType type) {
		result.requestTag = type.getCode();
		listener.onResult(result);
	}

	private NXToyResult cancelResult() {
		String cancel = NXToyLocaleManager.getInstance().getString(R.string.npres_cancel);
		return new NXToyResult(CODE_USER_CANCEL, cancel, cancel);
	}

	private static String metaData(Context context, String name) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			return metaData == null ? null : metaData.getString(name);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	// ---- Email and SNS accounts ----

	/** login's type for an email account. */
	public static final int LOGIN_TYPE_EMAIL = 4;

	private static final int REQUEST_EMAIL_LOGIN = 38920;

	/**
	 * The address check goes on to the password screen of an address that has an account, or to
	 * the sign-up screen of one that has none. Either signs in and closes the chain with RESULT_OK:
	 * the sign-up hands its session back as "toysession", the password screen's sign-in has already
	 * taken the session over. onActivityResult answers with that session, or a cancel.
	 */
	private void loginWithEmail(Activity activity, NPListener listener) {
		Intent intent = new Intent(activity, NPEmailLoginCheckActivity.class);
		intent.putExtra(NPEmailLoginCheckActivity.EXTRA_TOY_SESSION, NXJsonUtil.toJsonString(sessionManager.getSession()));
		intent.putExtra(NPEmailLoginCheckActivity.EXTRA_LOGIN_TYPE, LOGIN_TYPE_EMAIL);
		startActivityForResult(activity, intent, REQUEST_EMAIL_LOGIN, new ActivityResultHandler() {
			@Override
			public void onActivityResult(Activity activity, int resultCode, Intent data, NPListener listener) {
				if (resultCode != Activity.RESULT_OK || data == null) {
					answer(listener, cancelResult(), NXToyRequestType.LoginWithNX);
					return;
				}
				if (data.hasExtra(NPEmailLoginCheckActivity.DATA_TOYSESSION)) {
					sessionManager.setSession(NXJsonUtil.fromObject(data.getStringExtra(NPEmailLoginCheckActivity.DATA_TOYSESSION), NXToySession.class));
				}
				NXToySession session = sessionManager.getSession();
				NXToyLoginResult result = new NXToyLoginResult();
				result.result = new NXToyLoginResult.ResultSet();
				result.result.npSN = session.getNpsn();
				result.result.npToken = session.getNptoken();
				result.result.umKey = session.getUMKey();
				answer(listener, result, NXToyRequestType.LoginWithNX);
			}
		});
	}

	// SNS

	/** The SNS types (and login types) of Facebook and Google. */
	public static final int SNS_FACEBOOK = 101;
	public static final int SNS_GOOGLE = 103;
	/** The login type of an NX-net account; its product settings are the plugin's own (NXNexonNet.setNXNetInfo). */
	public static final int LOGIN_TYPE_NXNET = 8;

	private NPFacebook facebook;
	private NPGoogleSignIn google;
	private NXNexonNet nxNet;

	/** The sign-in service of an SNS type, or null for a type this build does not offer. */
	private NXAuthPlugin snsPlugin(int snsType) {
		if (snsType == SNS_FACEBOOK) {
			return facebook();
		} else if (snsType == SNS_GOOGLE) {
			if (google == null) {
				google = new NPGoogleSignIn(applicationContext);
			}
			return google;
		} else if (snsType == LOGIN_TYPE_NXNET) {
			if (nxNet == null) {
				nxNet = new NXNexonNet(applicationContext);
			}
			return nxNet;
		}
		return null;
	}

	private NPFacebook facebook() {
		if (facebook == null) {
			facebook = new NPFacebook(applicationContext);
		}
		return facebook;
	}

	/** Signs in to the SNS; its sign-in screen answers through onActivityResult. */
	private void snsSignIn(Activity activity, int snsType, NXAuthListener listener) {
		final NXAuthPlugin plugin = snsPlugin(snsType);
		if (snsType != LOGIN_TYPE_NXNET) { // NX-net signs in in its own dialog
			final int requestCode = snsType == SNS_FACEBOOK ? NPFacebook.REQUEST_CODE_LOGIN : NPGoogleSignIn.REQUEST_CODE_SIGN_IN;
			pendingResults.put(requestCode, new ActivityResultHandler() {
				@Override
				public void onActivityResult(Activity activity, int resultCode, Intent data, NPListener listener) {
					plugin.onActivityResult(requestCode, resultCode, data);
				}
			});
		}
		plugin.login(activity, listener);
	}

	/** Signs in to the SNS, then to the toy server as its user, with its token. */
	private void snsLogin(final Activity activity, final int snsType, final NPListener listener) {
		snsSignIn(activity, snsType, new NXAuthListener() {
			@Override
			public void onResult(int resultCode, String msg, final Bundle properties) {
				if (resultCode != 0) {
					answer(listener, new NXToyResult(resultCode, msg, null), NXToyRequestType.LoginWithNX);
					return;
				}
				snsPlugin(snsType).getAccessToken(activity, new NXAuthListener() {
					@Override
					public void onResult(int resultCode, String msg, Bundle token) {
						// NX-net names its user in the sign-in's KEY_EMAIL, the others in the token's KEY_ID.
						String id = token.getString(NXAuthPlugin.KEY_ID, properties == null ? null : properties.getString(NXAuthPlugin.KEY_EMAIL));
						loginRequest(NXToyRequestType.LoginWithNX, id, token.getString(NXAuthPlugin.KEY_ACCESSTOKEN), snsType, listener);
					}
				});
			}
		});
	}

	/** Signs in to the SNS; answers result {KEY_ID, KEY_PERSON_NAME, KEY_EMAIL}. */
	public void snsConnect(Activity activity, int snsType, NPListener listener) {
		if (snsPlugin(snsType) == null) {
			listener.onResult(snsResult(NXToyRequestType.SnsConnect, CODE_NOT_SUPPORTED, "Do not support", null));
			return;
		}
		snsSignIn(activity, snsType, snsListener(NXToyRequestType.SnsConnect, listener));
	}

	public void snsDisconnect(Activity activity, int snsType, NPListener listener) {
		if (snsPlugin(snsType) == null) {
			listener.onResult(snsResult(NXToyRequestType.SnsDisconnect, CODE_NOT_SUPPORTED, "Do not support", null));
			return;
		}
		snsPlugin(snsType).logout(activity, snsListener(NXToyRequestType.SnsDisconnect, listener));
	}

	public void getSnsUserInfo(int snsType, Activity activity, NPListener listener) {
		if (snsPlugin(snsType) == null) {
			listener.onResult(snsResult(NXToyRequestType.GetSnsUserInfo, CODE_NOT_SUPPORTED, "Do not support", null));
			return;
		}
		snsPlugin(snsType).getUserInfo(activity, snsListener(NXToyRequestType.GetSnsUserInfo, listener));
	}

	/** Answers result {"101": true or false, "103": ...}: whether each SNS is signed in. */
	public void getSnsConnectionStatus(Activity activity, NPListener listener) {
		Map<String, Object> status = new HashMap<String, Object>();
		for (int snsType : new int[] {SNS_FACEBOOK, SNS_GOOGLE}) {
			status.put(String.valueOf(snsType), snsPlugin(snsType).isConnected());
		}
		listener.onResult(snsResult(NXToyRequestType.GetSnsConnectionStatus, 0, "", status));
	}

	/** Answers result {"tokens": [{snsType, KEY_SNS_NAME, KEY_ACCESSTOKEN, KEY_ID}]} of the SNS signed in. */
	public void getSnsTokenList(Activity activity, NPListener listener) {
		final List<Map<String, Object>> tokens = new ArrayList<Map<String, Object>>();
		for (final int snsType : new int[] {SNS_FACEBOOK, SNS_GOOGLE}) {
			if (snsPlugin(snsType).isConnected()) {
				snsPlugin(snsType).getAccessToken(activity, new NXAuthListener() {
					@Override
					public void onResult(int resultCode, String msg, Bundle properties) {
						Map<String, Object> token = bundleMap(properties);
						token.put("snsType", snsType);
						tokens.add(token);
					}
				});
			}
		}
		listener.onResult(snsResult(NXToyRequestType.GetSnsTokenList, 0, "", Collections.singletonMap("tokens", tokens)));
	}

	/** Answers result {"friends": [{KEY_ID, KEY_PERSON_NAME}], "hasNext"}. */
	public void getFriends(int snsType, int pageCount, String meta, final NPListener listener) {
		if (snsPlugin(snsType) == null) {
			listener.onResult(snsResult(NXToyRequestType.GetFriends, CODE_NOT_SUPPORTED, "Do not support", null));
			return;
		}
		snsPlugin(snsType).getFriends(activity, false, new NXAuthFriendsListener() {
			@Override
			public void onResult(int resultCode, String msg, boolean hasNext, List<Bundle> friends) {
				Map<String, Object> payload = new HashMap<String, Object>();
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				if (friends != null) {
					for (Bundle friend : friends) {
						list.add(bundleMap(friend));
					}
				}
				payload.put("friends", list);
				payload.put("hasNext", hasNext);
				listener.onResult(snsResult(NXToyRequestType.GetFriends, resultCode, msg, payload));
			}
		});
	}

	/** Answers an SNS's reply as a map result of the bundle. */
	private static NXAuthListener snsListener(final NXToyRequestType type, final NPListener listener) {
		return new NXAuthListener() {
			@Override
			public void onResult(int resultCode, String msg, Bundle properties) {
				listener.onResult(snsResult(type, resultCode, msg, bundleMap(properties)));
			}
		};
	}

	private static NXToyMapResult snsResult(NXToyRequestType type, int resultCode, String msg, Map<String, Object> payload) {
		NXToyMapResult result = new NXToyMapResult();
		result.requestTag = type.getCode();
		result.errorCode = resultCode;
		result.errorText = msg;
		if (resultCode == 0) {
			result.result = payload;
		}
		return result;
	}

	private static Map<String, Object> bundleMap(Bundle bundle) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (bundle != null) {
			for (String key : bundle.keySet()) {
				map.put(key, bundle.get(key));
			}
		}
		return map;
	}

	// ---- Web, plate and board screens ----

	private static final int REQUEST_NOTICE = 38910;

	/** Told what the plate's meta_js buttons do. */
	private NPPlateListener plateListener;

	/** Fetches the plate of groupCode and shows it; its meta_js buttons answer the listener, a failed fetch too. */
	public void showPlate(final Activity activity, int groupCode, final Map<String, ?> params, final NPPlateListener listener) {
		plateListener = listener;
		NXToyGetPlateInfoRequest request = (NXToyGetPlateInfoRequest) accountRequest(NXToyRequestType.GetPlateInfo);
		request.setGroupCode(groupCode);
		request.setListener(new NXToyRequestListener() {
			@Override
			public void onComplete(NXToyResult result) {
				if (result.errorCode != 0) {
					listener.onActionPerformedResult(result);
					return;
				}
				Intent intent = new Intent(activity, NXToyPlateActivity.class);
				intent.putExtra("plateInfo", NXJsonUtil.toJsonString(((NXToyPlateInfoResult) result).result));
				intent.putExtra("params", params == null ? null : NXJsonUtil.toJsonString(params));
				activity.startActivity(intent);
			}
		});
		request.execAsync();
	}

	public void onPlateActionPerformedResult(Activity activity, NXToyPlateActionPerformedResult result) {
		if (plateListener != null) {
			plateListener.onActionPerformedResult(result);
		}
	}

	public void showNotice(Activity activity) {
		activity.startActivity(webIntent(activity, NXToyLocaleManager.getInstance().getString(R.string.npres_notice_title), NXToyRequestType.getPageServerURL() + "/notice"));
	}

	/** Shows the notices; the listener is told when the screen closes, through onActivityResult. */
	public void showNotice(Activity activity, final NPCloseListener closeListener) {
		Intent intent = webIntent(activity, NXToyLocaleManager.getInstance().getString(R.string.npres_notice_title), NXToyRequestType.getPageServerURL() + "/notice");
		startActivityForResult(activity, intent, REQUEST_NOTICE, new ActivityResultHandler() {
			@Override
			public void onActivityResult(Activity activity, int resultCode, Intent data, NPListener listener) {
				closeListener.onClose(new NXToyCloseResult());
			}
		});
	}

	public void showFAQ(Activity activity) {
		activity.startActivity(webIntent(activity, NXToyLocaleManager.getInstance().getString(R.string.npres_faq_title), NXToyRequestType.getPageServerURL() + "/faq"));
	}

	/** Fetches the customer service menu and shows it; params go on to its inquiry page. */
	public void showHelpCenter(final Activity activity, final Map<String, ?> params) {
		send(NXToyRequestType.GetCustomerServiceInfo, new NPListener() {
			@Override
			public void onResult(NXToyResult result) {
				Intent intent = new Intent(activity, NXToyCustomerServiceActivity.class);
				intent.putExtra("customerService", NXJsonUtil.toJsonString(((NXToyCustomerServiceInfoResult) result).result));
				intent.putExtra("params", params == null ? null : NXJsonUtil.toJsonString(params));
				startScreen(activity, result, intent);
			}
		});
	}

	/** Fetches the terms and lists them under title; a term opens its page. */
	public void showTermsList(final Activity activity, final String title) {
		send(NXToyRequestType.GetTermsList, new NPListener() {
			@Override
			public void onResult(NXToyResult result) {
				Intent intent = new Intent(activity, NXToyTermsListActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("termsList", NXJsonUtil.toJsonString(((NXToyTermResult) result).result));
				startScreen(activity, result, intent);
			}
		});
	}

	/** Fetches the game's title, company and rating and shows them. */
	public void showGameInfo(final Activity activity) {
		send(NXToyRequestType.GetGameInfo, new NPListener() {
			@Override
			public void onResult(NXToyResult result) {
				Intent intent = new Intent(activity, NXToyGameInfoActivity.class);
				intent.putExtra("gameInfo", NXJsonUtil.toJsonString(((NXToyGameInfoResult) result).result));
				startScreen(activity, result, intent);
			}
		});
	}

	public void showWeb(Activity activity, String title, String url) {
		showWeb(activity, title, url, null);
	}

	/** Shows url under title; with postData, the page is posted that body (UTF-8). */
	public void showWeb(Activity activity, String title, String url, String postData) {
		Intent intent = webIntent(activity, title, url);
		intent.putExtra(NXToyWebActivity.EXTRA_POST_DATA, postData);
		activity.startActivity(intent);
	}

	public void showWebNotitle(Activity activity, String url) {
		Intent intent = webIntent(activity, null, url);
		intent.putExtra(NXToyWebActivity.EXTRA_VIEW_TYPE, NXToyWebActivity.WEBVIEW_VIEWTYPE_NOTITLE);
		activity.startActivity(intent);
	}

	/** The page server's event page for the game's meta, with the member's session headers. */
	public void showEventWeb(Activity activity, String meta) {
		showSessionWeb(activity, NXToyRequestType.getPageServerURL() + "/event?meta=" + Uri.encode(meta == null ? "" : meta));
	}

	/** The page server's forum, or one board of it (forumId -1 for none), with the member's session headers. */
	public void showForum(Activity activity, int forumId) {
		showSessionWeb(activity, NXToyRequestType.getPageServerURL() + "/forum" + (forumId < 0 ? "" : "/" + forumId));
	}

	/** The account menu, as showAccountMenu opens it; no one waits for its answer. */
	public void showMyAccount(Activity activity, String title) {
		showAccountMenu(activity, new NPListener() {
			@Override
			public void onResult(NXToyResult result) {
			}
		});
	}

	private void showSessionWeb(Activity activity, String url) {
		Intent intent = webIntent(activity, null, url);
		intent.putExtra(NXToyWebActivity.EXTRA_VIEW_TYPE, NXToyWebActivity.WEBVIEW_VIEWTYPE_NOTITLE);
		intent.putExtra(NXToyWebActivity.EXTRA_HAS_EXTRA_HEADERS, true);
		activity.startActivity(intent);
	}

	private static Intent webIntent(Activity activity, String title, String url) {
		Intent intent = new Intent(activity, NXToyWebActivity.class);
		intent.putExtra(NXToyWebActivity.EXTRA_TITLE, title);
		intent.putExtra(NXToyWebActivity.EXTRA_URL, url);
		return intent;
	}

	/** Starts the screen with the fetched data, or shows why it could not be fetched. */
	private static void startScreen(Activity activity, NXToyResult result, Intent intent) {
		if (result.errorCode == 0) {
			activity.startActivity(intent);
		} else {
			Toast.makeText(activity, result.errorText, Toast.LENGTH_SHORT).show();
		}
	}

	// ---- Banners, coupon, settlement, share, push settings, backup and restore ----

	private static final int REQUEST_PUSH_N_SMS_SETTING = 39301;
	private static final int REQUEST_SETTLEMENT_FUND = 39302;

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

	/** Shows the coupon screen; it answers the listener (PutCouponPin) when a code is taken or the screen is left. */
	public void showCoupon(Activity activity, NPListener listener) {
		couponListener = listener;
		activity.startActivity(new Intent(activity, NXToyCouponActivity.class));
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
	 * "policyTerms" (the terms to show). The chain's "settlement_result" goes to the listener,
	 * tagged GetPolicy as the confirmed answer is: 0 confirmed, 10102 cancelled, 10103 not agreed.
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
				answer(listener, result, NXToyRequestType.GetPolicy);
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

	/** Opens the share picker with the title, text and link. */
	public void commonShare(Activity activity, String title, String meta, String url) {
		Intent intent = new Intent(activity, NXToyShareActivity.class);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, meta);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}

	// ---- Game platform, Facebook, promotion, permissions, stats and billing ----

	/** errorCode of a call that an outside service or the device refused, e.g. Play Games while signed out. */
	public static final int CODE_SERVICE_ERROR = 90201;
	/** Request code of the Play Games screens. */
	private static final int REQUEST_CODE_GAME_PLATFORM = 9001;

	private boolean gamePlatformEnabled;

	/** Starts the stats trackers whose keys the manifest's meta-data gives (GoogleAnalyticsID, AppsFlyerKey). */
	private void createStats() {
		long npsn = sessionManager.getSession().getNpsn();
		NPAStatsGoogle.getDefaultStats(applicationContext);
		NPAStatsAppsFlyer.getDefaultStats(applicationContext, npsn == 0 ? null : String.valueOf(npsn));
	}

	public void connectGamePlatform(Activity activity, final NPListener listener) {
		PlayGames.getGamesSignInClient(activity).signIn().addOnCompleteListener(new OnCompleteListener<Boolean>() {
			@Override
			public void onComplete(Task<Boolean> task) {
				gamePlatformEnabled = task.isSuccessful() && task.getResult();
				listener.onResult(gamePlatformResult(task, NXToyRequestType.ConnectGamePlatform, null, null));
			}
		});
	}

	public void disconnectGamePlatform(Activity activity, NPListener listener) {
		signOutGamePlatform(activity, NXToyRequestType.DisconnectGamePlatform, listener);
	}

	public void logoutGamePlatform(NPListener listener) {
		signOutGamePlatform(activity, NXToyRequestType.LogoutGamePlatform, listener);
	}

	private void signOutGamePlatform(Activity activity, NXToyRequestType type, NPListener listener) {
		PlayGames.getGamesSignInClient(activity).signOut();
		gamePlatformEnabled = false;
		NXToyResult result = new NXToyResult();
		result.requestTag = type.getCode();
		listener.onResult(result);
	}

	public boolean isEnableGamePlatform() {
		return gamePlatformEnabled;
	}

	public void showAchievement(Activity activity, NPListener listener) {
		showGamePlatformScreen(activity, PlayGames.getAchievementsClient(activity).getAchievementsIntent(), NXToyRequestType.ShowAchievement, listener);
	}

	public void showAllLeaderBoard(Activity activity, NPListener listener) {
		showGamePlatformScreen(activity, PlayGames.getLeaderboardsClient(activity).getAllLeaderboardsIntent(), NXToyRequestType.ShowAllLeaderBoard, listener);
	}

	public void showLeaderBoard(Activity activity, String leaderboardID, NPListener listener) {
		showGamePlatformScreen(activity, PlayGames.getLeaderboardsClient(activity).getLeaderboardIntent(leaderboardID), NXToyRequestType.ShowLeaderBoard, listener);
	}

	/** Starts a Play Games screen; the listener is answered when it closes, or at once when it can't open. */
	private void showGamePlatformScreen(final Activity activity, Task<Intent> screen, final NXToyRequestType type, final NPListener listener) {
		screen.addOnCompleteListener(new OnCompleteListener<Intent>() {
			@Override
			public void onComplete(final Task<Intent> task) {
				if (!task.isSuccessful()) {
					listener.onResult(gamePlatformResult(task, type, null, null));
					return;
				}
				startActivityForResult(activity, task.getResult(), REQUEST_CODE_GAME_PLATFORM, new ActivityResultHandler() {
					@Override
					public void onActivityResult(Activity activity, int resultCode, Intent data, NPListener resultListener) {
						resultListener.onResult(gamePlatformResult(task, type, null, null));
					}
				});
			}
		});
	}

	public void unlockAchievement(Activity activity, String achievementID) {
		PlayGames.getAchievementsClient(activity).unlock(achievementID);
	}

	public void incrementAchievement(Activity activity, String achievementID, int numSteps) {
		PlayGames.getAchievementsClient(activity).increment(achievementID, numSteps);
	}

	public void setStepsAchievement(Activity activity, String achievementID, int numSteps) {
		PlayGames.getAchievementsClient(activity).setSteps(achievementID, numSteps);
	}

	public void submitScore(Activity activity, String leaderboardID, long score) {
		PlayGames.getLeaderboardsClient(activity).submitScore(leaderboardID, score);
	}

	public void unlockAchievementImmediate(Activity activity, String achievementID, NPListener listener) {
		answerGamePlatform(PlayGames.getAchievementsClient(activity).unlockImmediate(achievementID), NXToyRequestType.UnlockAchievementImmediate, listener);
	}

	public void incrementAchievementImmediate(Activity activity, String achievementID, int numSteps, NPListener listener) {
		answerGamePlatform(PlayGames.getAchievementsClient(activity).incrementImmediate(achievementID, numSteps), NXToyRequestType.IncrementAchievementImmediate, listener);
	}

	public void setStepsAchievementImmediate(Activity activity, String achievementID, int numSteps, NPListener listener) {
		answerGamePlatform(PlayGames.getAchievementsClient(activity).setStepsImmediate(achievementID, numSteps), NXToyRequestType.SetStepsAchievementImmediate, listener);
	}

	public void submitScoreImmediate(Activity activity, String leaderboardID, long score, NPListener listener) {
		answerGamePlatform(PlayGames.getLeaderboardsClient(activity).submitScoreImmediate(leaderboardID, score), NXToyRequestType.SubmitScoreImmediate, listener);
	}

	private void answerGamePlatform(Task<Void> call, final NXToyRequestType type, final NPListener listener) {
		call.addOnCompleteListener(new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {
				listener.onResult(gamePlatformResult(task, type, null, null));
			}
		});
	}

	/** Answers result {"achievements": [{achievementId, state (0 unlocked, 1 revealed), currentSteps}]}. */
	public void loadAchievementData(Activity activity, boolean reload, final NPListener listener) {
		PlayGames.getAchievementsClient(activity).load(reload).addOnCompleteListener(new OnCompleteListener<List<Achievement>>() {
			@Override
			public void onComplete(Task<List<Achievement>> task) {
				List<Map<String, Object>> achievements = new ArrayList<Map<String, Object>>();
				if (task.isSuccessful()) {
					for (Achievement achievement : task.getResult()) {
						Map<String, Object> item = new HashMap<String, Object>();
						item.put("achievementId", achievement.getAchievementId());
						item.put("state", achievement.getState());
						item.put("currentSteps", achievement.getCurrentSteps());
						achievements.add(item);
					}
				}
				listener.onResult(gamePlatformResult(task, NXToyRequestType.LoadAchievementData, "achievements", achievements));
			}
		});
	}

	/** Answers result {"score": the player's score, or null when there is none}. */
	public void loadCurrentPlayerLeaderboardScore(Activity activity, String leaderboardID, int timeSpan, int collection, final NPListener listener) {
		PlayGames.getLeaderboardsClient(activity).loadCurrentPlayerLeaderboardScore(leaderboardID, timeSpan, collection).addOnCompleteListener(new OnCompleteListener<Long>() {
			@Override
			public void onComplete(Task<Long> task) {
				listener.onResult(gamePlatformResult(task, NXToyRequestType.LoadCurrentPlayerLeaderboardScore, "score", task.getResult()));
			}
		});
	}

	/** Answers result {"numberOfSessions"}. */
	public void getPlayerStats(boolean reload, final NPListener listener) {
		PlayGames.getPlayerStatsClient(activity).loadPlayerStats(reload).addOnCompleteListener(new OnCompleteListener<PlayerStats>() {
			@Override
			public void onComplete(Task<PlayerStats> task) {
				listener.onResult(gamePlatformResult(task, NXToyRequestType.GetPlayerStats, "numberOfSessions", task.isSuccessful() ? task.getResult().getNumberOfSessions() : null));
			}
		});
	}

	/** A map result holding {key: value} when the task succeeded, else CODE_SERVICE_ERROR with the task's exception. */
	private static NXToyMapResult gamePlatformResult(Task<?> task, NXToyRequestType type, String key, Object value) {
		NXToyMapResult result = new NXToyMapResult();
		result.requestTag = type.getCode();
		if (!task.isSuccessful()) {
			result.errorCode = CODE_SERVICE_ERROR;
			result.errorText = task.getException().getMessage();
		} else if (key != null) {
			result.result = Collections.singletonMap(key, value);
		}
		return result;
	}

	public void getPromotion(Activity activity, String options, NPListener listener) {
		requestPromotion(null, NXToyRequestType.GetPromotion, options, listener);
	}

	/** Gets the promotions and opens the first one's page. */
	public void showPromotion(Activity activity, String options, NPListener listener) {
		requestPromotion(activity, NXToyRequestType.ShowPromotion, options, listener);
	}

	private void requestPromotion(final Activity showIn, NXToyRequestType type, String options, final NPListener listener) {
		NXToyGetPromotionRequest request = (NXToyGetPromotionRequest) accountRequest(type);
		request.set(options);
		request.setListener(new NXToyRequestListener() {
			@Override
			public void onComplete(NXToyResult result) {
				if (showIn != null && result.errorCode == 0 && !((NXToyPromotionResult) result).result.promotions.isEmpty()) {
					showIn.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((NXToyPromotionResult) result).result.promotions.get(0).landURL)));
				}
				listener.onResult(result);
			}
		});
		request.execAsync();
	}

	/** Saves the activity's screen as a PNG file and answers result {"path"}. */
	public void screenCapture(Activity activity, NPListener listener) {
		NXToyMapResult result = new NXToyMapResult();
		result.requestTag = NXToyRequestType.ScreenCapture.getCode();
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File(activity.getFilesDir(), "screencapture_" + System.currentTimeMillis() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			result.result = Collections.singletonMap("path", file.getAbsolutePath());
		} catch (IOException e) {
			result.errorCode = CODE_SERVICE_ERROR;
			result.errorText = e.toString();
		}
		listener.onResult(result);
	}

	/** Answers result {"advertisingId", "isLimitAdTrackingEnabled"}; the service is asked off the main thread. */
	public void getAdvertisingId(final NPListener listener) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final NXToyMapResult result = new NXToyMapResult();
				result.requestTag = NXToyRequestType.GetAdvertisingId.getCode();
				try {
					AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(applicationContext);
					Map<String, Object> id = new HashMap<String, Object>();
					id.put("advertisingId", info.getId());
					id.put("isLimitAdTrackingEnabled", info.isLimitAdTrackingEnabled());
					result.result = id;
				} catch (Exception e) {
					result.errorCode = CODE_SERVICE_ERROR;
					result.errorText = e.toString();
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onResult(result);
					}
				});
			}
		}).start();
	}

	public void requestPermissions(Activity activity, String[] permissions, int requestCode, String message, NPRuntimePermissionListener listener) {
		NXRuntimePermissionManager.getInstance().requestPermissions(activity, permissions, requestCode, message, listener);
	}

	/** onSuccess when every permission is granted, else onFail with the denied ones; then onFinish. */
	public void requestPermissions(Activity activity, String[] permissions, int requestCode, String message, final NXCallback callback) {
		NXRuntimePermissionManager.getInstance().requestPermissions(activity, permissions, requestCode, message, new NXRuntimePermissionListener() {
			@Override
			public void onResult(int requestCode, String[] permissions, int[] grantResults) {
				List<String> denied = new ArrayList<String>();
				for (int i = 0; i < grantResults.length; i++) {
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
						denied.add(permissions[i]);
					}
				}
				if (grantResults.length > 0 && denied.isEmpty()) {
					callback.onSuccess();
				} else {
					callback.onFail(new NXError(PackageManager.PERMISSION_DENIED, "Permissions denied: " + denied));
				}
				callback.onFinish();
			}
		});
	}

	/** Answers result.products: those of the list the store sells. */
	public void billingRequestProducts(final List<String> productIds, final NPListener listener) {
		initializeStore(NXToyRequestType.BillingRequestProducts, listener, new Runnable() {
			@Override
			public void run() {
				Billing.requestProducts(productIds, new Billing.RequestProductsCallback() {
					@Override
					public void onRequestProductsCompleted(List<Product> products, com.callalin.platform.store.billing.Error error) {
						NXToyBillingProductsResult result = new NXToyBillingProductsResult();
						result.result.products = products;
						listener.onResult(billingResult(result, error, NXToyRequestType.BillingRequestProducts));
					}
				});
			}
		});
	}

	/** Buys the product for the signed-in member, with meta as the game's extra data. */
	public void billingPayment(final String productId, final JSONObject meta, final Activity activity, final NPListener listener) {
		initializeStore(NXToyRequestType.BillingPayment, listener, new Runnable() {
			@Override
			public void run() {
				pendingResults.put(BillingVendorManager.REQUEST_CODE_BILLING, new ActivityResultHandler() {
					@Override
					public void onActivityResult(Activity activity, int resultCode, Intent data, NPListener resultListener) {
						NexonStore.handleActivityResult(BillingVendorManager.REQUEST_CODE_BILLING, resultCode, data);
					}
				});
				Billing.requestPayment(productId, billingUserId(), meta, activity, new Billing.RequestPaymentCallback() {
					@Override
					public void onRequestPaymentCompleted(Transaction transaction) {
						listener.onResult(transactionResult(new NXToyBillingPaymentResult(), transaction, NXToyRequestType.BillingPayment));
					}
				});
			}
		});
	}

	/** Tells the store that a paid product was given to the player. */
	public void billingFinish(final String stampToken, final NPListener listener) {
		initializeStore(NXToyRequestType.BillingFinish, listener, new Runnable() {
			@Override
			public void run() {
				Billing.finish(stampToken, new Billing.FinishCallback() {
					@Override
					public void onFinished(Transaction transaction) {
						listener.onResult(transactionResult(new NXToyBillingFinishResult(), transaction, NXToyRequestType.BillingFinish));
					}
				});
			}
		});
	}

	/** Answers result.transactions: the member's paid payments not yet finished. */
	public void billingRestore(final NPListener listener) {
		initializeStore(NXToyRequestType.BillingRestore, listener, new Runnable() {
			@Override
			public void run() {
				Billing.restore(billingUserId(), new Billing.RestoreCallback() {
					@Override
					public void onRestored(List<Transaction> transactions) {
						NXToyBillingRestoreResult result = new NXToyBillingRestoreResult();
						for (Transaction transaction : transactions) {
							result.result.transactions.add(transactionResult(new NXToyBillingPaymentResult(), transaction, NXToyRequestType.BillingRestore).result);
						}
						listener.onResult(billingResult(result, null, NXToyRequestType.BillingRestore));
					}
				});
			}
		});
	}

	/** Runs the billing call once the store is initialized, else answers the store's error. */
	private void initializeStore(final NXToyRequestType type, final NPListener listener, final Runnable call) {
		NexonStore.initialize(applicationContext, new NexonStore.InitializeCallback() {
			@Override
			public void onInitialized(NexonStore.Error error) {
				if (error == null) {
					call.run();
					return;
				}
				NXToyResult result = new NXToyResult(error.getCode(), error.getMessage(), error.getDescription());
				result.requestTag = type.getCode();
				listener.onResult(result);
			}
		});
	}

	/** The store knows a buyer by the member's npsn. */
	private String billingUserId() {
		return String.valueOf(sessionManager.getSession().getNpsn());
	}

	private static <T extends NXToyBillingPaymentResult> T transactionResult(T result, Transaction transaction, NXToyRequestType type) {
		if (transaction != null) {
			result.result.productId = transaction.getProductId();
			result.result.stampId = transaction.getStampId();
			result.result.stampToken = transaction.getStampToken();
			result.result.state = transaction.getState().getValue();
		}
		return billingResult(result, transaction == null ? com.callalin.platform.store.billing.Error.createError(Constants.ErrorCode.ParameterInvalidError) : transaction.getError(), type);
	}

	private static <T extends NXToyResult> T billingResult(T result, com.callalin.platform.store.billing.Error error, NXToyRequestType type) {
		if (error != null) {
			result.errorCode = error.getCode();
			result.errorText = error.getMessage();
			result.errorDetail = error.getDescription();
		}
		result.requestTag = type.getCode();
		return result;
	}

	public void fbActivateApp() {
		facebook().activateApp();
	}

	public void fbDeactivateApp() {
		facebook().deactivateApp();
	}

	/** meta: a JSON object of the event's parameters, or null. */
	public void fbLogPurchase(double payAmount, String currencyType, String meta) {
		facebook().logPurchase(payAmount, currencyType, meta);
	}

	public void fbLogEvent(String eventName) {
		facebook().logEvent(eventName);
	}

	public void fbLogEvent(String eventName, double payAmount) {
		facebook().logEvent(eventName, payAmount);
	}

	public void fbLogEvent(String eventName, String meta) {
		facebook().logEvent(eventName, meta);
	}

	public void fbLogEvent(String eventName, double payAmount, String meta) {
		facebook().logEvent(eventName, payAmount, meta);
	}

	/** Answers result {"targetUri"}, empty when no link installed the app. */
	public void fbFetchDeferredAppLink(Activity activity, NPListener listener) {
		facebook().fetchDeferredAppLink(activity, snsListener(NXToyRequestType.FbFetchDeferredAppLink, listener));
	}

	public void fbAppInvite(Activity activity, String appLinkUrl, String previewImgUrl, NPListener listener) {
		answerFacebookDialog(facebook().appInvite(activity, appLinkUrl, previewImgUrl), NXToyRequestType.FbAppInvite);
	}

	public void fbShare(Activity activity, String title, String desc, String linkImgUrl, String entityUrl, NPListener listener) {
		answerFacebookDialog(facebook().shareLink(activity, title, desc, linkImgUrl, entityUrl), NXToyRequestType.FbShare);
	}

	/** The dialog's screen answers through onActivityResult: done, or a cancel. */
	private void answerFacebookDialog(int requestCode, final NXToyRequestType type) {
		pendingResults.put(requestCode, new ActivityResultHandler() {
			@Override
			public void onActivityResult(Activity activity, int resultCode, Intent data, NPListener listener) {
				answer(listener, resultCode == Activity.RESULT_OK ? new NXToyResult() : cancelResult(), type);
			}
		});
	}

	// ---- Push ----

	private static final String LOCAL_PUSH_PREFS = "NPLocalPush";
	private static final String LOCAL_PUSH_IDS = "ids";

	/**
	 * Registers the device for the sender's pushes and gives the token to the toy server
	 * (RegisterPushToken); nothing answers, a failure is only logged.
	 */
	public void gcmInit(Activity activity, final String senderID) {
		final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(activity);
		new Thread(new Runnable() {
			@Override
			public void run() {
				NXToyRegisterPushTokenRequest request = (NXToyRegisterPushTokenRequest) accountRequest(NXToyRequestType.RegisterPushToken);
				request.set(gcm.register(senderID));
				sendAccountRequest(request, new NPListener() {
					@Override
					public void onResult(NXToyResult result) {
						if (result.errorCode != 0) {
							NXLog.error("gcmInit: " + result.errorCode + " " + result.errorText);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Schedules a local push fireTime ms from now (then once a day when it repeats). When it fires,
	 * LocalPushReceiver hands its bundle, with the keys of a push, to GcmIntentService.onLocalPush.
	 */
	public void dispatchLocalPush(Activity activity, NPNotificationData data) {
		Intent intent = new Intent(activity, LocalPushReceiver.class);
		intent.putExtra("meta", data.meta);
		intent.putExtra("msgType", data.msgType);
		intent.putExtra("senderNPSN", data.senderNPSN);
		intent.putExtra("message", data.message);
		intent.putExtra("notificationID", data.notificationID);
		intent.putExtra("repeat", data.repeat);
		intent.putExtra("isLocalPush", true);
		PendingIntent operation = PendingIntent.getBroadcast(activity, data.notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		long when = System.currentTimeMillis() + data.fireTime;
		if (data.repeat) {
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, when, AlarmManager.INTERVAL_DAY, operation);
		} else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, when, operation);
		}
		Set<String> ids = new HashSet<String>(localPushIds(activity));
		ids.add(String.valueOf(data.notificationID));
		activity.getSharedPreferences(LOCAL_PUSH_PREFS, Context.MODE_PRIVATE).edit().putStringSet(LOCAL_PUSH_IDS, ids).apply();
	}

	public void cancelLocalPush(Activity activity, int notiCode) {
		Intent intent = new Intent(activity, LocalPushReceiver.class);
		AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(PendingIntent.getBroadcast(activity, notiCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		Set<String> ids = new HashSet<String>(localPushIds(activity));
		ids.remove(String.valueOf(notiCode));
		activity.getSharedPreferences(LOCAL_PUSH_PREFS, Context.MODE_PRIVATE).edit().putStringSet(LOCAL_PUSH_IDS, ids).apply();
	}

	public void cancelAllLocalPush(Activity activity) {
		for (String id : localPushIds(activity)) {
			cancelLocalPush(activity, Integer.parseInt(id));
		}
	}

	/** The ids of the local pushes scheduled and not cancelled. */
	private static Set<String> localPushIds(Context context) {
		return context.getSharedPreferences(LOCAL_PUSH_PREFS, Context.MODE_PRIVATE).getStringSet(LOCAL_PUSH_IDS, Collections.<String>emptySet());
	}
}
