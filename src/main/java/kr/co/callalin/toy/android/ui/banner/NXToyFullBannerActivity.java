package kr.co.callalin.toy.android.ui.banner;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callalin.npaccount.R;

import java.util.List;

import kr.co.callalin.mdev.android.activity.NPActivity;
import kr.co.callalin.mdev.android.view.NXProgressDialog;
import kr.co.callalin.mdev.util.NXDateUtil;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.banner.NXBannerManager;
import kr.co.callalin.toy.api.result.NXToyBannerListResult;
import kr.co.callalin.toy.api.result.model.NXToyBanner;

public class NXToyFullBannerActivity extends NPActivity {

	private WebView wv;
	private ImageView ivClose;
	private LinearLayout llToggle;
	/**
	 * This row's visibility is the toggle state: GONE means off.
	 */
	LinearLayout llToggleStatus;
	private LinearLayout llGo;
	private TextView tvGoText;
	protected NXProgressDialog progressDialog;
	
	/**
	 * Parsed once in onCreate and shared by all handlers through currentBannerIdx.
	 */
	List<NXToyBanner> bannerList;
	
	/**
	 * Starts at 0 and only grows; a value equal to the list size means the last banner has been
	 * passed.
	 */
	int currentBannerIdx;
	
	NXBannerManager bannerManager;
	NPAccount npAccount;
	
	@Override
	public void onBackPressed() {
		// Back is ignored while the progress dialog is showing.
		if(progressDialog != null && progressDialog.isShowing() == true){
			return;
		}
		// Example: with 3 banners at index 2, the index becomes 3, which is not below the size, so
		// the activity is dismissed.
		currentBannerIdx++;
		if (currentBannerIdx < bannerList.size()) {
			loadBanner();
		} else{
			npAccount.dismissBannerActivity(this);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.banner);
		
		currentBannerIdx = 0;
		
		npAccount = NPAccount.getInstance(this);
		bannerManager = NXBannerManager.getInstance(this);
		wv =(WebView)findViewById(R.id.npbanner_webview);
		wv.setWebViewClient(new NPBannerWebViewClient());
		wv.setVerticalScrollbarOverlay(true);
		wv.setBackgroundColor(Color.DKGRAY);
		WebSettings ws = wv.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		{
			progressDialog = new NXProgressDialog(this);
		}
		
		String json = getIntent().getStringExtra("NPGetBannerListResultSet");
		
		Gson gson = new Gson();
		
		// loadBanner reads index 0 at the end of onCreate, so the list must hold at least one
		// banner.
		NXToyBannerListResult.ResultSet bannerListResult = gson.fromJson(json, NXToyBannerListResult.ResultSet.class);
		
		bannerList = bannerListResult.bannerList;
		
		
		ivClose = (ImageView)findViewById(R.id.npbanner_close_iv);
		ivClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentBannerIdx++;
				if (currentBannerIdx < bannerList.size()) {
					loadBanner();
				} else{
					npAccount.dismissBannerActivity(NXToyFullBannerActivity.this);
				}
			}
		});
		
		llToggleStatus = (LinearLayout)findViewById(R.id.npbanner_toggle_status_ll);
		llToggle = (LinearLayout)findViewById(R.id.npbanner_toggle_ll);
		llToggle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index is checked so the toggle does nothing once the index has passed the
				// last banner.
				if (currentBannerIdx < bannerList.size()) {
					if (llToggleStatus.getVisibility() == View.GONE /*끄기*/) {
						toggleOn();
						Toast.makeText(NXToyFullBannerActivity.this, NXToyLocaleManager.getInstance().getString(R.string.dont_show_today), Toast.LENGTH_SHORT).show();
						// Turning the toggle on stores today's date as yyyyMMdd for this banner's
						// sn; turning it off stores an empty string.
						bannerManager.setNotShowDateForBanner(bannerList.get(currentBannerIdx).sn, NXDateUtil.getCurrentTimeFormat("yyyyMMdd"));
					} else {
						toggleOff();
                        bannerManager.setNotShowDateForBanner(bannerList.get(currentBannerIdx).sn, "");
					}
				}
			}
		});
		
		llGo = (LinearLayout)findViewById(R.id.npbanner_go_ll);
		llGo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bannerManager.clickBanner(NXToyFullBannerActivity.this, bannerList.get(currentBannerIdx));
			}
		});
		tvGoText = (TextView)findViewById(R.id.npbanner_go_text_tv);
		
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		
		// The go label is capped at half the screen width in pixels.
		tvGoText.setMaxWidth((int)(screenWidth*0.5));
		
		loadBanner();
	}
	
	final void loadBanner() {
		// the image URL goes into an HTML attribute, so it is escaped first
		wv.loadDataWithBaseURL(null,
				String.format(formattedHtml,
						TextUtils.htmlEncode(bannerList.get(currentBannerIdx).imgURL)), "text/html",
				"UTF8", null);
		
		// Each banner starts with the toggle off, whatever date was stored for it earlier.
		toggleOff();
		
		if (bannerList.get(currentBannerIdx).buttonText != null
				&& !bannerList.get(currentBannerIdx).buttonText.equals("")) {
			llGo.setVisibility(View.VISIBLE);
			tvGoText.setText(bannerList.get(currentBannerIdx).buttonText);
		} else {
			// INVISIBLE hides the go button but keeps its space in the layout.
			llGo.setVisibility(View.INVISIBLE);
		}
	}
	
	final void toggleOn() {
		llToggleStatus.setVisibility(View.VISIBLE);
		llToggle.setBackgroundResource(R.drawable.toggle_bg_t);
	}
	
	final void toggleOff() {
		llToggleStatus.setVisibility(View.GONE);
		llToggle.setBackgroundResource(R.drawable.toggle_bg_n);
	}
	
	private String formattedHtml = "<html><head>" +
			"<meta name=\"viewport\" content=\"initial-scale=1.0,minimum-scale=1.0,maximum-scale=1.0\">" +
			"</head><body style='margin:0;padding:0; background-color:darkgray;'>" +
			"<script>function c(){document.location.href='npbanner://clickimg';}</script>" +
			"<style type='text/css'>img { width: 100%% ; height: auto; }</style>" +
			"<img onclick='c()' src=\"%s\"/>" +
			"</body></html>";
	
	class NPBannerWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("npbanner://")) {
				bannerManager.clickBanner(NXToyFullBannerActivity.this, bannerList.get(currentBannerIdx));
				return true;
			}
			return false;
		}
		
	}
}
