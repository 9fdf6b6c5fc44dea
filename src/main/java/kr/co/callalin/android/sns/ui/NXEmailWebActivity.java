/*
 * Shows a web page whose URL arrives in the "url" extra, sending an x-toy-locale header with the
 * first load and with every link the page follows. onCreate reads the URL, inflates the layout and
 * configures the WebView before loadData runs, since loading uses the view and its client. The
 * nested client shares state with the activity: it toggles the progress dialog, the back and close
 * buttons, and webViewErrorFlag, which decides whether the WebView is shown after a load. Back
 * navigation walks the WebView history before leaving the screen and is blocked while a page is
 * loading.
 */
package kr.co.callalin.android.sns.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.callalin.npaccount.R;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.android.sns.util.NXLocalizedStringWrapper;
import kr.co.callalin.mdev.android.activity.NPActivity;
import kr.co.callalin.mdev.android.view.NXProgressDialog;
import kr.co.callalin.mdev.util.NXStringUtil;
import kr.co.callalin.toy.api.request.tools.platforminfo.NXToyPlatformInfo;

/**
 * 회원 가입 WebView 화면
 */
public class NXEmailWebActivity extends NPActivity {
    /**
     * Intent extra key read by getURL; NPEmailSignUpActivity sets it when opening the terms page.
     */
    public static final String EXTRA_URL = "url";
    protected WebView webView;
    protected String url;
    protected Button btnBack;
    protected Button btnClose;
    protected NXProgressDialog progressDialog;
    protected WebViewClient webviewClient;
    boolean webViewErrorFlag;
    protected NXLocalizedStringWrapper stringWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new NXProgressDialog(this);
        stringWrapper = new NXLocalizedStringWrapper(getApplication());


        this.url = getURL();
        initContentView();
        initWebView();
        loadData();
    }

    protected String getURL() {
        return getIntent().getStringExtra(EXTRA_URL);
    }
    protected void initContentView() {
        setContentView(R.layout.commonweb);
        btnBack = (Button) findViewById(R.id.btnBack);
        webView = (WebView) findViewById(R.id.npcommon_webview);
        btnClose = (Button) findViewById(R.id.btnClose);
    }

    protected void initWebView() {
        // JavaScript is on, and scripts may open windows without a user gesture.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(getWebViewClient());
        WebSettings webSettings = webView.getSettings();
        // Wide viewport together with overview mode fits the page to the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
    }


    private void loadData() {
        // The dialog is shown before loading; onPageFinished dismisses it.
        progressDialog.show();
        webView.loadUrl(this.url,getToyExtraHeader());
    }

    final Map<String, String> getToyExtraHeader() {
        Map<String, String> headers = new HashMap<String, String>();
        // Underscores in the locale code become hyphens, so "ja_JP" is sent as "ja-JP".
        headers.put("x-toy-locale", NXToyPlatformInfo.getDefaultPlatformInfo().getLocale().getLocaleCode().replace("_", "-"));
        return headers;
    }

    public WebViewClient getWebViewClient() {
        // A new client is created and stored on each call; it holds this activity to reach its
        // views, dialog and error flag.
        webviewClient = new NXToyBaseWebViewClient(NXEmailWebActivity.this);
        return webviewClient;
    }

    public void onCloseBtnClick(View v) {
        finish();
    }

    public void onBackBtnClick(View v) {
        // Only moves back in page history; the button does nothing when there is no history.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    public void onBackPressed() {
        // Back is ignored while the progress dialog shows; otherwise it steps back through history
        // and leaves the screen only when there is none.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        if (webView.canGoBack() == true) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public String getWebViewClientErrorText(int errorCode) {

        String errorText = "";

        // Only host lookup, connect and unknown errors map to the network message. Every other
        // code returns an empty string, which makes onReceivedError show a dialog titled with the
        // error description instead of a toast.
        switch (errorCode) {
            case WebViewClient.ERROR_HOST_LOOKUP:
            case WebViewClient.ERROR_CONNECT:
            case WebViewClient.ERROR_UNKNOWN:
                errorText = stringWrapper.getString( R.string.npres_check_network);
                break;
            case WebViewClient.ERROR_AUTHENTICATION:
            case WebViewClient.ERROR_BAD_URL:
            case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
            case WebViewClient.ERROR_FILE:
            case WebViewClient.ERROR_FILE_NOT_FOUND:
            case WebViewClient.ERROR_IO:
            case WebViewClient.ERROR_PROXY_AUTHENTICATION:
            case WebViewClient.ERROR_REDIRECT_LOOP:
            case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
            case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
            default:
                break;
        }

        return errorText;
    }

    public class NXToyBaseWebViewClient extends WebViewClient{

        final NXEmailWebActivity activity;

        public NXToyBaseWebViewClient(NXEmailWebActivity activity){
            this.activity = activity;
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // Each load starts free of the last one's error, so a page that loads shows again.
            activity.webViewErrorFlag = false;

            // Close and back are hidden during loading and restored in onPageFinished.
            activity.btnClose.setVisibility(View.GONE);

            if(activity.btnBack != null) {
                activity.btnBack.setVisibility(View.GONE);
            }

            // No dialog is shown on an activity that is already finishing.
            if(!activity.isFinishing()) {

                activity.progressDialog.show();
            }
        }

        public void onPageFinished(WebView view, String url) {

            // The buttons come back only if the dialog is still showing; once it has been
            // dismissed, later finish callbacks leave them as they are.
            if(activity.progressDialog != null && activity.progressDialog.isShowing()) {

                activity.progressDialog.dismiss();
                activity.btnClose.setVisibility(View.VISIBLE);
                checkCanGoBack(view, url);

            }

            // webViewErrorFlag is set by this load's error and cleared when the next load starts;
            // a failed load leaves the WebView hidden.
            if(activity.webViewErrorFlag == false) {
                view.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Loads the link itself through loadUrl so the locale header goes with every navigation.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            activity.webView.loadUrl(url, activity.getToyExtraHeader());
            // Returning true tells the WebView the load is handled here, so it does not load the
            // URL again without the header.
            return true;
        }


        /**
         * WebViewClient 에러 처리
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            Log.e("WebViewERROR", "errorCode " + errorCode + " description " + description + " url " + failingUrl);

            activity.webViewErrorFlag = true;
            // Hiding the view keeps the failed page out of sight until a later load succeeds.
            view.setVisibility(View.GONE);

            final String errorText = activity.getWebViewClientErrorText(errorCode);
            // A network error gets a short toast; any other code gets a dialog whose confirm
            // button only closes it.
            if(NXStringUtil.isNotNull(errorText)) {
                Toast.makeText(activity.getApplicationContext(), errorText, Toast.LENGTH_SHORT).show();
            } else {
                new AlertDialog.Builder(activity)
                        .setTitle(description)
                        .setPositiveButton(activity.stringWrapper.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create()
                        .show();
            }
        }

        public void checkCanGoBack(WebView webView, String url) {

            // Only ever shows the back button; onPageStarted is what hides it again.
            if(webView.canGoBack()) {

                if(activity.btnBack != null) {

                    activity.btnBack.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
