package kr.co.callalin.npaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.callalin.android.ui.NPLoginActivity;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.NXCallback;
import kr.co.callalin.mdev.android.NXError;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionListener;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionManager;
import kr.co.callalin.mdev.locale.NXLocale;
import kr.co.callalin.mdev.util.NXJsonUtil;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.listener.NPPlateListener;
import kr.co.callalin.npaccount.plate.result.NXToyPlateActionPerformedResult;
import kr.co.callalin.npaccount.pref.NPCommonPrefCtl;
import kr.co.callalin.npaccount.session.NXToySessionManager;
import kr.co.callalin.npaccount.stats.NPMapWrapper;
import kr.co.callalin.toy.android.ui.auth.NXToyLoginATypeSelectActivity;
import kr.co.callalin.toy.android.ui.auth.NXToyLoginSelectActivity;
import kr.co.callalin.toy.android.ui.auth.NXToyTermsActivity;
import kr.co.callalin.toy.android.ui.auth.accountmenu.NPAccountConfirmCodeDialog;
import kr.co.callalin.toy.android.ui.auth.accountmenu.NPAccountMenuLinkDialog;
import kr.co.callalin.toy.android.ui.baseplate.NXToyCustomerServiceActivity;
import kr.co.callalin.toy.android.ui.baseplate.NXToyGameInfoActivity;
import kr.co.callalin.toy.android.ui.baseplate.NXToyPlateActivity;
import kr.co.callalin.toy.android.ui.baseplate.NXToyTermsListActivity;
import kr.co.callalin.toy.android.ui.board.NXToyWebActivity;
import kr.co.callalin.toy.api.request.NXToyGetPlateInfoRequest;
import kr.co.callalin.toy.api.request.NXToyAgreeTermsRequest;
import kr.co.callalin.toy.api.request.NXToyLoginRequest;
import kr.co.callalin.toy.api.request.NXToyRequest;
import kr.co.callalin.toy.api.request.NXToyRequestListener;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.request.tools.platforminfo.NXToyPlatformInfo;
import kr.co.callalin.toy.api.result.NXToyCloseResult;
import kr.co.callalin.toy.api.result.NXToyCustomerServiceInfoResult;
import kr.co.callalin.toy.api.result.NXToyGameInfoResult;
import kr.co.callalin.toy.api.result.NXToyLoginResult;
import kr.co.callalin.toy.api.result.NXToyPlateInfoResult;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.api.result.NXToySvcInfoResult;
import kr.co.callalin.toy.api.result.NXToyTermResult;
import kr.co.callalin.toy.api.result.model.NXToyTerm;
import kr.co.callalin.toy.app.NXToyRequestFactory;
import kr.co.callalin.toy.listener.NPListener;
import kr.co.callalin.toy.session.NXToySession;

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
	/** The login types that login signs in with: ID/password, device code, guest. */
	private static final List<Integer> MEMBERSHIP_LIST = Arrays.asList(1, 9998, 9999);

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
						listener.onResult((NXToyResult) NXJsonUtil.fromObject(data.getStringExtra(NPLoginActivity.DATA_RESULT), NXToyLoginResult.class));
					}
				}
			});
			break;
		case 9998:
			new NPAccountConfirmCodeDialog(activity, answer).show();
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

	public void setCountry(NXLocale.COUNTRY country) {
		NXToyPlatformInfo.getDefaultPlatformInfo().setCountry(country);
	}

	public NXLocale.COUNTRY getCountry() {
		return NXToyLocaleManager.getInstance().getCountry();
	}

	public void setLocale(NXLocale.LOCALE locale) {
		NXToyPlatformInfo.getDefaultPlatformInfo().setLocale(locale);
	}

	public NXLocale.LOCALE getLocale() {
		return NXToyPlatformInfo.getDefaultPlatformInfo().getLocale();
	}

	/** True for the errors after which the session no longer holds: signed in elsewhere, or a token the server refuses. */
	public boolean isAuthCrashError(int errorCode) {
		return errorCode == 1201 || errorCode == 1202 || errorCode == 401;
	}

	/** A service outside Korea, whose terms come from GetTermsList. */
	public boolean isGlobal() {
		return getCountry() != NXLocale.COUNTRY.Korea;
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
		NXToyAgreeTermsRequest request = (NXToyAgreeTermsRequest) NXToyRequestFactory.createRequest(NXToyRequestType.AgreeTerms, sessionManager.getSession());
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
		NXToyLoginRequest request = (NXToyLoginRequest) NXToyRequestFactory.createRequest(type, sessionManager.getSession());
		request.set(id, pw, loginType);
		request.setListener(new NXToyRequestListener() {
			@Override
			public void onComplete(NXToyResult result) {
				listener.onResult(result);
			}
		});
		request.execAsync();
	}

	private void send(NXToyRequestType type, final NPListener listener) {
		NXToyRequest request = NXToyRequestFactory.createRequest(type, sessionManager.getSession());
		request.setListener(new NXToyRequestListener() {
			@Override
			public void onComplete(NXToyResult result) {
				listener.onResult(result);
			}
		});
		request.execAsync();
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

	// ---- Web, plate and board screens ----

	private static final int REQUEST_NOTICE = 38910;

	/** Told what the plate's meta_js buttons do. */
	private NPPlateListener plateListener;

	/** Fetches the plate of groupCode and shows it; its meta_js buttons answer the listener, a failed fetch too. */
	public void showPlate(final Activity activity, int groupCode, final Map<String, ?> params, final NPPlateListener listener) {
		plateListener = listener;
		NXToyGetPlateInfoRequest request = (NXToyGetPlateInfoRequest) NXToyRequestFactory.createRequest(NXToyRequestType.GetPlateInfo, sessionManager.getSession());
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

	// ---- Game platform, Facebook, promotion, permissions, stats and billing ----

	// ---- Push ----

	// ---- Members of other areas, until theirs join ----

	public void showDataBackup(Activity activity, String title, NPAccountResultListener listener) {
		NPAccountResult result = new NPAccountResult();
		result.resultCode = -1;
		listener.onComplete(result);
	}

	public void showDataRestore(Activity activity, String title, NPAccountResultListener listener) {
		NPAccountResult result = new NPAccountResult();
		result.resultCode = -1;
		listener.onComplete(result);
	}

	public void showPushNSmsSetting(Activity activity, String title, String pushLabel, String phoneLabel, NPAccountResultListener listener) {
		NPAccountResult result = new NPAccountResult();
		result.resultCode = -1;
		listener.onComplete(result);
	}

	public void requestPermissions(Activity activity, String[] permissions, int requestCode, String message, final NXCallback callback) {
		NXRuntimePermissionManager.getInstance().requestPermissions(activity, permissions, requestCode, message, new NXRuntimePermissionListener() {
			@Override
			public void onResult(int requestCode, String[] permissions, int[] grantResults) {
				boolean granted = true;
				for (int grantResult : grantResults) {
					granted &= grantResult == PackageManager.PERMISSION_GRANTED;
				}
				if (granted) {
					callback.onSuccess();
				} else {
					callback.onFail(new NXError(requestCode, "Permission denied"));
				}
				callback.onFinish();
			}
		});
	}
}
