/*
 * Shows a menu of buttons built from a JSON plate description passed in the "plateInfo" extra and
 * routes each tap by the item's code. onCreate parses the JSON into a ResultSet and keeps two
 * parallel lists: item titles for NXToyPlateAdapter and the full items for dispatch. setLayout
 * picks the portrait or landscape layout and builds a fresh adapter. It runs again on each
 * orientation change, so the buttons are never added twice. onItemClick receives the tapped index,
 * and each handler reads its own keys from the item's meta map. Most handlers then open a screen
 * through the shared NPAccount instance. The exceptions are handleURL, which may start
 * NXToyNCSActivity, and handleURLExtern, which sends an ACTION_VIEW intent.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.activity.NPActivity;
import kr.co.callalin.mdev.log.NXLog;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NPAccountResult;
import kr.co.callalin.npaccount.NPAccountResultListener;
import kr.co.callalin.npaccount.plate.result.NXToyPlateActionPerformedResult;
import kr.co.callalin.npaccount.stats.NPMapWrapper;
import kr.co.callalin.toy.android.ui.baseplate.NXToyPlateAdapter.ItemClickListener;
import kr.co.callalin.toy.android.ui.board.NXToyNCSActivity;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.result.NXToyPlateInfoResult.ResultSet;
import kr.co.callalin.toy.api.result.model.NXToyPlateInfo;

import org.json.JSONObject;

public class NXToyPlateActivity extends NPActivity implements ItemClickListener {

    private NXToyPlateAdapter plateAdapter;
    /**
     * Titles in the same order as plateInfoList, so a button's index also indexes plateInfoList.
     */
    private ArrayList<String> itemList;
	private List<NXToyPlateInfo> plateInfoList;
	private String title;
    NPAccount npAccount;
	private ResultSet plateInfoResult; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        npAccount = NPAccount.getInstance(this);
        // Default title, replaced by the parsed title whenever plateInfo is present.
        title ="Setting";
		String plateInfo = getIntent().getStringExtra("plateInfo");
		
    	// A missing or empty extra closes the activity straight away, so no layout is ever set.
    	if(plateInfo != null && !plateInfo.equals(""))	{
    		Gson gson = new Gson();
    		plateInfoResult = gson.fromJson(plateInfo, ResultSet.class);
    		title = plateInfoResult.title;
    		plateInfoList =  plateInfoResult.items;
    		itemList = new ArrayList<String>();
    		for (NXToyPlateInfo item : plateInfoList) {
				
				itemList.add(item.title);
			}
    		setLayout(getResources().getConfiguration().orientation);
    	}else {
    		finish();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setLayout(newConfig.orientation);
	}
	
	/**
	 * setContentView replaces the whole view tree, so a new adapter is built each time and the old
	 * buttons are dropped with the old views.
	 */
	private void setLayout(int orientation){
		if(orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.plate_portrait);
		}else {
			setContentView(R.layout.plate_landscape);
		}
		TextView titleView = (TextView)findViewById(R.id.title);
		titleView.setText(title);
		RelativeLayout backBtnView = (RelativeLayout)findViewById(R.id.backBtn);
		// The back button in the layout is always hidden here; the screen is left through
		// onCloseBtnClick or the system back key.
		backBtnView.setVisibility(View.GONE);
		plateAdapter = new NXToyPlateAdapter(this, itemList);
		plateAdapter.setOnItemClickListener(this);
		plateAdapter.showItem(orientation);
	}
	
	public void onCloseBtnClick(View v) {
		finish();
	}

	@Override
	public void onItemClick(int index) {
		// The index comes from the button tag set by the adapter. Code matching ignores case, and
		// an unrecognised code does nothing.
		NXToyPlateInfo selectInfo = plateInfoList.get(index);
		String code = selectInfo.code;
		if(code.equalsIgnoreCase("notice")){
			npAccount.showNotice(this);
		}else if(code.equalsIgnoreCase("faq")){
			npAccount.showFAQ(this);
		}else if(code.equalsIgnoreCase("terms")){
			npAccount.showTermsList(this, selectInfo.title);
		}else if(code.equalsIgnoreCase("account")){
			npAccount.showMyAccount(this, selectInfo.title);
		}else if(code.equalsIgnoreCase("gameinfo")){
			npAccount.showGameInfo(this);
		}else if(code.equalsIgnoreCase("cc")){
			handleCustomerCenter();
		}else if(code.equalsIgnoreCase("url")) {
			handleURL(selectInfo);
		}else if(code.equalsIgnoreCase("url_extern")){
			handleURLExtern(selectInfo);
		}else if(code.equalsIgnoreCase("meta_js")) {
			handleMeta(selectInfo);
		}else if(code.equalsIgnoreCase("forum")) {
			handleForum(selectInfo);
		}else if(code.equalsIgnoreCase("game_data_migration_backup")){
			handleDataBackup(selectInfo);
		}else if(code.equalsIgnoreCase("game_data_migration_restore")) {
			handleDataRestore(selectInfo);
		}else if(code.equalsIgnoreCase("push_sms")){
			handlePushSetting(selectInfo);
		}
		
	}
	
	private void handleCustomerCenter(){
		// Forwards the caller's "params" JSON as a map. If parsing fails, the stack trace is
		// printed and null is passed instead.
		String paramsStr = getIntent().getStringExtra("params");
		Map<String, String> params = null;
		
		if(paramsStr != null) {
			try {
				Gson gson = new Gson();
				params = gson.fromJson(paramsStr, Map.class);
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		npAccount.showHelpCenter(this, params);
	}
	
	private void handleURL(NXToyPlateInfo selectInfo) {
		String url = "";
		// Builds the address from meta "url" plus "?" and meta "query". For example, url "a/b"
		// with query "x=1" gives "a/b?x=1". A query without a url gives "?x=1".
		if(!selectInfo.meta.isEmpty() && selectInfo.meta.containsKey("url")){
			url = selectInfo.meta.get("url").toString();
		}
		if(selectInfo.meta.containsKey("query")) {
			url = url + "?" +selectInfo.meta.get("query").toString();
		}

		HashMap<String, String> statsInfo = new HashMap<String, String>();
		// Records a stats action keyed by the URL itself, with the value "URL".
		statsInfo.put("" + url, "URL");
		NPMapWrapper.action("handleURL", statsInfo);
		
		String paramsStr = getIntent().getStringExtra("params");
		Map<String, String> params = null;
		
		if(paramsStr != null) {
			try {
				Gson gson = new Gson();
				 params = gson.fromJson(paramsStr, Map.class);
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		// URLs containing this host go to NXToyNCSActivity together with the raw params string.
		// All others open through NPAccount.showWeb.
		if(url.contains("support.vendor.example")){
			NXLog.debug(url);
			Intent mIntent = new Intent(this, NXToyNCSActivity.class);
			mIntent.putExtra("title", selectInfo.title);
			mIntent.putExtra("url", url);
			mIntent.putExtra("params", paramsStr);
			startActivity(mIntent);
		}else {
			npAccount.showWeb(this, selectInfo.title, url);
		}   
	}
	
	/*
	 * meta.url : URL 링크
	 */
	public void handleURLExtern(NXToyPlateInfo selectInfo){
		String url = "";
		if(selectInfo.meta.containsKey("url")){
			url = selectInfo.meta.get("url").toString();
		}
		// Without a meta "url", the intent is built from an empty string. NEW_TASK starts the
		// target in its own task.
		Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(mIntent);
	}
	
	public void handleMeta(NXToyPlateInfo selectInfo) {
		
		// The result starts with code 0 and empty strings. It is tagged with the PlateButtonClick
		// request code and, when meta exists, carries the whole meta map serialised as JSON.
		NXToyPlateActionPerformedResult storePlateResult = new NXToyPlateActionPerformedResult(0,"","");
		storePlateResult.requestTag = NXToyRequestType.PlateButtonClick.getCode();
		if(selectInfo.meta != null) {
			NXLog.debug("meta " + selectInfo.meta.toString());
			JSONObject metaJson = new JSONObject(selectInfo.meta);
			storePlateResult.result = metaJson.toString();
			npAccount.onPlateActionPerformedResult(this, storePlateResult);
		}else {
			storePlateResult.result = "";
			npAccount.onPlateActionPerformedResult(this, storePlateResult);
		}
	}
	/*
	 * meta.forumId : forumId
	 */
	public void handleForum(NXToyPlateInfo selectInfo) {
		int forumId =-1;
		
		if(selectInfo.meta.containsKey("forumId")) {
			// Parsing as a double and then truncating accepts both "12" and "12.0" and gives 12.
			// Without a forumId, -1 is passed.
			forumId = (int) Double.parseDouble(selectInfo.meta.get("forumId").toString());
		}
		
		npAccount.showForum(this,forumId);
	}
	
	public void handleDataBackup(NXToyPlateInfo selectInfo) {
		npAccount.showDataBackup(this, selectInfo.title, new NPAccountResultListener(){
			@Override
			public void onComplete(NPAccountResult result) {
				// A result code of 0 means completed and -2 means cancelled; any other code is an
				// error.
				if(result.resultCode == 0){
                    //completed
                }else if(result.resultCode == -2){
                    //cancelled
                }else{
                    //error
                }
            }
        });
	}
	
	private void handleDataRestore(NXToyPlateInfo selectInfo) {
		npAccount.showDataRestore(this, selectInfo.title, new NPAccountResultListener(){
            @Override
            public void onComplete(NPAccountResult result) {
                if(result.resultCode == 0){
                    //completed
                }else if(result.resultCode == -2){
                    //cancelled
                }else{
                    //error
                }
            }
        });
	}
	
	private void handlePushSetting(NXToyPlateInfo selectInfo) {
		String pushLabel = "";
		String phoneLabel = "";
		// A missing label key leaves that label as an empty string.
		if(!selectInfo.meta.isEmpty() && selectInfo.meta.containsKey("push_label")){
			pushLabel = selectInfo.meta.get("push_label").toString();
		}
		if(!selectInfo.meta.isEmpty() && selectInfo.meta.containsKey("phone_label")){
			phoneLabel = selectInfo.meta.get("phone_label").toString();
		}
		npAccount.showPushNSmsSetting(this, selectInfo.title,pushLabel,phoneLabel, new NPAccountResultListener(){
            @Override
            public void onComplete(NPAccountResult result) {
                if(result.resultCode == 0){
                    //completed
                }else if(result.resultCode == -2){
                    //cancelled
                }else{
                    //error
                }
            }
        });
	}
}
