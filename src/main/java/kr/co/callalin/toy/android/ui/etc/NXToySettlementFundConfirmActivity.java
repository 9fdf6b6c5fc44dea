/*
 * Asks whether a guardian has agreed to the purchase of the item named in the intent extras. Yes
 * opens the item confirm screen with the same three extras and passes its result back unchanged.
 * No returns RESULT_CANCELED with code 10103. Back and close return code 10102 with the GetPolicy
 * tag, as NXToySettlementFundActivity does.
 */
package kr.co.callalin.toy.android.ui.etc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.activity.NPActivity;
import kr.co.callalin.mdev.util.NXJsonUtil;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.result.NXToyResult;

public class NXToySettlementFundConfirmActivity extends NPActivity {

	private TextView tvDesc;
	private View backBtn;

	private String itemName;
	private String itemPrice;
	private String policyTerms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settlement_fund_confirm);
		((TextView) this.findViewById(R.id.title)).setText("保護者（親権者）同意確認");
		
		backBtn = this.findViewById(R.id.backBtn);
		backBtn.setVisibility(View.GONE);

		tvDesc = (TextView) this.findViewById(R.id.tvDesc);

		itemName = getIntent().getStringExtra(NXToySettlementFundActivity.EXTRA_ITEM_NAME);
		itemPrice = getIntent().getStringExtra(NXToySettlementFundActivity.EXTRA_ITEM_PRICE);
		policyTerms = getIntent().getStringExtra(NXToySettlementFundActivity.EXTRA_POLICY_TERMS);

		// itemName fills both %s; itemPrice is not shown here and is only passed on.
		tvDesc.setText(String.format("20歳未満の方が、[%s] を購入するためには、保護者（親権者）の同意が必要です。\n[%s] 購入について保護者の同意を得ましたか？",
				itemName, itemName));

	}

	/**
	 * Yes 버튼
	 * @param v
	 */
	public void onYesBtnClick(View v) {
		// success
		Intent resultIntent = new Intent();
		resultIntent.setClass(NXToySettlementFundConfirmActivity.this, NXToySettlementFundItemConfirmActivity.class);
		resultIntent.putExtra(NXToySettlementFundActivity.EXTRA_ITEM_NAME, itemName);
		resultIntent.putExtra(NXToySettlementFundActivity.EXTRA_ITEM_PRICE, itemPrice);
		resultIntent.putExtra(NXToySettlementFundActivity.EXTRA_POLICY_TERMS, policyTerms);

		// Same request code as NXToySettlementFundActivity; onActivityResult does not check it.
		startActivityForResult(resultIntent, 38950);
	}

    /**
     * NO BUTTON
     * @param v
     */
	public void onNoBtnClick(View v) {

		// Unlike close(), no requestTag is set here: NPAccount.showSettlementFund tags every answer.
		NXToyResult res = new NXToyResult();
		// 10103 here, against 10102 in close(), lets the caller tell a refusal from a cancel.
		res.errorCode = 10103;
		res.errorText = "Not agree";
		res.errorDetail = "Not agree";

		Intent resultIntent = new Intent();
		resultIntent.putExtra(NXToySettlementFundActivity.SETTLEMENT_RESULT, NXJsonUtil.toJsonString(res));
		setResult(RESULT_CANCELED, resultIntent);

		finish();
	}

	public void onCloseBtnClick(View v) {
		close();
	}

	@Override
	public void onBackPressed() {
		close();
	}

	private void close() {

		NXToyResult res = new NXToyResult();
		res.errorCode = 10102;
		res.errorText = "user cancel";
		res.errorDetail = "user cancel";
		res.requestTag = NXToyRequestType.GetPolicy.getCode();

		Intent resultIntent = new Intent();
		resultIntent.putExtra(NXToySettlementFundActivity.SETTLEMENT_RESULT, NXJsonUtil.toJsonString(res));
		setResult(RESULT_CANCELED, resultIntent);

		finish();
	}

	/**
	 * Passes the item confirm screen's answer back unchanged and finishes, so
	 * NXToySettlementFundActivity receives it next.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		setResult(resultCode, data);
		finish();
	}

}
