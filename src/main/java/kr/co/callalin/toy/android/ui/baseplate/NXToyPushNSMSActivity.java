/*
 * Shows and changes two consent settings: push notifications, toggled through onPush/offPush and
 * reflected from a stored preference, and phone-number collection, toggled through validatePolicy
 * with policy 2505. On start the phone row stays hidden while the terms policies are fetched,
 * READ_PHONE_STATE is requested and the current consent is read with a "get" call; only a
 * successful read reveals the row. The parameter map built by that read is reused by later "put"
 * and "delete" toggles, so those calls depend on it having run first. Callbacks route dialogs,
 * toasts and check images through runOnUiThread helpers.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callalin.npaccount.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.activity.NPActivity;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionListener;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionManager;
import kr.co.callalin.mdev.android.util.NXTelephonyUtil;
import kr.co.callalin.mdev.android.util.NXUIUtil;
import kr.co.callalin.mdev.android.view.NXProgressDialog;
import kr.co.callalin.mdev.locale.NXLocale.COUNTRY;
import kr.co.callalin.mdev.log.NXLog;
import kr.co.callalin.mdev.util.NXDateUtil;
import kr.co.callalin.mdev.util.NXStringUtil;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.pref.NPCommonPrefCtl;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.result.NXToyOffPushResult;
import kr.co.callalin.toy.api.result.NXToyOnPushResult;
import kr.co.callalin.toy.api.result.NXToyPolicyResult;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.api.result.NXToyValidatePolicyResult;
import kr.co.callalin.toy.api.result.model.NXToyPolicy;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Settings screen for push-notification consent and, only for global accounts in the Korea locale,
 * consent to phone-number collection (policy 2505), whose row shows once the server's consent is
 * read. The loading dialog opened in onCreate is closed by whichever branch of the phone-policy
 * check finishes.
 */
public class NXToyPushNSMSActivity extends NPActivity {
	public static final int 			CODE_POLICY_NONE_TARGET_USER			= 2501;						// 정책 미해당 유저
	public static final int 			CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER		= 2505;						// 연락처 수집동의 유저

	/**
	 * Type A timestamps are 14 digits ordered from year down to second, so parsing them as a long
	 * keeps time order; the phone click handler relies on this to compare the stored save time
	 * with the current time.
	 */
	public static final String 		DATE_FORMAT_TYPE_A						= "yyyyMMddHHmmss";			// 날짜타입 A
	public static final String 		DATE_FORMAT_TYPE_B						= "yyyy-MM-dd";				// 날짜타입 B
	public static final int 			CODE_AGREE_DISAGREE 					= 0;						// 동의 : false
	public static final int 			CODE_AGREE_AGREE 						= 1;						// 동의 : true
	/**
	 * Hours added to the current time when a phone-consent change succeeds, giving the moment
	 * before which further toggles are refused.
	 */
	public static final int 			DATE_HOUR_OF_DAY 						= 24;						// 날짜변경 24시간
	/**
	 * Hours the server's push timestamp is shifted by before it is shown in the Korea locale.
	 */
	public static final int 			UTC_KOREA 								= 9;						// 한국시간
	public static final int 			RES_IMAGE_CHECK_ON 						= R.drawable.check_t;		// 체크된이미지
	public static final int 			RES_IMAGE_CHECK_OFF 					= R.drawable.check_n;		// 체크안된이미지

	public static final String 		CODE_VALIDATE_POLICY_DATA_METHOD_GET 	= "get";					// 제약정책에필요한디폴트값
	public static final String 		CODE_VALIDATE_POLICY_DATA_METHOD_PUT 	= "put"; 					// 제약정책에필요한값
	public static final String 		CODE_VALIDATE_POLICY_DATA_METHOD_DELETE = "delete";					// 제약정책에필요한값

	NXToyLocaleManager 	localeManager;
	NPAccount			npAccount;
	NPCommonPrefCtl 	commonPrefCtl;

	LinearLayout		pushLayout;
	LinearLayout		phoneLayout;
	ImageView			setPush;
	ImageView			setPhone;

	/**
	 * Read only to decide whether the permission step continues; the request map reads the number
	 * again itself.
	 */
	String 				phoneNumber;
	/**
	 * Current phone-collection consent as last read or toggled; it chooses delete versus put on
	 * click and is flipped locally after a successful change rather than re-read from the server.
	 */
	boolean 			isCollectionPhoneNumber;

