/*
 * Shows one step of a data-restore flow as a message screen whose text and buttons depend on the
 * "messageType" intent extra, and on confirmation runs the restore by code or by email through
 * NPAccount. initialize reads the extras, fills the title and message, and tags each visible
 * button with a message type that onBtnClick then switches on. A restore callback reports failures
 * to npAccount.dataRestoreListener, then replaces this screen with a fresh instance of the same
 * activity that carries the follow-up message type, so each screen in the chain is a new activity.
 * The result field holds a result that the close handler may still report.
 */
package kr.co.callalin.toy.android.ui.backup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.activity.NPActivity;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.api.request.NXToyRequestResultListener;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.result.NXToyDataRestoreResult;
import kr.co.callalin.toy.api.result.NXToyGameCodeDataMigrationResult;
import kr.co.callalin.toy.api.result.NXToyNgsLoginResult;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.api.result.NXToyResultBase;
import kr.co.callalin.toy.api.result.NXToyResultSet;
import kr.co.callalin.toy.api.result.model.AccountInfo;

public class NXToyDataRestoreMessageActivity extends NPActivity {

	/**
	 * These codes serve both as the "messageType" intent extra that picks the screen and as the
	 * button tags that onBtnClick switches on.
	 */
	public static final int MESSAGE_TYPE_RESTORE_RESTORE = 0;
	public static final int MESSAGE_TYPE_RESTORE_RESTROE_CANCEL = 1;
	public static final int MESSAGE_TYPE_RESTORE_REBOOT = 2;
	public static final int MESSAGE_TYPE_RESTORE_FAIL_CODE = 3;
	public static final int MESSAGE_TYPE_RESTORE_FAIL_LOGIN_USER = 4;
	public static final int MESSAGE_TYPE_RESTORE_FAIL_NOT_SIGNUP = 5;
	public static final int MESSAGE_TYPE_RESTORE_SERVER_ERROR = 6;
	
	private TextView tvTitle;
	private Button singleBtn;
	private Button doubleBtn_First;
	private Button doubleBtn_Second;
	private TextView tvMessage;
	private LinearLayout tempLayout;
	
	private NXToyLocaleManager localeManager;
	private NPAccount npAccount;
	/**
	 * A result still waiting to be reported when the screen closes; null means nothing is pending.
	 */
	private NXToyResult result;
	/**
	 * The message type this screen was built for; onCloseBtnClick uses it only to decide whether
	 * to set RESULT_OK.
	 */
	private int clickType;
	
	/**
	 * Back goes through the close handler, so the reboot screen still returns RESULT_OK.
	 */
	@Override
	public void onBackPressed() {
		// onCloseBtnClick never reads its argument, so a new View only fills the parameter.
		onCloseBtnClick(new View(this));
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.data_backup_restore_message);
		// Both singletons must be ready before initialize, because two screen types call the
		// restore listener while the screen is still being built.
		npAccount = NPAccount.getInstance(this);
		localeManager = NXToyLocaleManager.getInstance();
		
