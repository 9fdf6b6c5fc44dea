/*
 * Shows a sixteen-character code passed in the launching intent and lets the user back up by email
 * instead. onBackupByEmail starts an email login through NPAccount. The login's activity result
 * comes back through onActivityResult, which records the returned email and hands the data to
 * NPAccount together with emailLoginListener. That listener opens the backup message screen on
 * success or forwards the error to NPAccount's dataBackupListener, which also receives a cancel
 * result when the screen is closed.
 */
package kr.co.callalin.toy.android.ui.backup;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.activity.NPActivity;
import kr.co.callalin.mdev.util.NXStringUtil;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.listener.NPListener;

public class NXToyDataBackupActivity extends NPActivity {
	
	private NPAccount npAccount;

	private NXToyLocaleManager localeManager;
	
	/**
	 * Filled from the "email" extra of an activity result just before that result is passed to
	 * NPAccount, so emailLoginListener can put it in the success message; it stays null until such
	 * a result arrives.
	 */
	String email;
	
	String titleName;
	
	public static final int RESULT_BACKUP_SUCCESS				 	= 111001;
	public static final int RESULT_BACKUP_FAIL_EMAIL_ALREDY_USING 	= 111002;
	
	@Override
	public void onBackPressed() {
		// onCloseBtnClick never reads its view argument, so the back key behaves exactly like the
		// close button.
		onCloseBtnClick(new View(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.data_backup);
		
		npAccount = NPAccount.getInstance(this);

		localeManager = NXToyLocaleManager.getInstance();
	
		initialize();
	}
	
	private void initialize() {
		LinearLayout layout_data_backup = (LinearLayout)findViewById(R.id.layout_data_backup);
		String parentClass = getIntent().getStringExtra("parentClass");
		
		// Darkens the background only when the caller's class name, passed as "parentClass",
		// contains the plate activity name.
		if(parentClass.contains("NXToyPlateActivity")) {
			layout_data_backup.setBackgroundColor(Color.BLACK);
		}
		
		((RelativeLayout)findViewById(R.id.backBtn)).setVisibility(View.GONE);

		TextView title = (TextView)findViewById(R.id.title);
        if (getIntent().hasExtra("title")) {
            titleName = getIntent().getStringExtra("title");
        }
        
        if (NXStringUtil.isNotNull(titleName)) {
        	title.setText(titleName);
        } else {
        	title.setText(localeManager.getString(R.string.npres_data_backup_title));
        }
	    
        ((TextView)findViewById(R.id.descCode)).setText(localeManager.getString(R.string.npres_backup_description_code));
        
	    TextView tvMGToken = (TextView)findViewById(R.id.mgToken);
	    
	    StringBuilder mgToken = new StringBuilder();     

	    // Show the code in four groups of four characters
	    mgToken.append(getIntent().getStringExtra("mgToken"));
	    // Each insert counts the spaces already added: for ABCDEFGHIJKLMNOP, inserting at 4 gives
	    // ABCD EFGH..., at 9 lands after EFGH and at 14 after IJKL, giving ABCD EFGH IJKL MNOP.
	    mgToken.insert(4, " ");
	    mgToken.insert(9, " ");
	    mgToken.insert(14, " ");
	    
	    tvMGToken.setText(mgToken.toString());
	}
	
	public void onBackupByEmail(View v) {
		npAccount.login(this, NPAccount.LOGIN_TYPE_EMAIL, emailLoginListener);
	}
	
	public void onCloseBtnClick(View v) {
    	if (npAccount.dataBackupListener != null) {
    		// Reports cancellation as code 90104, tagged as a data backup request, before closing.
    		NXToyResult result = new NXToyResult(90104, localeManager.getString(R.string.npres_cancel), localeManager.getString(R.string.npres_cancel));
    		result.requestTag = NXToyRequestType.DataBackup.getCode();
    		
    		npAccount.dataBackupListener.onResult(result);
    	}
    	
    	finish();
    }
	
	private NPListener emailLoginListener = new NPListener() {
		
		@Override
		public void onResult(NXToyResult result) {
			// On success this screen stays open beneath the message screen; any nonzero error code
			// goes to dataBackupListener with the DataBackup tag added.
			if (result.errorCode == 0) {
				Intent intent = new Intent(NXToyDataBackupActivity.this, NXToyDataBackupMessageActivity.class);
				intent.putExtra("title", titleName);
				intent.putExtra("messageType", NXToyDataBackupMessageActivity.MESSAGE_TYPE_BACKUP_SUCCESS);
				intent.putExtra("email", email);
				startActivity(intent);
			} else {
				if (npAccount.dataBackupListener != null) {
					result.requestTag = NXToyRequestType.DataBackup.getCode();
					npAccount.dataBackupListener.onResult(result);
				}
			}
		}
	};
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 100001) {
			finish();
		} else if (requestCode == 100002) {
			// nothing to handle for this request
		} else {
			// Every request code other than 100001 and 100002 is treated as a login result; email
			// falls back to an empty string when the data carries none.
			if (data != null && data.hasExtra("email")) {
				email = data.getStringExtra("email");
			} else {
				email = "";
			}
			
			npAccount.onActivityResult(this, requestCode, resultCode, data, emailLoginListener);
		}
	}
}
