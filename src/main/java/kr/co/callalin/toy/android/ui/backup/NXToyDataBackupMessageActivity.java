/*
 * Shows the outcome of a data backup attempt, chosen by the "messageType" extra, and reports a
 * matching NXToyResult to NPAccount's dataBackupListener when the user leaves. initialize builds
 * both the message text and the result up front. onCloseBtnClick, the back key and onBtnClick all
 * deliver the stored result and then finish, so initialize must have run before any of them.
 */
package kr.co.callalin.toy.android.ui.backup;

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
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.result.NXToyResult;

public class NXToyDataBackupMessageActivity extends NPActivity {

	private NPAccount npAccount;

	private NXToyLocaleManager localeManager;

	/**
	 * Set once in initialize for the four known message types and replaced only by onBtnClick's
	 * cancel branch; each result built here carries the DataBackup request tag.
	 */
	private NXToyResult result;

	/**
	 * 데이터 백업 성공
	 */
	public static final int MESSAGE_TYPE_BACKUP_SUCCESS 			= 0;

	/**
	 * 다른 계정에 이미 로그인된 경우
	 */
	public static final int MESSAGE_TYPE_BACKUP_FAIL_LOGIN_USER 	= 1;

	/**
	 * 이메일이 이미 사용중인 경우
	 */
	public static final int MESSAGE_TYPE_BACKUP_FAIL_EMAIL_USING 	= 2;
	
	/**
	 * 게스트가 아닌 경우
	 */
	public static final int MESSAGE_TYPE_BACKUP_FAIL_NOT_GUEST		= 3;
	
	private TextView tvMessage;

	/**
	 * 단일 버튼레이아웃
	 */
	private LinearLayout tempLayout;

	/**
	 * 단일 버튼
	 */
	private Button singleBtn;

	/**
	 * 2개의 버튼이 사용 될 경우
	 */
	private Button doubleBtn_First;
	private Button doubleBtn_Second;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.data_backup_restore_message);

		npAccount = NPAccount.getInstance(this);

		localeManager = NXToyLocaleManager.getInstance();

		initialize();
	}

	private void initialize() {

		String title 		= getIntent().getStringExtra("title");
		// A missing "messageType" extra falls back to the success message.
		int messageType		= getIntent().getIntExtra("messageType", MESSAGE_TYPE_BACKUP_SUCCESS);

		TextView tvTitle = (TextView)findViewById(R.id.title);
		tvTitle.setText(title);

		((RelativeLayout)findViewById(R.id.backBtn)).setVisibility(View.GONE);

		tvMessage = (TextView) findViewById(R.id.errorText);


		if (messageType == MESSAGE_TYPE_BACKUP_SUCCESS) {
			String message = localeManager.getString(R.string.npres_backup_success_email);
			// The localized text is used as a format string and filled with the "email" extra.
			message = String.format(message, getIntent().getStringExtra("email"));
			tvMessage.setText(message);

			// Success reports error code 0 with the restore-success string as both messages.
			result = new NXToyResult(0, localeManager.getString(R.string.npres_restore_restore_success), localeManager.getString(R.string.npres_restore_restore_success));
			result.requestTag = NXToyRequestType.DataBackup.getCode();
		} else if (messageType == MESSAGE_TYPE_BACKUP_FAIL_LOGIN_USER) {
			String message = localeManager.getString(R.string.npres_backup_fail_login_user);
			message = String.format(message, getIntent().getStringExtra("accountType"));
			tvMessage.setText(message);

			// Another logged-in account is reported as code 10011, and the "accountType" extra is
			// placed in the message.
			result = new NXToyResult(10011, localeManager.getString(R.string.npres_already_login), localeManager.getString(R.string.npres_already_login));
			result.requestTag = NXToyRequestType.DataBackup.getCode();
		} else if (messageType == MESSAGE_TYPE_BACKUP_FAIL_EMAIL_USING) {
			String message = localeManager.getString(R.string.npres_backup_fail_email_using);
			message = String.format(message, getIntent().getStringExtra("email"));
			tvMessage.setText(message);

			tempLayout = (LinearLayout) findViewById(R.id.bottomContainer_btn_single);
			tempLayout.setVisibility(View.VISIBLE);

			singleBtn = (Button) findViewById(R.id.singleBtn);
			// The tag equals MESSAGE_TYPE_BACKUP_FAIL_EMAIL_USING, so onBtnClick keeps this result
			// instead of replacing it with a cancel.
			singleBtn.setTag(1);
			singleBtn.setText(localeManager.getString(R.string.confirm));

			result = new NXToyResult(90107, localeManager.getString(R.string.npres_already_login), localeManager.getString(R.string.npres_backup_fail_email_using));
			result.requestTag = NXToyRequestType.DataBackup.getCode();
		} else if (messageType == MESSAGE_TYPE_BACKUP_FAIL_NOT_GUEST) {
			tvMessage.setText(localeManager.getString(R.string.npres_backup_fail_not_guest));

			tempLayout = (LinearLayout) findViewById(R.id.bottomContainer_btn_single);
			tempLayout.setVisibility(View.VISIBLE);

			singleBtn = (Button) findViewById(R.id.singleBtn);
			// Tag 3 equals MESSAGE_TYPE_BACKUP_FAIL_NOT_GUEST, so onBtnClick likewise keeps this
			// result.
			singleBtn.setTag(3);
			singleBtn.setText(localeManager.getString(R.string.confirm));

			result = new NXToyResult(90101, localeManager.getString(R.string.npres_backup_fail_not_guest), localeManager.getString(R.string.npres_backup_fail_not_guest));
			result.requestTag = NXToyRequestType.DataBackup.getCode();
		}
	}

	@Override
	public void onBackPressed() {
		// onCloseBtnClick never reads its view, so null is accepted here.
		onCloseBtnClick(null);
	}


	public void onCloseBtnClick(View v) {
		if (npAccount.dataBackupListener != null) {
			npAccount.dataBackupListener.onResult(result);
		}

		finish();
	}

	public void onBtnClick(View v) {
		// The button's tag decides whether the prepared result stands: tags 0 to 3 leave it as is,
		// and any other integer replaces it with a cancel result, code 90104.
		int tag = (Integer)v.getTag();

		switch (tag) {
			case MESSAGE_TYPE_BACKUP_SUCCESS:
			case MESSAGE_TYPE_BACKUP_FAIL_LOGIN_USER:
			case MESSAGE_TYPE_BACKUP_FAIL_EMAIL_USING:
			case MESSAGE_TYPE_BACKUP_FAIL_NOT_GUEST:
				break;
			default:
				result = new NXToyResult(90104, localeManager.getString(R.string.npres_cancel), localeManager.getString(R.string.npres_cancel));
				result.requestTag = NXToyRequestType.DataBackup.getCode();
				break;
		}

		if (npAccount.dataBackupListener != null) {
			npAccount.dataBackupListener.onResult(result);
		}

		finish();
	}
}