		initialize();
	}
	
	private void initialize() {
		String title = getIntent().getStringExtra("title");
		// A missing extra falls back to the restore confirmation screen.
		int type = getIntent().getIntExtra("messageType", MESSAGE_TYPE_RESTORE_RESTORE);
		
		tvTitle = (TextView)findViewById(R.id.title);
		tvTitle.setText(title);
		
		RelativeLayout tempButton = (RelativeLayout)findViewById(R.id.backBtn);
		
		// The header back button is hidden on every screen type.
		tempButton.setVisibility(View.GONE);
		
		tvMessage = (TextView)findViewById(R.id.errorText);
		
		// A type that matches no branch, such as 1, sets no message and leaves clickType at 0.
		if (type == MESSAGE_TYPE_RESTORE_RESTORE) {
			clickType = MESSAGE_TYPE_RESTORE_RESTORE;
			tvMessage.setText(localeManager.getString(R.string.npres_restore_restore));
			
			tempLayout =(LinearLayout) findViewById(R.id.bottomContainer_btn_double);
			tempLayout.setVisibility(View.VISIBLE);
			
			doubleBtn_First = (Button)findViewById(R.id.doubleBtn_first);
			// The left button cancels and the right one starts the restore; their tags carry that
			// choice into onBtnClick.
			doubleBtn_First.setTag(MESSAGE_TYPE_RESTORE_RESTROE_CANCEL);
			doubleBtn_First.setText(localeManager.getString(R.string.npres_cancel));
			doubleBtn_Second = (Button)findViewById(R.id.doubleBtn_second);
			doubleBtn_Second.setTag(MESSAGE_TYPE_RESTORE_RESTORE);
			doubleBtn_Second.setText(localeManager.getString(R.string.npres_restore));
			
		} else if (type == MESSAGE_TYPE_RESTORE_REBOOT) {
			// The reboot screen reports success (code 0) while it is being built, not when the
			// user confirms. The result is not kept, so closing does not report it again.
			clickType = MESSAGE_TYPE_RESTORE_REBOOT;
			tvMessage.setText(localeManager.getString(R.string.npres_restore_restore_success));
			
			tempLayout =(LinearLayout) findViewById(R.id.bottomContainer_btn_single);
			tempLayout.setVisibility(View.VISIBLE);
			singleBtn = (Button)findViewById(R.id.singleBtn);
			singleBtn.setTag(MESSAGE_TYPE_RESTORE_REBOOT);
			singleBtn.setText(localeManager.getString(R.string.confirm));
			
			//바로 재부팅 메세지가 나오므로 바로 리스너 호출
			result = new NXToyResult(0, localeManager.getString(R.string.npres_restore_restore_success), localeManager.getString(R.string.npres_restore_restore_success));
			result.requestTag = NXToyRequestType.DataRestore.getCode();
			
			// This call runs inside onCreate, before the screen is drawn.
			npAccount.dataRestoreListener.onResult(result);
			result = null;
			
		} else if (type == MESSAGE_TYPE_RESTORE_FAIL_CODE) {
			clickType = MESSAGE_TYPE_RESTORE_FAIL_CODE;
			tvMessage.setText(localeManager.getString(R.string.npres_restore_fail_code));
			
			tempLayout =(LinearLayout) findViewById(R.id.bottomContainer_btn_single);
			tempLayout.setVisibility(View.VISIBLE);
			singleBtn = (Button)findViewById(R.id.singleBtn);
			singleBtn.setTag(MESSAGE_TYPE_RESTORE_FAIL_CODE);
			singleBtn.setText(localeManager.getString(R.string.confirm));
			
		} else if (type == MESSAGE_TYPE_RESTORE_FAIL_LOGIN_USER) {
			clickType = MESSAGE_TYPE_RESTORE_FAIL_LOGIN_USER;
			// The "accountType" extra fills the placeholder in the localized text; an empty value
			// leaves that part blank.
			String tmessage = String.format(localeManager.getString(R.string.npres_backup_fail_login_user), getIntent().getStringExtra("accountType"));
			tvMessage.setText(tmessage);
			
			// This type reports 10011 with the already-logged-in text immediately, once.
			result = new NXToyResult(10011, localeManager.getString(R.string.npres_already_login), localeManager.getString(R.string.npres_already_login));
			result.requestTag = NXToyRequestType.DataRestore.getCode();
			
			npAccount.dataRestoreListener.onResult(result);
			result = null;
			
		} else if (type == MESSAGE_TYPE_RESTORE_FAIL_NOT_SIGNUP){
			clickType = MESSAGE_TYPE_RESTORE_FAIL_NOT_SIGNUP;
			tvMessage.setText(localeManager.getString(R.string.npres_restore_fail_email_not_signup));
			
			tempLayout =(LinearLayout) findViewById(R.id.bottomContainer_btn_single);
			tempLayout.setVisibility(View.VISIBLE);
			singleBtn = (Button)findViewById(R.id.singleBtn);
			singleBtn.setTag(MESSAGE_TYPE_RESTORE_FAIL_NOT_SIGNUP);
			singleBtn.setText(localeManager.getString(R.string.confirm));
		} else if (type == MESSAGE_TYPE_RESTORE_SERVER_ERROR) {
			clickType = MESSAGE_TYPE_RESTORE_SERVER_ERROR;
			// The server error screen shows the caller's "message" extra as given, not a localized
			// string.
			tvMessage.setText(getIntent().getStringExtra("message"));
			tempLayout =(LinearLayout) findViewById(R.id.bottomContainer_btn_single);
			tempLayout.setVisibility(View.VISIBLE);
			singleBtn = (Button)findViewById(R.id.singleBtn);
			singleBtn.setTag(MESSAGE_TYPE_RESTORE_FAIL_NOT_SIGNUP);
			singleBtn.setText(localeManager.getString(R.string.confirm));
			
		}
	}
	
	/**
	 * Reports a result that is still kept (none that was reported already), before finishing. Only
	 * the reboot screen sets RESULT_OK, so the caller can tell a completed restore from a dismissal.
	 */
	public void onCloseBtnClick(View v) {
		// Both the listener and a pending result are needed; results already reported were set to
		// null, so they are skipped here.
		if(npAccount.dataRestoreListener != null && result != null){
			npAccount.dataRestoreListener.onResult(result);
		}
		
		// Both branches finish; only the reboot screen adds RESULT_OK first.
		if (clickType == MESSAGE_TYPE_RESTORE_REBOOT) {
			setResult(RESULT_OK);
			finish();
		} else {
			finish();
		}
	}
	
	public void onBtnClick(View v) {
		// The tag is the boxed Integer that initialize stored on the button.
		int btnTag = (Integer)v.getTag();
		
		switch(btnTag) {
		case MESSAGE_TYPE_RESTORE_RESTORE:
			
			//코드복원/이메일복원 분기
			int restoreType = getIntent().getIntExtra("restoreType", NXToyDataRestoreActivity.RESTORE_TYPE_CODE);
			
			if(restoreType == NXToyDataRestoreActivity.RESTORE_TYPE_CODE){
				
				// Without an "mgToken" extra the request is sent with an empty token.
				String token = "";
				
				//멀티게임 토큰
				if(getIntent().hasExtra("mgToken") == true){
					token = getIntent().getStringExtra("mgToken");
				}
				
				// The answer arrives in the callback, and this screen stays open until the
				// callback picks a follow-up screen.
				npAccount.dataRestoreByCode(this, token, new NXToyRequestResultListener() {
					
					@Override
					public void onResult(NXToyResultBase resultBase) {
				
						NXToyResultSet resultSet=resultBase.resultSet;
						// The base is cast to NXToyResult so that errorCode and errorText can be
						// read.
						result=(NXToyResult)resultBase;
						// A failure reaches the listener first, before any follow-up screen is
						// chosen; a success is reported by the reboot screen that it leads to.
						if(result.errorCode != 0){
							npAccount.dataRestoreListener.onResult(result);
						}
						
						// For 10011, and for a failure with neither result set below, this screen
						// stays open, no follow-up message is started and closing reports nothing.
						if(result.errorCode == 10011 || result.errorCode != 0 && !(resultSet instanceof NXToyGameCodeDataMigrationResult.ResultSet) && !(resultSet instanceof NXToyNgsLoginResult.ResultSet)){
							// Example: errorCode 5 with an NXToyDataRestoreResult set is reported
							// once above and then dropped here, leaving the confirm screen open.
							result = null;
							return;
						}
						
						// The follow-up screen depends on the result set type. A game-code
						// migration result leads to the code failure message. A login result leads
						// to the server error screen with the result message. A success leads to
						// the reboot screen.
						if (resultSet instanceof NXToyGameCodeDataMigrationResult.ResultSet) {
							// Each follow-up is a new instance of this activity with the same
							// title, and this one finishes so that only one screen stays on the
							// stack.
							Intent nextIntent = new Intent(NXToyDataRestoreMessageActivity.this, NXToyDataRestoreMessageActivity.class);
							nextIntent.putExtra("title",getIntent().getStringExtra("title"));
							nextIntent.putExtra("messageType", MESSAGE_TYPE_RESTORE_FAIL_CODE);
							startActivity(nextIntent);
							finish();
						}else if(resultSet instanceof NXToyNgsLoginResult.ResultSet){
							Intent nextIntent = new Intent(NXToyDataRestoreMessageActivity.this, NXToyDataRestoreMessageActivity.class);
							nextIntent.putExtra("title",getIntent().getStringExtra("title"));
							int messageType = 0;
							
							String accountType = "";
							
							if (resultSet instanceof NXToyNgsLoginResult.ResultSet) {
								messageType = MESSAGE_TYPE_RESTORE_SERVER_ERROR;
								// Only the first account's verificationType names the provider; an
								// empty list or a type outside 1 to 5 leaves accountType empty.
								if (((NXToyNgsLoginResult.ResultSet) resultSet).accountInfoList.size() > 0) {
									AccountInfo info = ((NXToyNgsLoginResult.ResultSet) resultSet).accountInfoList
											.get(0);
									int vtype = info.verificationType;
									if (vtype == 1) {
										accountType = "Facebook";
									} else if (vtype == 2) {
										accountType = "Plutv";
									} else if (vtype == 3) {
										accountType = "Google";
									} else if (vtype == 4) {
										accountType = "Empass";
									} else if (vtype == 5) {
										accountType = "Twitter";
									}
								}
							} 
								
							nextIntent.putExtra("messageType", messageType);
							nextIntent.putExtra("accountType", accountType);
							// The server's errorText becomes the text of the follow-up screen.
							nextIntent.putExtra("message",result.errorText);
							startActivity(nextIntent);
							finish();
						}else{
							// -1 is sent when the result set is not an NXToyDataRestoreResult set,
							// so no serial number was returned.
							int sn=-1;
							if(resultSet instanceof NXToyDataRestoreResult.ResultSet){
								sn=((NXToyDataRestoreResult.ResultSet) resultSet).serialNo;
							}
							Intent nextIntent = new Intent(NXToyDataRestoreMessageActivity.this, NXToyDataRestoreMessageActivity.class);
							nextIntent.putExtra("title",getIntent().getStringExtra("title"));
							nextIntent.putExtra("messageType", MESSAGE_TYPE_RESTORE_REBOOT);
							
							nextIntent.putExtra("serialNo", sn);
							startActivity(nextIntent);
							finish(); 
						}
					}
				});
				
			}else if(restoreType == NXToyDataRestoreActivity.RESTORE_TYPE_EMAIL){
				// A missing "npsn" extra sends 0.
				long npsn	= getIntent().getLongExtra("npsn", 0);
				
				// The email path handles its callback the same way as the code path; only the
				// request differs.
				npAccount.dataRestoreByEmail(this, npsn, new NXToyRequestResultListener() {
					
					@Override
					public void onResult(NXToyResultBase resultBase) {
						
						NXToyResultSet resultSet=resultBase.resultSet;
						result=(NXToyResult)resultBase;
						if(result.errorCode != 0){
							npAccount.dataRestoreListener.onResult(result);
						}
					
						// Same filter as the code path: 10011, or a failure without a migration or
						// login result set, ends here with nothing pending.
						if(result.errorCode == 10011 || result.errorCode != 0 && !(resultSet instanceof NXToyGameCodeDataMigrationResult.ResultSet) && !(resultSet instanceof NXToyNgsLoginResult.ResultSet)){
							result = null;
							return;
						}
						if (resultSet instanceof NXToyGameCodeDataMigrationResult.ResultSet) {
							Intent nextIntent = new Intent(NXToyDataRestoreMessageActivity.this, NXToyDataRestoreMessageActivity.class);
							nextIntent.putExtra("title",getIntent().getStringExtra("title"));
							nextIntent.putExtra("messageType", MESSAGE_TYPE_RESTORE_FAIL_CODE);
							startActivity(nextIntent);
							finish();
						}else if(resultSet instanceof NXToyNgsLoginResult.ResultSet){
							Intent nextIntent = new Intent(NXToyDataRestoreMessageActivity.this, NXToyDataRestoreMessageActivity.class);
							nextIntent.putExtra("title",getIntent().getStringExtra("title"));
							int messageType = 0;
							String accountType = "";
							if (resultSet instanceof NXToyNgsLoginResult.ResultSet) {
								messageType = MESSAGE_TYPE_RESTORE_SERVER_ERROR;
								if (((NXToyNgsLoginResult.ResultSet) resultSet).accountInfoList.size() > 0) {
									AccountInfo info = ((NXToyNgsLoginResult.ResultSet) resultSet).accountInfoList
											.get(0);
									int vtype = info.verificationType;
									if (vtype == 1) {
										accountType = "Facebook";
									} else if (vtype == 2) {
										accountType = "Plutv";
									} else if (vtype == 3) {
										accountType = "Google";
									} else if (vtype == 4) {
										accountType = "Empass";
									} else if (vtype == 5) {
										accountType = "Twitter";
									}
								}
							} 
							nextIntent.putExtra("messageType", messageType);
							nextIntent.putExtra("accountType", accountType);
							nextIntent.putExtra("message",result.errorText);
							startActivity(nextIntent);
							finish();
						
						}else {
							int sn=-1;
							if(resultSet instanceof NXToyDataRestoreResult.ResultSet){
								sn=((NXToyDataRestoreResult.ResultSet) resultSet).serialNo;
							}
							Intent nextIntent = new Intent(
									NXToyDataRestoreMessageActivity.this,
									NXToyDataRestoreMessageActivity.class);
							nextIntent.putExtra("title",getIntent().getStringExtra("title"));
							nextIntent.putExtra("messageType", MESSAGE_TYPE_RESTORE_REBOOT);
							
							nextIntent.putExtra("serialNo", sn);
							startActivity(nextIntent);
							finish();
						}
					}
				});
			}
			
			break;
		// These tags only close the screen; only the reboot tag sets RESULT_OK.
		case MESSAGE_TYPE_RESTORE_FAIL_CODE:
			finish();
			break;
		case MESSAGE_TYPE_RESTORE_REBOOT:
			setResult(RESULT_OK);
			finish();
			break;
		case MESSAGE_TYPE_RESTORE_SERVER_ERROR:
			finish();
			break;
		case MESSAGE_TYPE_RESTORE_RESTROE_CANCEL:
			finish();
			break;
		case MESSAGE_TYPE_RESTORE_FAIL_LOGIN_USER:
			finish();
			break;
		case MESSAGE_TYPE_RESTORE_FAIL_NOT_SIGNUP:
			finish();
			break;
			
			// Any other tag reports cancellation as 90105 and leaves the screen open; the listener
			// is checked first, and the result is cleared right after so that closing does not
			// send it again.
			default:
				if(npAccount.dataRestoreListener != null){
					result = new NXToyResult(90105, localeManager.getString(R.string.npres_cancel), localeManager.getString(R.string.npres_cancel));
					result.requestTag = NXToyRequestType.DataRestore.getCode();
					
					npAccount.dataRestoreListener.onResult(result);
					result = null;
				}
			break;
		}
	}
}
