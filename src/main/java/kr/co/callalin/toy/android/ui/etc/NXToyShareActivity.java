/*
 * Offers a set of share targets and sends the launching intent's subject, text and "url" extras to
 * the chosen one. Each target handler sets RESULT_OK with a "shareAppNo" extra and finishes right
 * after starting the target, without waiting for it to return. share() handles package-based
 * targets: it sends an ACTION_SEND text intent to that package, opens the market page when
 * NXActivityUtil rejects the intent, and hands the Facebook package to NPFacebook. SMS and email
 * build their own SENDTO intents. Labels come from NXToyLocaleManager and are applied again on
 * every resume. A Facebook result that reaches onActivityResult closes the screen with
 * NPFacebook.RESULT_FACEBOOK_RESULT.
 */
package kr.co.callalin.toy.android.ui.etc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.facebook.NPFacebook;
import kr.co.callalin.mdev.android.activity.NPActivity;
import kr.co.callalin.mdev.android.util.NXActivityUtil;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;

public class NXToyShareActivity extends NPActivity {
	/**
	 * Read by textViewSetting, which runs in both onCreate and onResume.
	 */
	private NXToyLocaleManager localeManager;
	private NPFacebook fbshare;
	/**
	 * Kept from onCreate because share() passes it to NPFacebook later; it is null when the
	 * activity starts fresh.
	 */
	private Bundle instanceState;
	
	/**
	 * Package names passed to setPackage and to the market fallback URL. EMAIL and SMS are not
	 * package names; share() only compares against them when choosing shareAppNo.
	 */
	public static final String COM_NHN_ANDROID_BAND = "com.nhn.android.band";
	public static final String COM_KAKAO_STORY = "com.kakao.story";
	public static final String COM_KAKAO_TALK = "com.kakao.talk";
	public static final String COM_FACEBOOK_KATANA = "com.facebook.katana";
	public static final String COM_TWITTER_ANDROID = "com.twitter.android";
	public static final String JP_NAVER_LINE_ANDROID = "jp.naver.line.android";
	public static final String EMAIL = "email";
	public static final String SMS = "sms";
	
