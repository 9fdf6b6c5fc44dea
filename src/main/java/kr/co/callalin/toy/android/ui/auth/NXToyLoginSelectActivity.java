/*
 * Presents a choice of login methods, hides the buttons whose codes are absent from the intent's
 * useMembershipList, and passes the chosen code to NPAccount.login. While a login runs, the
 * nploginLoading overlay is shown and back presses are ignored. Results arrive on two paths.
 * npListener handles direct callbacks and stays open on most errors. onActivityResult forwards the
 * results of launched activities to NPAccount and finishes with RESULT_OK or RESULT_CANCELED once
 * NPAccount reports back. Label texts come from NXToyLocaleManager and are reapplied on create,
 * resume and configuration change.
 */
package kr.co.callalin.toy.android.ui.auth;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callalin.npaccount.R;

import java.util.ArrayList;

import kr.co.callalin.mdev.android.activity.NPActivity;
import kr.co.callalin.mdev.log.NXLog;
import kr.co.callalin.mdev.util.NXStringUtil;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.listener.NPListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 로그인 방식 선택 화면
 * </p>
 */
public class NXToyLoginSelectActivity extends NPActivity{

	
    /**
     * Fetched again through NPAccount.getInstance before its later uses in npListener and
     * onActivityResult.
     */
    public NPAccount npAccount;
    
    /**
     * Hidden in onPause and shown again in onResume, so the choices are not visible while the
     * screen is paused.
     */
    public LinearLayout nploginBox;
    
	/**
	 * Visible from a login button press until a callback hides it; onBackPressed reads it to
	 * decide whether back may close the screen.
	 */
	public LinearLayout nploginLoading;
	
