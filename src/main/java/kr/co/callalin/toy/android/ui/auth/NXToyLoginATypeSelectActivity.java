/*
 * Shows one icon for each login type listed in the "useMembershipList" intent extra, laid out in
 * rows chosen by screen orientation. Tapping an icon calls npAccount.login with the type stored as
 * the view tag. Results come back through npListener, or through onActivityResult for flows that
 * return via another activity. Both paths send code 1301 to user recovery and 1202 to
 * resolveAlreadyLoginedUser, and show other nonzero codes as a toast. Only the onActivityResult
 * path finishes with RESULT_OK on code 0, and only npListener handles 2091 with a channeling guide
 * dialog. onCreate must fill the two parallel lists before drawing, since both draw methods index
 * into them.
 */
package kr.co.callalin.toy.android.ui.auth;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callalin.npaccount.R;

import java.util.ArrayList;

import kr.co.callalin.mdev.android.activity.NPActivity;
import kr.co.callalin.mdev.android.util.NXDeviceUtil;
import kr.co.callalin.mdev.android.util.NXGraphicUtil;
import kr.co.callalin.mdev.android.view.NXProgressDialog;
import kr.co.callalin.mdev.util.NXStringUtil;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.auth.util.NXToyLoginUIUtil;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.listener.NPListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A type의 로그인 수단 선택 화면
 *
 */
public class NXToyLoginATypeSelectActivity extends NPActivity implements View.OnClickListener {

	private View vMidContainer, vTopContainer;
	private View backBtn;
	private TextView tvTitle;
	private NXToyLocaleManager localeManager;
	private TextView tvMessageArea;
	private LinearLayout llAccounTypeIcon;
	/**
	 * Parallel with accountTypeTagList: position i holds the icon resource for the login type at
	 * position i there.
	 */
	private ArrayList<Integer> accountTypeImgList = new ArrayList<Integer>();
	private ArrayList<Integer> accountTypeTagList = new ArrayList<Integer>();
	/**
	 * Rewritten by drawAccountIconPort and then read by getImageCountPerLine, so it must be set
	 * before rows are counted.
	 */
	private int defaultImageCountPerLine = 3;			// 기본 한줄에 보여줄 이미지 수.

	private final static String TAG_NEXON = "nexon";
	private final static String TAG_FACEBOOK = "facebook";
	private final static String TAG_GOOGLE_PLUS = "google +";
	private final static String TAG_TWITTER = "twitter";
	private final static String TAG_EMAIL = "email";
	private final static String TAG_GUEST = "guest";
	private final static String TAG_NAVER = "naver";
	private final static String TAG_DAUM_CH = "daum_ch";
	private final static String TAG_GAMECENTER = "gamecenter";
	private final static String TAG_NAVER_CH = "naver_ch";
	private final static String TAG_NXNET = "nxNet";

