/*
 * Runs an age check before a purchase, using the item name, price and policy terms passed in the
 * intent extras. The user picks a birth year and month, confirms them in a yes/no alert, and
 * validatePolicy sends them as yyyyMM. Depending on the policy code returned, it opens either the
 * parental consent screen or the item confirm screen, passing the same extras on. Whatever that
 * child screen returns is passed back unchanged. Back or close instead return RESULT_CANCELED with
 * a JSON NXToyResult under SETTLEMENT_RESULT.
 */
package kr.co.callalin.toy.android.ui.etc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.callalin.npaccount.R;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.mdev.android.activity.NPActivity;
import kr.co.callalin.mdev.android.view.NXCommmonButton;
import kr.co.callalin.mdev.android.view.NXProgressDialog;
import kr.co.callalin.mdev.util.NXJsonUtil;
import kr.co.callalin.mdev.util.NXStringUtil;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.api.result.NXToyValidatePolicyResult;
import kr.co.callalin.toy.listener.NPListener;

public class NXToySettlementFundActivity extends NPActivity {
	
	/**
	 * Extra keys shared with the two follow-up screens. SETTLEMENT_RESULT carries an NXToyResult
	 * serialized to JSON.
	 */
	public static final String EXTRA_ITEM_NAME = "itemName";
	public static final String EXTRA_ITEM_PRICE = "itemPrice";
	public static final String EXTRA_POLICY_TERMS = "policyTerms";
	public static final String SETTLEMENT_RESULT = "settlement_result";

	private TextView tvDesc;
	EditText etBirthDay;
	private TextView title;
	private NXCommmonButton btnConfirm;

	private NPAccount npAccount;
	NXProgressDialog progressDialog;
	
	private NXToyDatePickerDialog datePickerDialog;
	
	/**
	 * Stay -1 until the picker's OK button sets them, together with the birthday text.
	 */
	int currentYear;
	int currentMonth;