	NXToyLocaleManager localeManager;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.nplogin_select);
		
		npAccount = NPAccount.getInstance(this);

		localeManager = NXToyLocaleManager.getInstance();
		
		textViewSetting();
		// checkLayout only reads the intent and looks buttons up by id, so it does not depend on
		// the two fields assigned below.
		checkLayout();
		
		nploginBox = (LinearLayout)findViewById(R.id.nplogin_box);
		nploginLoading = (LinearLayout)findViewById(R.id.nplogin_loading);
	}

	@Override
	protected void onPause() {
		super.onPause();	
		nploginBox.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		textViewSetting();
		nploginBox.setVisibility(View.VISIBLE);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		textViewSetting();
	}
		
	@Override
	public void onBackPressed() {
		// While a login is pending, back does nothing, so the caller cannot receive
		// RESULT_CANCELED in the middle of a login.
		if(nploginLoading.getVisibility() != View.VISIBLE){
			this.Close(nploginBox);
		}
	}
	
	private void checkLayout(){
		// A missing extra gives null, which keeps all five buttons. Otherwise each code absent
		// from the list removes its button, e.g. a list of [1, 9999] leaves only the nxcom and
		// guest buttons.
		ArrayList<Integer> useMembershipList = this.getIntent().getIntegerArrayListExtra("useMembershipList");
		
		// 1: Nexon, 101: Facebook, 103: Google, 9999: guest, 3: Naver channeling
		if(useMembershipList != null){
			
			if(!useMembershipList.contains(1)){
				findViewById(R.id.nplogin_nxcom_btn).setVisibility(View.GONE);
			}
			if(!useMembershipList.contains(101)){
				findViewById(R.id.nplogin_fb_btn).setVisibility(View.GONE);
			}
			if(!useMembershipList.contains(103)){
				findViewById(R.id.nplogin_gplus_btn).setVisibility(View.GONE);
			}
			if(!useMembershipList.contains(9999)){
				findViewById(R.id.nplogin_guest_btn).setVisibility(View.GONE);
			}
			if(!useMembershipList.contains(3)){
				findViewById(R.id.nplogin_naverchanneling_btn).setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Only writes a debug log line; it starts no login.
	 */
	public void Loading(View v){
		NXLog.debug("NPA login...");
	}

	
	public void Close(View v){
		// Also reached from onBackPressed, so every plain cancel returns RESULT_CANCELED with no
		// extras.
		setResult(RESULT_CANCELED);
		finish();
	}	
	
    @Override  
    public void finish() {  
        super.finish();  
    }    

	
    /**
     * Each login handler shows the overlay first, then passes its fixed code to NPAccount.login
     * with npListener. The overlay is cleared later by npListener or by a canceled
     * onActivityResult.
     */
    public void FBLogin(View v){
        nploginLoading.setVisibility(View.VISIBLE);
        npAccount.login(this, 101, npListener);
    }
    
    public void NaverChannelingLogin(View v){
    	nploginLoading.setVisibility(View.VISIBLE);
        npAccount.login(this, 3, npListener);
    }
    
      public void GuestLogin(View v){
        nploginLoading.setVisibility(View.VISIBLE);
        npAccount.login(this, 9999, npListener);
    }
    
    public void GPlusLogin(View v){
        nploginLoading.setVisibility(View.VISIBLE);
        npAccount.login(this, 103, npListener);
    }
    
	public void ShowNXComLogin(View view){
		nploginLoading.setVisibility(View.VISIBLE);
		npAccount.login(this, 1, npListener);		
	}

	
	NPListener npListener = new NPListener() {
		
		@Override
		public void onResult(final NXToyResult result) {
			  // Posted to the UI thread because it changes views and shows dialogs and toasts. The
			  // overlay is hidden first, whatever the code.
			  runOnUiThread(new Runnable() {
				public void run() {
					nploginLoading.setVisibility(View.GONE);
					// This is the only branch in this listener that finishes, passing errorCode,
					// errorText and errorDetail back under RESULT_CANCELED.
					if(result.errorCode==1301) {
						Intent intent= new Intent();
						intent.putExtra("errorCode",result.errorCode);
						intent.putExtra("errorText", result.errorText);
						intent.putExtra("errorDetail", result.errorDetail);
						setResult(RESULT_CANCELED, intent);
						finish();
					} else if(result.errorCode == 1202) {
						npAccount = NPAccount.getInstance(NXToyLoginSelectActivity.this);
						// The same listener receives the outcome of resolveAlreadyLoginedUser, so
						// that result runs through these branches again.
						npAccount.resolveAlreadyLoginedUser(NXToyLoginSelectActivity.this, npListener);
					}else if(result.errorCode == 2091 ){
						try {
							// errorDetail must be JSON holding channelingErrorMessage and
							// channelingUrl. A missing key or malformed text throws JSONException,
							// which is only printed, so the user sees nothing.
							JSONObject object = new JSONObject(result.errorDetail);
							String message = object.getString("channelingErrorMessage");
							final String channelingUrl = object.getString("channelingUrl");
							
							// Both strings must be non-empty for the dialog; otherwise only
							// errorText is toasted.
							if(NXStringUtil.isNotNull(message) && NXStringUtil.isNotNull(channelingUrl)){
								new AlertDialog.Builder(NXToyLoginSelectActivity.this)
		    					.setTitle(localeManager.getString(R.string.alert))
		    					.setMessage(message)
		    					.setPositiveButton(localeManager.getString(R.string.npres_channeling_agree_btn), new DialogInterface.OnClickListener() {
		    						
		    						@Override
		    						public void onClick(DialogInterface dialog, int which) {
		    							// Opens channelingUrl in whichever app handles
		    							// ACTION_VIEW, while this screen stays open.
		    							Intent intent = new Intent(Intent.ACTION_VIEW);
		    							intent.setData(Uri.parse(channelingUrl));
		    							startActivity(intent);
		    						}
		    					})    
		    					.setNegativeButton(localeManager.getString(R.string.npres_cancel), new DialogInterface.OnClickListener() {
		    						
		    						@Override
		    						public void onClick(DialogInterface dialog, int which) {
		    							
		    						}
		    					})
		    					.create()
		    					.show();
							}else{
								Toast.makeText(getApplicationContext(), result.errorText, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}	
					}else if(result.errorCode!=0) {
						String errorText = String.format("%s(%d)", result.errorText, result.errorCode);		
						Toast.makeText(getApplicationContext(), errorText, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a canceled result hides the overlay here; other results keep it up until
		// NPAccount's callback finishes the screen.
		if(resultCode == RESULT_CANCELED) {
			nploginLoading.setVisibility(View.GONE);
		}

		npAccount = NPAccount.getInstance(NXToyLoginSelectActivity.this);
		// requestCode is not checked, so any activity result ends this screen once NPAccount calls
		// back. Code 0 gives RESULT_OK with an empty intent; anything else gives RESULT_CANCELED
		// with the three error extras.
		npAccount.onActivityResult(this, requestCode, resultCode, data, new NPListener() {
			@Override
			public void onResult(NXToyResult result) {
				Intent intent = new Intent();
				if(result.errorCode == 0) {
					setResult(RESULT_OK, intent);
				}
				else {
					intent.putExtra("errorCode", result.errorCode);
					intent.putExtra("errorText", result.errorText);
					intent.putExtra("errorDetail", result.errorDetail);
					setResult(RESULT_CANCELED, intent);
				}
				
				finish();
			}
		});
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Hands permission results straight to NPAccount, which issued the request during login.
		npAccount.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}


	/**
	 * Sets the title and all five button labels, including buttons that checkLayout has hidden.
	 */
	public void textViewSetting() {
		((TextView)findViewById(R.id.nplogin_title)).setText(localeManager.getString(R.string.nplogin_select_desc));

		((Button)findViewById(R.id.nplogin_nxcom_btn)).setText(localeManager.getString(R.string.nplogin_nxcom_btn));
		((Button)findViewById(R.id.nplogin_fb_btn)).setText(localeManager.getString(R.string.nplogin_fb_btn));
		((Button)findViewById(R.id.nplogin_gplus_btn)).setText(localeManager.getString(R.string.nplogin_gplus_btn));
		((Button)findViewById(R.id.nplogin_guest_btn)).setText(localeManager.getString(R.string.nplogin_guest_btn));
		((Button)findViewById(R.id.nplogin_naverchanneling_btn)).setText(localeManager.getString(R.string.nplogin_naverchanneling_btn));
	}
}