	NPAccount npAccount;
	NXProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_select_type_a);

		initialize();
		setAccountTypeDisplayInfo();

		// The initial layout follows the current orientation, and onConfigurationChanged redraws
		// it when the orientation changes.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			drawAccountIconPort();
		} else {
			drawAccountIconLand();
		}

		vTopContainer.setVisibility(View.VISIBLE);
		vMidContainer.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		vTopContainer.setVisibility(View.VISIBLE);
		vMidContainer.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		vTopContainer.setVisibility(View.GONE);
		vMidContainer.setVisibility(View.GONE);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Old rows are removed before redrawing so icons are not doubled; the lists are kept
			// as they are and reused.
			llAccounTypeIcon.removeAllViews();
			drawAccountIconPort();
		}

		else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			llAccounTypeIcon.removeAllViews();
			drawAccountIconLand();
		}

	}

	protected void initialize() {
		npAccount = NPAccount.getInstance(this);
		progressDialog = new NXProgressDialog(NXToyLoginATypeSelectActivity.this);
		localeManager = NXToyLocaleManager.getInstance();
		tvTitle = (TextView) findViewById(R.id.title);
		backBtn = findViewById(R.id.backBtn);
		llAccounTypeIcon = (LinearLayout) findViewById(R.id.accounTypeIconLayout);
		vTopContainer = findViewById(R.id.topContainer);
		vMidContainer = findViewById(R.id.midContainer);
		tvMessageArea = (TextView) findViewById(R.id.tvMessageArea);

		tvTitle.setText(localeManager.getString(R.string.np_email_login_title));
		// The back button is hidden, so this screen is left through the close button or the system
		// back key.
		backBtn.setVisibility(View.INVISIBLE);
		tvMessageArea.setText(localeManager.getString(R.string.np_login_select_account_type_msg));
	}

	NPListener npListener = new NPListener() {

		@Override
		public void onResult(final NXToyResult result) {
			// The result may arrive off the UI thread, and the dialog and toasts need the UI
			// thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					progressDialog.dismiss();

					// A zero code only dismisses the dialog on this path.
					if (result.errorCode == 1301) {
						recoverUser();
					} else if (result.errorCode == 1202) {
						npAccount = NPAccount.getInstance(NXToyLoginATypeSelectActivity.this);
						// npListener is passed again, so the resolve result goes through these
						// same branches.
						npAccount.resolveAlreadyLoginedUser(NXToyLoginATypeSelectActivity.this, npListener);
					} else if (result.errorCode == 2091) {	// 멀티 채널링에 대한 안내가 필요한 유저이다.
						showChannelingGuideAlert(result);
					} else if (result.errorCode != 0) {
						// The text shows the code in parentheses, so errorText "Login failed" with
						// code 500 reads "Login failed(500)".
						String text = String.format("%s(%d)", result.errorText, result.errorCode);
						Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	};

	final void recoverUser() {
		npAccount = NPAccount.getInstance(NXToyLoginATypeSelectActivity.this);
		npAccount.recoverUser(NXToyLoginATypeSelectActivity.this, npRecoverUserListener);
	}

	private NPListener npRecoverUserListener = new NPListener() {

		@Override
		public void onResult(final NXToyResult result) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Only a successful recovery closes the screen; any failure stays here and
					// shows a toast.
					if (result.errorCode == 0) {
						setResult(RESULT_OK);
						finish();
					} else {
						String text = String.format("%s(%d)", result.errorText, result.errorCode);
						Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	};

	// 멀티채널링에 대한 안내가 필요한 토이 서버 에러가 발생했을 경우 안내 팝업창 노출 처리.
	final void showChannelingGuideAlert(final NXToyResult result) {
		try {
			// errorDetail must be a JSON object holding both keys; a missing key throws
			// JSONException and falls back to a toast of errorText.
			JSONObject object = new JSONObject(result.errorDetail);
			String channelingErrorMessage = object.getString("channelingErrorMessage");
			final String channelingUrl = object.getString("channelingUrl");

			// 안내 메시지와 url 정보가 없을 경우 에러 메시지만 토스트로 보여줌
			if (NXStringUtil.isNotNull(channelingErrorMessage) && NXStringUtil.isNotNull(channelingUrl)) {
				new AlertDialog.Builder(this)
								.setTitle(localeManager.getString(R.string.alert))
								.setMessage(channelingErrorMessage)
								.setPositiveButton(localeManager.getString(R.string.npres_channeling_agree_btn), new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The agree button opens the server-supplied URL with
										// ACTION_VIEW, handing it to whatever app handles that
										// link.
										Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(channelingUrl));
										startActivity(intent);
									}
								})
								.setNegativeButton(localeManager.getString(R.string.npres_cancel), new DialogInterface.OnClickListener() {

									// Cancel only closes the dialog; the login screen stays open.
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								}).create().show();
			} else {
				Toast.makeText(getApplicationContext(), result.errorText, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			Toast.makeText(getApplicationContext(), result.errorText, Toast.LENGTH_SHORT).show();
		}
	}

	private void setAccountTypeDisplayInfo() {
		accountTypeImgList.clear();
		accountTypeTagList.clear();

		// The extra must be present, because a null list fails the loop with a
		// NullPointerException.
		ArrayList<Integer> useMemberList = getIntent().getIntegerArrayListExtra("useMembershipList");
		for (int type : useMemberList) {
			int drawableResouceID = NXToyLoginUIUtil.loginIconType(type);

			// Types with no icon (-1) are dropped from both lists together, which keeps each icon
			// aligned with its type.
			if (drawableResouceID != -1) {
				accountTypeImgList.add(drawableResouceID);
				accountTypeTagList.add(type);
			}
		}
	}

	public void onBackBtnClick(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}

	public void onCloseBtnClick(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onBackPressed() {
		// The back key is ignored while a login is in progress, so the spinner cannot be left
		// orphaned.
		if (!progressDialog.isShowing()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View view) {
		// The tag is the login type stored by the draw methods, so every icon carries one.
		Integer type = (Integer) view.getTag();

		// 이미지 버튼 터치할 때마다 로그인 진행 스피너 다이얼로그 처리
		switch (type) {
			case 3:
				progressDialog.show();
				break;
			case 8:
				progressDialog.show();
				break;
			case 101:
				progressDialog.show();
				break;
			case 102:
				progressDialog.show();
				break;
			case 103:
				progressDialog.show();
				break;
			case 104:
				progressDialog.show();
				break;
			case 106:
				progressDialog.show();
				break;
			case 9998:
				progressDialog.show();
				break;
			case 9999:
				progressDialog.show();
				break;
		}

		npAccount.login(this, type, npListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A canceled result clears the spinner at once; the data is still forwarded to npAccount.
		if (resultCode == RESULT_CANCELED) {
			progressDialog.dismiss();
		}

		npAccount = NPAccount.getInstance(NXToyLoginATypeSelectActivity.this);
		npAccount.onActivityResult(this, requestCode, resultCode, data, new NPListener() {

			@Override
			public void onResult(final NXToyResult result) {
				progressDialog.dismiss();

				if (result.errorCode == 0) {
					setResult(RESULT_OK);
					finish();
				} else if (result.errorCode == 1301) {
					recoverUser();
				} else if (result.errorCode == 1202) {
					npAccount = NPAccount.getInstance(NXToyLoginATypeSelectActivity.this);
					// Here this is the anonymous listener itself, so the resolve result comes back
					// through these branches.
					npAccount.resolveAlreadyLoginedUser(NXToyLoginATypeSelectActivity.this, this);
				} else if (result.errorCode != 0) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							String text = String.format("%s(%d)", result.errorText, result.errorCode);
							Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}

	// port 모드에서 이미지가 4개일 때는 한줄에 이미지 2개씩 보여준다.
	public void drawAccountIconPort() {
		// Four icons are shown as two rows of two rather than a row of three followed by a row of
		// one.
		if (accountTypeImgList.size() == 4) {
			defaultImageCountPerLine = 2;
		} else {
			defaultImageCountPerLine = 3;
		}

		// Ceiling division: 5 icons at 3 per row gives (5-1)/3+1 = 2 rows; with 0 icons it gives
		// 1, and that single row gets 0 images.
		int totalLine = (accountTypeImgList.size() - 1) / defaultImageCountPerLine + 1;
		int index = 0;

		for (int i = 0; i < totalLine; i++) {
			LinearLayout linearLayout = new LinearLayout(this);
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);

			linearLayout.setLayoutParams(layoutParam);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

			// Only rows after the first get a top gap, so the block starts flush with its
			// container.
			if (i > 0) {
				layoutParam.topMargin = NXGraphicUtil.dipToPix(this, 15.0);
			}
			int imageCountPerLine = getImageCountPerLine(i);

			for (int j = 0; j < imageCountPerLine; j++) {
				ImageView imageView = new ImageView(this);
				// index points to the first icon of this row, and j steps through that row.
				imageView.setBackgroundResource(accountTypeImgList.get(index + j));
				LinearLayout.LayoutParams imageLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);

				// Every icon but the last in a row gets a right gap, so the row stays centred.
				if (j != imageCountPerLine - 1) {
					imageLayoutParam.rightMargin = NXGraphicUtil.dipToPix(this, 15.0);
				}

				imageView.setLayoutParams(imageLayoutParam);
				linearLayout.addView(imageView);
				imageView.setTag(accountTypeTagList.get(index + j));
				imageView.setOnClickListener(this);
			}

			llAccounTypeIcon.addView(linearLayout);
			// index advances by a full row size, which matches the row counts from
			// getImageCountPerLine.
			index += defaultImageCountPerLine;
		}
	}

	// land 모드에서 이미지를 한줄에 모두 추가.
	public void drawAccountIconLand() {
		// Six icons on a screen 800 or less wide, as NXDeviceUtil reports it, fall back to the
		// portrait layout of two rows of three.
		if (accountTypeImgList.size() == 6 && NXDeviceUtil.getScreenWidth(getWindowManager()) <= 800) {
			drawAccountIconPort();
		} else {
			LinearLayout linearLayout = new LinearLayout(this);
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
			linearLayout.setLayoutParams(layoutParam);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

			for (int i = 0; i < accountTypeImgList.size(); i++) {
				ImageView imageView = new ImageView(this);
				imageView.setImageResource(accountTypeImgList.get(i));
				LinearLayout.LayoutParams imageLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);

				// The gap is left off the last icon so the single row stays centred.
				if (i != accountTypeImgList.size() - 1) {
					imageLayoutParam.rightMargin = NXGraphicUtil.dipToPix(this, 15.0);
				}

				imageView.setLayoutParams(imageLayoutParam);
				linearLayout.addView(imageView);
				imageView.setTag(accountTypeTagList.get(i));
				imageView.setOnClickListener(this);
			}

			llAccounTypeIcon.addView(linearLayout);
		}
	}

	/**
	 * Counts icons in row index: 5 icons at 3 per row give 3 for row 0 and 5-3 = 2 for row 1; 7
	 * icons give 3, then 4 capped to 3, then 1.
	 */
	public int getImageCountPerLine(int index) {
		int imageCnt;

		if (index == 0) {
			if (accountTypeImgList.size() <= defaultImageCountPerLine) {
				// 전체 이미지가 한 줄 이미지 수 이하 일 때
				imageCnt = accountTypeImgList.size();
			} else {
				// 전체 이미지가 각 줄 별 이미지 카운트 수보다 많을 때
				imageCnt = defaultImageCountPerLine;
			}
		} else {
			imageCnt = accountTypeImgList.size() - (defaultImageCountPerLine * index);

			if (imageCnt > defaultImageCountPerLine) {
				imageCnt = defaultImageCountPerLine;
			}
		}

		return imageCnt;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Permission results are passed to npAccount, which handles any permission prompts raised
		// during login.
		npAccount.onRequestPermissionsResult(this,requestCode,permissions,grantResults);
	}
}