	/**
	 * Codes returned to the caller in the "shareAppNo" extra.
	 */
	public static final int SHARE_BAND = 0;
	public static final int SHARE_LINE = 1;
	public static final int SHARE_TWITTER = 2;
	public static final int SHARE_FACEBOOK = 3;
	public static final int SHARE_KAKAOSTORY = 4;
	public static final int SHARE_KAKAOTALK = 5;
	public static final int SHARE_SMS = 6;
	public static final int SHARE_EMAIL = 7;
	private NPAccount npAccount;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.npshare);

		npAccount = NPAccount.getInstance(NXToyShareActivity.this);

		localeManager = NXToyLocaleManager.getInstance();
		
		textViewSetting();	
		
		instanceState = savedInstanceState;
		// Built on the application context, not on this activity.
		fbshare = new NPFacebook(getApplicationContext());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs again on each resume, so the labels show whatever the locale manager currently
		// returns.
		textViewSetting();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			
		// Every result is handed to NPFacebook, and this screen reacts only through its listener
		// callbacks.
		fbshare.onActivityResult(this, requestCode, resultCode, data, new NPFacebook.OnListener() {
			
			@Override
			public void onFacebookResult(Bundle bundle) {
				Intent intent = new Intent();                
		        // Finishes with NPFacebook's own result code and an empty intent, not with
		        // RESULT_OK.
		        setResult(NPFacebook.RESULT_FACEBOOK_RESULT, intent);
		        finish();
			}
			
			@Override
			public void onFacebookLoginState(boolean isLogin, Bundle bundle) {
				
			}
		});
	}
	
	public void Close(View view){
		// No result is set, so by Android's default the caller receives RESULT_CANCELED with no
		// data.
		finish();
	}

	
	public void share(String app){
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");

		
		// The text is "[subject]\ntext\nurl"; for example, subject "Hi", text "Join" and url "u"
		// give "[Hi]\nJoin\nu", and a missing extra appears as "null".
		intent.putExtra(Intent.EXTRA_TEXT, "[" + getIntent().getStringExtra(Intent.EXTRA_SUBJECT) + "]\n" + getIntent().getStringExtra(Intent.EXTRA_TEXT) + "\n" + getIntent().getStringExtra("url"));
		intent.setPackage(app);
		
		if ( NXActivityUtil.isIntentAvailable(this, intent)) {
        	if (app.equals(NXToyShareActivity.COM_FACEBOOK_KATANA)) {
        		// NPFacebook gets the subject, text and url as separate values rather than the
        		// combined text.
        		fbshare.share(this, instanceState, getIntent().getStringExtra(Intent.EXTRA_SUBJECT), getIntent().getStringExtra(Intent.EXTRA_TEXT), getIntent().getStringExtra("url"));
        	} else {
        		startActivity(intent); 
        	}
        }
        else{
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+app));
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
		// Set right after startActivity or NPFacebook's share call, so RESULT_OK does not mean the
		// post was completed.
		Intent resultIntent = new Intent();
		int shareAppNo = 0;
		
		// Packages not listed here, such as the Kakao ones, keep shareAppNo 0, the same value as
		// SHARE_BAND.
		if(app.equals(COM_FACEBOOK_KATANA)) shareAppNo = SHARE_FACEBOOK;
		else if(app.equals(COM_NHN_ANDROID_BAND)) shareAppNo = SHARE_BAND;
		else if(app.equals(COM_TWITTER_ANDROID)) shareAppNo = SHARE_TWITTER;
		else if(app.equals(JP_NAVER_LINE_ANDROID)) shareAppNo = SHARE_LINE;
		else if(app.equals(SMS)) shareAppNo = SHARE_SMS;
		else if(app.equals(EMAIL)) shareAppNo = SHARE_EMAIL;
		
		resultIntent.putExtra("shareAppNo", shareAppNo);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
	}
	
	public void FB(View view){
		share(COM_FACEBOOK_KATANA);
	}
	
	public void Twitter(View view){
		share(COM_TWITTER_ANDROID);
	}
	
	public void Line(View view){
		share(JP_NAVER_LINE_ANDROID);
	}
	
	public void Band(View view){
		share(COM_NHN_ANDROID_BAND);
	}
	
	public void SMS(View view){
		// The "smsto:" URI names no recipient, and the body goes in the "sms_body" extra rather
		// than EXTRA_TEXT.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")); 
		intent.putExtra("sms_body", "[" + getIntent().getStringExtra(Intent.EXTRA_SUBJECT) + "]\n" + getIntent().getStringExtra(Intent.EXTRA_TEXT) + "\n" + getIntent().getStringExtra("url"));
		startActivity(intent);		
		
		Intent resultIntent = new Intent();
        resultIntent.putExtra("shareAppNo", SHARE_SMS);                
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
	}
	
	public void Email(View view){
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		// The "mailto:" URI names no recipient; only EXTRA_TEXT is filled, with the same combined
		// text that share() builds.
		intent.putExtra(Intent.EXTRA_TEXT, "[" + getIntent().getStringExtra(Intent.EXTRA_SUBJECT) + "]\n" + getIntent().getStringExtra(Intent.EXTRA_TEXT) + "\n" + getIntent().getStringExtra("url"));
		startActivity(intent);
		
		Intent resultIntent = new Intent();
        resultIntent.putExtra("shareAppNo", SHARE_EMAIL);                
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
	}
	
	public void textViewSetting(){
		// findViewById returns null for an id that is missing from the npshare layout, and the
		// setText call that follows would then throw.
		TextView text_view = (TextView) findViewById(R.id.npshare_title); text_view.setText( localeManager.getString(R.string.npshare_text));
		       text_view = (TextView) findViewById(R.id.npshare_line); text_view.setText(localeManager.getString(R.string.npshare_line));
		       text_view = (TextView) findViewById(R.id.npshare_band); text_view.setText(localeManager.getString(R.string.npshare_band));
		       text_view = (TextView) findViewById(R.id.npshare_facebook); text_view.setText(localeManager.getString(R.string.npshare_facebook));
		       text_view = (TextView) findViewById(R.id.npshare_sms); text_view.setText(localeManager.getString(R.string.npshare_sms));
		       text_view = (TextView) findViewById(R.id.npshare_twitter); text_view.setText(localeManager.getString(R.string.npshare_twitter));
		       text_view = (TextView) findViewById(R.id.npshare_email); text_view.setText(localeManager.getString(R.string.npshare_email));
	}
	
}