	/**
	 * Shown in onCreate before any request starts and closed through dismissLoadingDialog.
	 */
	NXProgressDialog progressDialog;
	/**
	 * Built by getCollectionPhoneNumber with phone and method; setCollectionPhoneNumber only
	 * overwrites method, so it must run after that read.
	 */
	private Map<String, Object> validatePolicyParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.push_sms_setting);
		// The dialog is shown before initialize so it covers the asynchronous phone-policy check
		// started right after.
		progressDialog = new NXProgressDialog(this);
		progressDialog.show();
		initialize();
		setPhoneNumberCollectionStatus();
	}

	private void initialize() {
		String title = getIntent().getStringExtra("title");
		String pushLabel = getIntent().getStringExtra("pushLabel");
		String smsLabel = getIntent().getStringExtra("smsLabel");

		commonPrefCtl = NPCommonPrefCtl.getInstance();
		npAccount = NPAccount.getInstance(this);
		localeManager = NXToyLocaleManager.getInstance();

		pushLayout = findViewById(R.id.pushset_layout);
		phoneLayout = findViewById(R.id.phoneset_layout);
		// Hidden until the server's consent value has been read, so a user who is not eligible
		// never sees the row.
		phoneLayout.setVisibility(View.GONE);

		setPush = findViewById(R.id.push_set_on_off);										// 알림동의
		setPhone = findViewById(R.id.phone_set_on_off);										// 연락처수집 동의

		TextView pushSetText = (TextView) findViewById(R.id.push_set_text);
		TextView phoneSetText = (TextView) findViewById(R.id.phone_set_text);

		TextView titleTextView = findViewById(R.id.title);
		RelativeLayout backButton = findViewById(R.id.backBtn);
		backButton.setVisibility(View.GONE);

		// A missing title gives an empty header, while missing labels fall back to localized
		// defaults.
		if (NXStringUtil.isNull(title)) {
			titleTextView.setText("");
		} else {
			titleTextView.setText(title);
		}

		if (NXStringUtil.isNull(pushLabel)) {
			pushSetText.setText(localeManager.getString(R.string.npres_push_receive_on_off_setting));
		} else {
			pushSetText.setText(pushLabel);
		}

		if (NXStringUtil.isNull(smsLabel)) {
			phoneSetText.setText(localeManager.getString(R.string.npres_phone_collect_on_off_setting));
		} else {
			phoneSetText.setText(smsLabel);
		}

		// Only the agreed state sets an image here; otherwise the layout's default image stays.
		if(commonPrefCtl.getPushAgree() == CODE_AGREE_AGREE)
			setPush.setImageResource(RES_IMAGE_CHECK_ON);

		setPushOnClickListener();																// 알림동의 클릭리스너
		setPhoneOnClickListener();																// 연락처수집 클릭리스너
	}

	private void setPhoneNumberCollectionStatus() {
		// Any other account type or locale skips the policy lookup and only closes the loading
		// dialog.
		if (npAccount.isGlobal() && localeManager.getCountry() == COUNTRY.Korea) {
			npAccount.getPolicy("terms", new NPListener() {
				@Override
				public void onResult(NXToyResult result) {
					// Scans the returned terms policies for code 2505; a null or empty list leaves
					// the user a non-target.
					boolean isTarget = false;
					List<NXToyPolicy> policyList = ((NXToyPolicyResult)result).result.policy;
					if (policyList != null && policyList.size() != 0) {
						for (int i = 0; i < policyList.size(); i++) {
							NXToyPolicy policy = policyList.get(i);
							if (policy.code == CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER) {
								isTarget = true;
								break;
							}
						}
					}

					if (isTarget) {
						String[] permissions = new String[] { Manifest.permission.READ_PHONE_STATE };
						final NXRuntimePermissionManager manager = NXRuntimePermissionManager.getInstance();
						// READ_PHONE_STATE is needed before the device number can be read and sent
						// with the policy check.
						String message = String.format(localeManager.getString(R.string.npres_runtime_permission_message_before), localeManager.getString(R.string.npres_runtime_permission_group_phone));
						// 100001 : 전화 상태 권한 요청코드
						manager.requestPermissions(NXToyPushNSMSActivity.this, permissions, 100001, message, new NXRuntimePermissionListener() {
							@Override
							public void onResult(int requestCode, String[] permissions, int[] grantResults) {
								// An empty grant array counts as denial; the alert then closes the
								// loading dialog only when its button is pressed.
								if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
									manager.showPermissionAlert(NXToyPushNSMSActivity.this, localeManager.getString(R.string.npres_runtime_permission_message_after), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dismissLoadingDialog(false);
										}
									});
									return;
								}

								// No readable number ends the flow without showing the phone row.
								phoneNumber = NXTelephonyUtil.getPhoneNumber(NXToyPushNSMSActivity.this);
								if (phoneNumber == null || phoneNumber.equals("")) {
									dismissLoadingDialog(false);
									return;
								}
				
								// Only with permission granted and a number present is the current
								// consent fetched.
								getCollectionPhoneNumber();
							}
						});
					} else {
						dismissLoadingDialog(false);
					}
				}
			});
		} else {
			dismissLoadingDialog(false);
		}
	}

	private void setPushOnClickListener() {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored preference, not the icon, decides whether this click turns push off
				// or on; both calls share one listener that tells them apart by request tag.
				if (commonPrefCtl.getPushAgree() == CODE_AGREE_AGREE) {
					npAccount.offPush("", adPushAgreementListener);
				} else {
					npAccount.onPush("", adPushAgreementListener);
				}
			}
		};
		setPush.setOnClickListener(listener);
	}

	private void setPhoneOnClickListener() {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String currentDate = NXDateUtil.getCurrentTimeFormat(DATE_FORMAT_TYPE_A);
				// While the current time is before the stored save time, the change is refused
				// with a message matching the current state; each successful change pushes that
				// save time 24 hours ahead.
				if(Long.valueOf(commonPrefCtl.getPhoneNumberSaveTime()) > Long.valueOf(currentDate)) {
					if (isCollectionPhoneNumber) {
						showAlertDialog(localeManager.getString(R.string.npres_phone_collect_on_working), null);
					} else {
						showAlertDialog(localeManager.getString(R.string.npres_phone_collect_off_working), null);
					}
				} else {
					// Already agreed sends delete, otherwise put.
					if(isCollectionPhoneNumber){
						setCollectionPhoneNumber(CODE_VALIDATE_POLICY_DATA_METHOD_DELETE);
					} else {
						setCollectionPhoneNumber(CODE_VALIDATE_POLICY_DATA_METHOD_PUT);
					}
				}
			}
		};
		setPhone.setOnClickListener(listener);
	}

	public void onCloseBtnClick(View view) {
		finish();
	}

	NPListener adPushAgreementListener = new NPListener() {
		public void onResult(NXToyResult result) {
			NXLog.debug("agree push result : " + result.toString());

			// On success the request tag picks which result class to cast and which way to set the
			// icon; a tag matching neither leaves description and date empty.
			int errorCode = result.errorCode;
			if (errorCode == 0) {
				String description = "";
				String date = "";

				if (result.requestTag == NXToyRequestType.OnPush.getCode()) {
					description = localeManager.getString(R.string.npres_push_receive_on);
					date = ((NXToyOnPushResult)result).result.createdAt;
					changeImageView(setPush.getId(), true);
				} else if (result.requestTag == NXToyRequestType.OffPush.getCode()) {
					description = localeManager.getString(R.string.npres_push_receive_off);
					date = ((NXToyOffPushResult)result).result.createdAt;
					changeImageView(setPush.getId(), false);
				}
				showAlertDialog(getAdPushAgreementResultText(errorCode, description, date), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
			} else {
				// A non-zero error code shows a generic toast and leaves the icon unchanged.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), localeManager.getString(R.string.npres_push_sms_error), Toast.LENGTH_SHORT).show();
					}
				});
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	};

	/**
	 * In the Korea locale the server's createdAt, in type A form, is shifted by 9 hours and
	 * reformatted to yyyy-MM-dd after the service title; elsewhere only the title and description
	 * are shown.
	 */
	final String getAdPushAgreementResultText(int errorCode, String description, String date) {
		String text;
		if (errorCode == 0) {
			String title = commonPrefCtl.getServiceTitle();
			if (localeManager.getCountry() == COUNTRY.Korea) {
				String timeFormat = NXDateUtil.changeHour(date, DATE_FORMAT_TYPE_A, UTC_KOREA);
				text = String.format("[%s] %s\n%s", title, NXDateUtil.formattedDate(timeFormat, DATE_FORMAT_TYPE_A, DATE_FORMAT_TYPE_B), description);
			} else {
				text = String.format("[%s]\n%s", title, description);
			}
		} else {
			// The only caller passes 0, but a non-zero code would give the generic error text.
			text = localeManager.getString(R.string.npres_push_sms_error);
		}
		return text;
	}

	/*-----------------------------------------------------------------------------------
	 * SMS 수집동의 리퀘스트/커넥션
	 * ---------------------------------------------------------------------------------*/
	final void getCollectionPhoneNumber() {
		// Reads the current consent with method get; the map is kept for later toggles.
		validatePolicyParams = new HashMap<>();
		validatePolicyParams.put("phone", NXTelephonyUtil.getPhoneNumber(NXToyPushNSMSActivity.this));
		validatePolicyParams.put("method", CODE_VALIDATE_POLICY_DATA_METHOD_GET);

		npAccount.validatePolicy(CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER, validatePolicyParams, new NPListener() {
			@Override
			public void onResult(NXToyResult result) {
				NXLog.debug("validate policy result : " + result.toString());
				// The loading dialog closes on any result, success or failure; only success sets
				// the checkbox from the returned flag and reveals the row.
				dismissLoadingDialog(true);
				if(result.errorCode == 0) {
					isCollectionPhoneNumber = ((NXToyValidatePolicyResult)result).result.result;
					changeImageView(setPhone.getId(), isCollectionPhoneNumber);
					phoneLayout.setVisibility(View.VISIBLE);
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), localeManager.getString(R.string.npres_push_sms_error), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}

	final void setCollectionPhoneNumber(String method) {
		// Reuses the phone entry from the initial read and replaces only the method.
		validatePolicyParams.put("method", method);
		npAccount.validatePolicy(CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER, validatePolicyParams, setCollectionPhoneNumberListener);
	}

	private NPListener setCollectionPhoneNumberListener = new NPListener() {
		@Override
		public void onResult(NXToyResult result) {
			NXLog.debug("validate policy result : " + result.toString());

			if(result.errorCode == 0){
				String currentDate = NXDateUtil.getCurrentTimeFormat(DATE_FORMAT_TYPE_A);
				// The save time is the current time plus 24 hours in type A form, stored as a long
				// so the click handler can compare it numerically.
				String converDate = NXDateUtil.changeHour(currentDate, DATE_FORMAT_TYPE_A, DATE_HOUR_OF_DAY);
				long phoneNumberSaveTime = Long.valueOf(converDate);

				String message;
				// The flag is flipped locally to match the request just sent instead of reading
				// the server state again.
				if (isCollectionPhoneNumber) {
					isCollectionPhoneNumber = false;
					message = localeManager.getString(R.string.npres_phone_collect_off_success);
				} else {
					isCollectionPhoneNumber = true;
					message = localeManager.getString(R.string.npres_phone_collect_on_success);
				}
				changeImageView(setPhone.getId(), isCollectionPhoneNumber);
				commonPrefCtl.setPhoneNumberSaveTime(phoneNumberSaveTime);
				showAlertDialog(message, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), localeManager.getString(R.string.npres_push_sms_error), Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	};

	/*-----------------------------------------------------------------------------------
	 * 개인정보수집동의/푸시동의/유틸
	 * ---------------------------------------------------------------------------------*/
	final void showAlertDialog(final String message, final DialogInterface.OnClickListener listener) {
		// Posted to the UI thread because network callbacks call it; the lock-out messages pass a
		// null listener, so their button has no extra action.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(NXToyPushNSMSActivity.this);
				builder.setView(NXUIUtil.makeTextView(NXToyPushNSMSActivity.this, message, Gravity.NO_GRAVITY))
						.setCancelable(true)
						.setPositiveButton(localeManager.getString(R.string.confirm), listener);
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		});
	}

	final void dismissLoadingDialog(final boolean isHandler) {
		this.runOnUiThread(new Runnable() {
			public void run() {
				progressDialog.dismiss();
			}
		});
	}

	final void changeImageView(final int id, final boolean isCheck) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The id selects which of the two icons to update; any other id does nothing.
				if(id == setPush.getId()) {
					if(isCheck) {																				// 알림체크
						setPush.setImageResource(RES_IMAGE_CHECK_ON);
					} else {																					// 알림해제
						setPush.setImageResource(RES_IMAGE_CHECK_OFF);
					}
				} else if(id == setPhone.getId()) {
					if(isCheck) {																				// 연락처체크
						setPhone.setImageResource(RES_IMAGE_CHECK_ON);
					} else {																					// 연락처해제
						setPhone.setImageResource(RES_IMAGE_CHECK_OFF);
					}
				}
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		// Passes system permission results on to the account object rather than handling them
		// here.
		npAccount.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}
}
