/*
 * Confirms that a password reset was sent, showing the address from EXTRA_EMAIL inside a localized
 * sub-message. Its buttons either reopen the email login screen, step back with RESULT_CANCELED,
 * or return 1000, which the reset screen passes on so that it closes as well.
 */
package kr.co.callalin.android.sns.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.util.NXLocalizedStringWrapper;
import kr.co.callalin.mdev.android.activity.NPActivity;
import kr.co.callalin.mdev.android.view.NXCommmonButton;

/**
 * 비밀번호 초기화 입력이 완료 후의 UI
 */
public class NPEmailResetPasswordSuccessActivity extends NPActivity {
	private NXLocalizedStringWrapper stringWrapper;
	private TextView title;
	private TextView tvMainMessage;
	private TextView tvMessageArea;
	private NXCommmonButton btGoBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_passwd_success);
		stringWrapper = new NXLocalizedStringWrapper(getApplicationContext());
		setInitData();
		
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR; // FULLSCREEN, LAYOUT_INSET_DECOR 외의 플래그 제거
		getWindow().setAttributes(attrs);
	}
	
	/**
	 * 초기 데이터를 설정 해준다.
	 */
	private void setInitData() {
		title = (TextView) findViewById(R.id.title);
		tvMainMessage = (TextView) findViewById(R.id.tvMainMessage);
		tvMessageArea = (TextView) findViewById(R.id.tvMessageArea);
		btGoBack = (NXCommmonButton) findViewById(R.id.btGoBack);
		
		title.setText(stringWrapper.getString(R.string.np_email_reset_password_title));
		tvMainMessage.setText(stringWrapper.getString(R.string.np_email_reset_success_msg));
		// The sub-message is a format template filled with the email the reset screen passed in
		// EXTRA_EMAIL.
		String subMessage = String.format(stringWrapper.getString(R.string.np_email_reset_success_sub_msg), getIntent().getStringExtra(NPEmailLoginCheckActivity.EXTRA_EMAIL));
		tvMessageArea.setText(subMessage);
		btGoBack.setText(stringWrapper.getString(R.string.np_btn_go_back));
	}
	
	/**
	 * 돌아가기 버튼 클릭시
	 * 
	 * @param view
	 */
	public void onGoBackBtnClick(View view) {
		Intent intent = new Intent();
		intent.setClass(NPEmailResetPasswordSuccessActivity.this, NPEmailLoginActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses an NPEmailLoginActivity already in the task, if there
		// is one: the screens above it, this one included, are removed, and the intent is
		// delivered to that instance instead of creating a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
	
	/**
	 * 백버튼 클릭 시
	 * 
	 * @param view
	 */
	public void onBackBtnClick(View view) {
		// result code 반환
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	/**
	 * 닫기버튼 클릭시
	 * 
	 * @param view
	 */
	public void onCloseBtnClick(View view) {
		// 1000 makes the reset screen close too, and it passes the same code further up.
		setResult(1000);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
