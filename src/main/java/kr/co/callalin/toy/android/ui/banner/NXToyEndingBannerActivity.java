/*
 * Shows the game's ending banner: it builds an NXToyBanner from the "endingBanner" JSON extra,
 * fills in any missing image or button data with localized defaults and a bundled image, and sends
 * each tap to NXBannerManager.clickEndingBanner with a source code of 1 for the image, 2 for the
 * custom button, and 3 for back or the end-game button. The quit label is set again on resume and
 * on configuration change, so it follows the current locale strings.
 */
package kr.co.callalin.toy.android.ui.banner;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.callalin.npaccount.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import kr.co.callalin.mdev.android.activity.NPActivity;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.banner.NXBannerManager;
import kr.co.callalin.toy.api.result.model.NXToyBanner;

public class NXToyEndingBannerActivity extends NPActivity {
	private NXToyLocaleManager localeManager;

	/**
	 * After onCreate this is never null; if no banner was parsed, a default one is built.
	 */
	NXToyBanner endingBanner;
	
	NXBannerManager bannerManager;	
	
	@Override
	public void onBackPressed() {
		// Code 3 is reported before the default back handling runs; the end-game button also comes
		// through here.
		bannerManager.clickEndingBanner(this,endingBanner,3);
		
		super.onBackPressed();
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.endingbanner);
		
		localeManager =	NXToyLocaleManager.getInstance();
		bannerManager = NXBannerManager.getInstance(getApplicationContext());
		textViewSetting();
		ImageView iv = (ImageView)findViewById(R.id.npendingbanner_img);
		Button btn = (Button)findViewById(R.id.npendingbanner_custom_btn);
		LinearLayout endgamebtn = (LinearLayout)findViewById(R.id.npendingbanner_endgame_btn);
		
		
		String json = getIntent().getStringExtra("endingBanner");
		
		// An empty extra means no banner was sent, and parsing is skipped.
		if(!json.equals("")){
			Gson gson = new Gson();
			endingBanner = gson.fromJson(json, NXToyBanner.class);
		}
		
		// With no parsed banner, every field comes from localized defaults and the bundled image
		// is shown.
		if(endingBanner == null ){
			endingBanner = new NXToyBanner();
			endingBanner.buttonText = localeManager.getString(R.string.npendingbanner_btn_text);
			endingBanner.imgLandType = 0;
			endingBanner.imgLandURL = localeManager.getString(R.string.npendingbanner_img_landurl);
			endingBanner.imgURL = "";
			endingBanner.landType = 0;
			endingBanner.landURL = localeManager.getString(R.string.npendingbanner_btn_landurl);
			
			iv.setImageResource(R.drawable.endingbanner_default_72);
			btn.setText(endingBanner.buttonText);
			
		}else{
			
			// A missing image URL switches to the bundled image and resets the image link to the
			// default, so a tap on it still has a target.
			if(endingBanner.imgURL == null || endingBanner.imgURL.equals("")){
				endingBanner.imgLandType = 0;
				endingBanner.imgLandURL = localeManager.getString(R.string.npendingbanner_img_landurl);
				endingBanner.imgURL = "";
				
				iv.setImageResource(R.drawable.endingbanner_default_72);
			}else{
				
				// ImageLoader ignores init once it is already initialized, so the old instance is
				// destroyed first; the disk-cache options then take effect.
				if(ImageLoader.getInstance().isInited()){
					ImageLoader.getInstance().destroy();
				}
				
				DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc(true).build();
				ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.getApplicationContext()).defaultDisplayImageOptions(options).build();
				
				ImageLoader.getInstance().init(config);
				ImageLoader.getInstance().displayImage(endingBanner.imgURL,iv,options);
			}
			
			// A missing button label resets the label and its link together, so the default label
			// always opens the default link.
			if(endingBanner.buttonText == null ||  endingBanner.buttonText.equals("")){
				endingBanner.landType = 0;
				endingBanner.buttonText = localeManager.getString(R.string.npendingbanner_btn_text);
				endingBanner.landURL = localeManager.getString(R.string.npendingbanner_btn_landurl);
				btn.setText(endingBanner.buttonText);
			}else{
				btn.setText(endingBanner.buttonText);
			}
		}
		
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bannerManager.clickEndingBanner(NXToyEndingBannerActivity.this, endingBanner, 1);
			}
		});

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bannerManager.clickEndingBanner(NXToyEndingBannerActivity.this, endingBanner, 2);
			}
		});
		
		endgamebtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// This takes the same path as the back key, so it reports code 3 and closes.
				NXToyEndingBannerActivity.this.onBackPressed();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		textViewSetting();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		textViewSetting();
	}
	
	/**
	 * The label is read from the locale manager each time, so it reflects the current language.
	 */
	public void textViewSetting()
	{
		TextView tv = (TextView)findViewById(R.id.npendingbanner_go_text_tv);
		tv.setText(localeManager.getString(R.string.quit_game));
	}
}