	String itemName;
	String itemPrice;
	String policyTerms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settlement_fund);

		npAccount = NPAccount.getInstance(this);

		itemName = getIntent().getStringExtra(EXTRA_ITEM_NAME);
		itemPrice = getIntent().getStringExtra(EXTRA_ITEM_PRICE);
		policyTerms = getIntent().getStringExtra(EXTRA_POLICY_TERMS);

		this.findViewById(R.id.backBtn).setVisibility(View.GONE);
		
		title = (TextView) findViewById(R.id.title);
		tvDesc = (TextView) findViewById(R.id.tvDesc);
		etBirthDay = (EditText) findViewById(R.id.etBirthDay);
		btnConfirm = (NXCommmonButton) findViewById(R.id.btnConfirm);

		progressDialog = new NXProgressDialog(this);
		
		// Fixed Japanese texts that do not go through a locale lookup; itemName fills the %s.
		title.setText("年齢確認");
		tvDesc.setText(String.format("未成年者が[%s]を購入するには保護者（親権者）の同意が必要です。\n年齢認証のため、あなたの生年月をご入力ください。", itemName));

		// 달력 초기화
		initDatePickerData();
		currentYear = -1;
		currentMonth = -1;
	}

	/**
	 * One dialog is built and reused, so reopening it shows the last picked values.
	 */
	private void initDatePickerData(){
		datePickerDialog = new NXToyDatePickerDialog(this, new NXToyDatePickerDialog.NXToyDatePickerDialogListener() {
			
			@Override
			public void onClickConfirmButton(int year, int month) {
				currentYear = year;
				currentMonth = month;
				// Unpadded, so month 4 shows as "4月".
				String birthDay = String.format("%d年 %d月", year, month);
				etBirthDay.setText(birthDay);
			}
			
			@Override
			public void onClickCancelButton() {
				
			}
		});
		
	}
	
	/**
	 * 생일 버튼 클릭 이벤트 
	 * @param v
	 */
	public void onBirthDayEditBtnClick(View v){
		datePickerDialog.show();
			 
	}
	
	/**
	 * 확인버튼 이벤트
	 * @param v
	 */
	public void onConfirmBtnClick(View v){
		
		// Nothing happens when the birthday field fails NXStringUtil.isNotNull.
		if(NXStringUtil.isNotNull(etBirthDay.getText().toString())){
			
			  // The int fields are passed to %s, which prints them as plain decimals.
			  String msg = String.format("あなたは、%s年%s月生まれで間違いありませんか？",currentYear,currentMonth);
			  AlertDialog.Builder builder = new AlertDialog.Builder(this);
			  builder.setMessage(msg)
		       .setCancelable(true)
		       .setPositiveButton("はい",new DialogInterface.OnClickListener() {
		           public void onClick(final DialogInterface dialog, final int id) {
		        	   validatePolicy();
		           }
		       })
		       .setNegativeButton("いいえ", null);
			  
			  AlertDialog alert = builder.create();
			  alert.show();
			}
			
	}

	/**
	 * 정책 체크 
	 */
	public void validatePolicy(){
		
		Map<String,Object> paramMap = new HashMap<String,Object>();
		// yyyyMM: zero-padded month
		paramMap.put("yyyyMM", String.format("%04d%02d", currentYear,currentMonth));
		
		// The year is zero-padded to four digits as well, so year 987 and month 4 give "098704".
		progressDialog.show();

		// The reply's own code chooses the next screen, and codes other than the two handled below
		// leave this screen as it is.
		npAccount.validatePolicy(2502, paramMap,
				new NPListener() {
					@Override
					public void onResult(final NXToyResult result) {
						// Dismissed before any branch, so the progress dialog is hidden on both
						// success and error.
						progressDialog.dismiss();
						
						if(result.errorCode == 0)
						{
							// On success the result is cast to NXToyValidatePolicyResult to read
							// the policy code.
							final int policyCode = ((NXToyValidatePolicyResult) result).result.code;
							if(policyCode == 2503){
								// success
								Intent resultIntent = new Intent();
								resultIntent.setClass(NXToySettlementFundActivity.this, NXToySettlementFundConfirmActivity.class);
								resultIntent.putExtra(EXTRA_ITEM_NAME, itemName); 
								resultIntent.putExtra(EXTRA_ITEM_PRICE, itemPrice);
								resultIntent.putExtra(EXTRA_POLICY_TERMS, policyTerms);

								// Both follow-ups use the same request code, and onActivityResult
								// does not check it.
								startActivityForResult(resultIntent, 38950);		
							}

							else if(policyCode == 2504){
								
								// success
								Intent resultIntent = new Intent();
								resultIntent.setClass(NXToySettlementFundActivity.this, NXToySettlementFundItemConfirmActivity.class);
								resultIntent.putExtra(EXTRA_ITEM_NAME, itemName); 
								resultIntent.putExtra(EXTRA_ITEM_PRICE, itemPrice);
								resultIntent.putExtra(EXTRA_POLICY_TERMS, policyTerms);
								
								startActivityForResult(resultIntent, 38950);
							}
							
						} 
						
						else {
							
							// An error only shows a toast, so the user can submit again.
							runOnUiThread(new Runnable(){
								@Override
								public void run() {
									Toast.makeText(NXToySettlementFundActivity.this, result.errorText, Toast.LENGTH_SHORT).show();
								}
							});
						}

					}

				});

	}

	public void onCloseBtnClick(View v) {
		close();
	}

	@Override
	public void onBackPressed() {

		close();
	}

	/**
	 * Reports a user cancel: code 10102 with the GetPolicy request tag, as JSON under
	 * SETTLEMENT_RESULT with RESULT_CANCELED.
	 */
	private void close() {

		NXToyResult res = new NXToyResult();
		res.errorCode = 10102;
		res.errorText = "user cancel";
		res.errorDetail = "user cancel";
		res.requestTag = NXToyRequestType.GetPolicy.getCode();

		Intent resultIntent = new Intent();
		resultIntent.putExtra(SETTLEMENT_RESULT, NXJsonUtil.toJsonString(res));
		setResult(RESULT_CANCELED, resultIntent);

		datePickerDialog = null;
		finish();
	}



	/**
	 * Copies the child's resultCode and data to this activity's result and finishes, so the answer
	 * unwinds back to whoever started this screen.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		setResult(resultCode, data);
		datePickerDialog = null;
		finish();
	}

}
