/*
 * Shows a purchase confirmation for an item whose name, price and policy-term list arrive as
 * intent extras, and reports the user's choice to the caller as a JSON-encoded NXToyResult under
 * the "settlement_result" extra. onCreate fills the views and parses the term list once, and the
 * two term click handlers reuse that list to open a page per term. The close button and the back
 * key both go through close(), which returns RESULT_CANCELED with error 10102, and a result coming
 * back from a child screen is passed straight through.
 */
package kr.co.callalin.toy.android.ui.etc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.callalin.npaccount.R;

import java.util.List;

import kr.co.callalin.mdev.android.activity.NPActivity;
import kr.co.callalin.mdev.util.NXJsonUtil;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.api.result.model.NXToyTerm;

/**
 * Purchase confirmation screen. It shows the item name and price from the launching intent and
 * links up to two policy terms. Confirmation returns RESULT_OK with errorCode 0 to its caller.
 */
public class NXToySettlementFundItemConfirmActivity extends NPActivity{
	
	/**
	 * Used only to open the term pages.
	 */
	private NPAccount npAccount;	
	
	private String itemPrice;
	private String itemName;
	/**
	 * Parsed from the "policyTerms" JSON extra in onCreate and null when parsing gives null; only
	 * entries 0 and 1 are ever shown or opened.
	 */
	private List<NXToyTerm> policyTerms;
	
	private TextView tvItemName;
	private TextView tvItemPrice;
	
	private TextView tvFirstTerm;	
	private TextView tvSecondTerm;
	

	private View backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settlement_fund_item_confirm);		
		
		npAccount = NPAccount.getInstance(NXToySettlementFundItemConfirmActivity.this);
		
		TextView tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText("購入確認");
						
		backBtn = findViewById(R.id.backBtn);	
		// The back button is hidden; the close button and the back key both lead to close().
		backBtn.setVisibility(View.GONE);
		
		tvItemName = (TextView)findViewById(R.id.tvItemName);
		tvItemPrice = (TextView)findViewById(R.id.tvItemPrice);
		tvFirstTerm = (TextView)findViewById(R.id.tvFirstTerm);
		tvSecondTerm = (TextView)findViewById(R.id.tvSecondTerm);
		
		itemName = getIntent().getStringExtra("itemName");
		itemPrice = getIntent().getStringExtra("itemPrice");
		
		final String policyTermsJson = getIntent().getStringExtra("policyTerms");
		// A missing extra is formatted as the text "null", e.g. "商品: [null]".
		tvItemName.setText(String.format("商品: [%s]", itemName));
		tvItemPrice.setText(String.format("価格: [%s]", itemPrice));
		
		policyTerms = (List<NXToyTerm>) NXJsonUtil.fromObject(policyTermsJson, new TypeToken<List<NXToyTerm>>() { }.getType());	
		if (policyTerms != null){
			// Only indices 0 and 1 do anything, so a three-entry list leaves its third term
			// unused; a null entry leaves that view with its layout text.
			for (int index = 0; index < policyTerms.size(); index ++){
				if (index == 0){
					NXToyTerm term = policyTerms.get(0);			
					if (term != null) {
						SpannableString content = new SpannableString(term.title);
						// The underline spans the whole title, from 0 to its length.
						content.setSpan(new UnderlineSpan(), 0, content.length(), 0); 
						tvFirstTerm.setText(content);						
					}				
				}
				else if (index == 1){
					NXToyTerm term = policyTerms.get(1);			
					if (term != null) {
						SpannableString content = new SpannableString(term.title);
						content.setSpan(new UnderlineSpan(), 0, content.length(), 0); 
						tvSecondTerm.setText(content);						
					}
				}
			}
		}		
	}
	
	public void onFirstTermBtnClick(View view){
		// The same checks as in onCreate are needed here, because the view may be tapped even when
		// no term was set; with termID 12 the URL is the page server URL followed by "/term/12".
		if (policyTerms != null && policyTerms.size() > 0 && policyTerms.get(0) != null) {
			String url = NXToyRequestType.getPageServerURL() + "/term/" + policyTerms.get(0).termID;
			npAccount.showWebNotitle(this, url);
		}				
	}
	
	public void onSecondTermBtnClick(View view){
		// Needs at least two entries, since entry 1 is read.
		if (policyTerms != null && policyTerms.size() > 1 && policyTerms.get(1) != null) {
			String url = NXToyRequestType.getPageServerURL() + "/term/" + policyTerms.get(1).termID;
			npAccount.showWebNotitle(this, url);			
		}	
	}
	
	public void onConfirmBtnClick(View view){
		// Repeats the same name and price that are shown on the screen.
		String confirmMessage = String.format("この内容で間違いありませんか？\n\n商品: [%s]\n価格: [%s]\n\n", itemName, itemPrice);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(confirmMessage)
    	       .setCancelable(true)
    	       .setPositiveButton("はい", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {								
							// The confirmed purchase goes back up the chain as RESULT_OK with errorCode 0.
							NXToyResult settlementResult = new NXToyResult(0, "", "");
							// Uses the same request tag as close(), so the caller tells the two
							// outcomes apart by result code and errorCode.
							settlementResult.requestTag = NXToyRequestType.GetPolicy.getCode();
							setResult(Activity.RESULT_OK, new Intent().putExtra("settlement_result", NXJsonUtil.toJsonString(settlementResult)));
							finish();
		                }
		    	   })
		       .setNegativeButton("いいえ", null);
    	
    	// "いいえ" has no listener and only dismisses the dialog; setCancelable(true) also lets the
    	// back key dismiss it. In both cases no result is set and the screen stays open.
    	AlertDialog alert = builder.create();
    	alert.show();		
	}
	
	public void onCloseBtnClick(View view){
		close();
	}
	
	@Override
	public void onBackPressed(){
		close();	
	}
	
	private void close(){
		// Cancellation is reported as errorCode 10102, with errorText and errorDetail both set to
		// "user cancel".
		NXToyResult settlementResult = new NXToyResult();
        settlementResult.errorCode = 10102;
        settlementResult.errorText = "user cancel";
        settlementResult.errorDetail = settlementResult.errorText;
        settlementResult.requestTag = NXToyRequestType.GetPolicy.getCode();

		Intent intent = new Intent();
		intent.putExtra("settlement_result",  NXJsonUtil.toJsonString(settlementResult));				
        setResult(Activity.RESULT_CANCELED, intent);
        finish();	
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A child's result code and intent are returned unchanged, and this screen closes.
        // requestCode is not checked.
        setResult(resultCode, intent);
        finish();
    }	
}
