/*
 * Hosts one or more WebViews for an in-app web page. onCreate reads the intent extras and lets the
 * overridable getURL and getViewType choose the address and layout. It then configures the web
 * view with the chrome client, the page client and an "Android" JavaScript bridge, and loads the
 * page by POST when post data was given or by GET with extra headers. webViewList works as a stack
 * whose last entry becomes currentWebView. Back navigation first walks the current view's history,
 * then pops stacked views through closeWindow, and only then leaves the activity. File choosing
 * and image picks return through onActivityResult, and picked images are uploaded in the
 * background and handed to the page by a JavaScript call.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callalin.npaccount.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.mdev.android.activity.NPActivity;
import kr.co.callalin.mdev.android.util.NXFileUtil;
import kr.co.callalin.mdev.android.view.NXProgressDialog;
import kr.co.callalin.mdev.android.web.NXWebChromeClient;
import kr.co.callalin.mdev.util.NXStringUtil;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.pref.NPCommonPrefCtl;
import kr.co.callalin.npaccount.session.NXToySessionManager;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.session.NXToySession;

public class NXToyWebActivity extends NPActivity {

    /**
     * View types choose the layout in initContentView: title (0) shows EXTRA_TITLE in a text view,
     * and no-title (1) has a back button instead.
     */
    public static final int WEBVIEW_VIEWTYPE_TITLE = 0;
    public static final int WEBVIEW_VIEWTYPE_NOTITLE = 1;
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_VIEW_TYPE = "viewType";
    public static final String EXTRA_POST_DATA = "postData";
    /**
     * When the extra is true, page loads carry session and device headers; when false, they carry
     * only locale and client id.
     */
    public static final String EXTRA_HAS_EXTRA_HEADERS = "hasExtraHeaders";
    protected int viewType;


    protected WebView currentWebView;
    protected String postData;
    private boolean hasExtraHeaders;

    protected LinearLayout webViewContainer;
    protected Button btnBack;
    protected Button btnClose;
    protected TextView tvTitle;
    /**
     * Stack of open web views, starting with the one configured in initWebView. A size above one
     * enables back navigation between views instead of leaving the activity.
     */
    protected ArrayList<WebView> webViewList;
    protected String url;

    protected NXToySessionManager sessionManager;
    protected NXToyLocaleManager localeManager;
    protected NPAccount npAccount;
    protected NPCommonPrefCtl commonPrefCtl;

    protected NXProgressDialog progressDialog;

    protected WebViewClient webviewClient;

    /**
     * Tag of the page element that asked for an image, kept from callGallery until the upload
     * result goes back to the page.
     */
    String tagId;

    protected NXWebChromeClient webChromeClient;

    /**
     * Set by the page client when a load fails and cleared when a new load starts; while it is
     * set, a finished page stays hidden.
     */
    boolean webViewErrorFlag;

    /**
     * Gallery picking is allowed only while this is true; NXToyCSActivity clears it when storage
     * permission is missing or refused.
     */
    protected boolean isPermission = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sessionManager = NXToySessionManager.getInstance(getApplicationContext());
        localeManager = NXToyLocaleManager.getInstance();
        npAccount = NPAccount.getInstance(this);
        commonPrefCtl = NPCommonPrefCtl.getInstance();

        progressDialog = new NXProgressDialog(this);
        webViewList = new ArrayList<WebView>();

        viewType = getIntent().getIntExtra(EXTRA_VIEW_TYPE, WEBVIEW_VIEWTYPE_TITLE);
        // getURL runs after the managers above are set, so overrides such as the customer service
        // one can read the session.
        url = getURL();
        postData = getIntent().getStringExtra(EXTRA_POST_DATA);
        hasExtraHeaders = getIntent().getBooleanExtra(EXTRA_HAS_EXTRA_HEADERS, false);

        // initContentView takes currentWebView from the layout, initWebView then configures and
        // pushes it, and loadData needs both steps done.
        initContentView();
        initWebView(currentWebView);
        loadData();

        WindowManager.LayoutParams param = getWindow().getAttributes();
        // The AND keeps only the inset-decor and fullscreen bits that were already set and clears
        // every other window flag.
        param.flags = param.flags & (WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(param);
    }

    protected String getURL() {
        return getIntent().getStringExtra(EXTRA_URL);
    }

    protected int getViewType() {
        return getIntent().getIntExtra(EXTRA_VIEW_TYPE, WEBVIEW_VIEWTYPE_TITLE);
    }

    protected void initContentView() {
        // Overwrites the value read in onCreate with the possibly overridden view type.
        viewType = getViewType();

        if (viewType == WEBVIEW_VIEWTYPE_TITLE) {
            setContentView(R.layout.web);

            String title = getIntent().getStringExtra(EXTRA_TITLE);

            tvTitle = (TextView) findViewById(R.id.tvWebtitle);

            if (NXStringUtil.isNotNull(title)) {
                tvTitle.setText(title);
            }
        } else if (viewType == WEBVIEW_VIEWTYPE_NOTITLE) {
            setContentView(R.layout.commonweb);
            btnBack = (Button) findViewById(R.id.btnBack);
        }

        webViewContainer = (LinearLayout) findViewById(R.id.webViewContainer);

        currentWebView = (WebView) findViewById(R.id.npcommon_webview);

        btnClose = (Button) findViewById(R.id.btnClose);

    }


    protected void initWebView(WebView webView) {
        webChromeClient = new NXToyBaseChromeClient(this, this);
        // Pages are fetched from the network rather than from the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Multiple window support lets window-open requests from pages reach the chrome client.
        webView.getSettings().setSupportMultipleWindows(true);

        webView.getSettings().setDomStorageEnabled(true); // HTML5 DOM storage
        webView.getSettings().setDatabaseEnabled(true); // HTML5

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW); // the page reaches the "Android" interface below

        // Taken from the overridable getWebViewClient so subclasses can supply their own.
        // closeWindow casts it to NXToyBaseWebViewClient, so replacements have to extend that
        // class.
        webviewClient = getWebViewClient();

        webView.setWebViewClient(webviewClient);
        webView.addJavascriptInterface(new WebViewJavaScriptInterface(this, this), "Android");
        webView.setWebChromeClient(webChromeClient);

        WebSettings webSetting = webView.getSettings();
        webSetting.setUseWideViewPort(true); // 화면 사이즈 맞추기 허용 여부
        webSetting.setLoadWithOverviewMode(true); // 화면 사이즈 맞추기 허용 여부

        // Each configured view is pushed, and the latest one becomes current.
        webViewList.add(webView);
        currentWebView = webView;

    }

    private void loadData() {
        progressDialog.show();

        if (NXStringUtil.isNotNull(postData)) {
            // The POST path sends the UTF-8 body without the extra headers; only the GET path
            // carries them.
            currentWebView.postUrl(this.url, postData.getBytes(Charset.forName("UTF-8")));
        } else {
            currentWebView.loadUrl(this.url, getToyExtraHeader());
        }
    }

    /**
     * Builds a new map on each call, so callers may remove entries without affecting later loads.
     * Example without extra headers: locale ko_KR becomes x-toy-locale ko-KR.
     */
    final Map<String, String> getToyExtraHeader() {
        Map<String, String> extraheader = new HashMap<String, String>();
        String localeCode = npAccount.getLocale().getLocaleCode();

        if (hasExtraHeaders) {
            NXToySession session = sessionManager.getSession();
            extraheader.put("x-toy-npsn", String.valueOf(session.getNpsn()));
            extraheader.put("x-toy-nptoken", session.getNptoken());
            extraheader.put("x-toy-npacode", session.getNpaCode());

            extraheader.put("x-toy-country", npAccount.getCountry().getCountryCode());
            extraheader.put("x-toy-language", localeCode);

            extraheader.put("x-toy-os", "Android_" + android.os.Build.VERSION.RELEASE);
        } else {
            extraheader.put("x-toy-locale", localeCode.replace("_", "-"));
            extraheader.put("x-toy-client-id", commonPrefCtl.getServiceClientId());
        }

        return extraheader;
    }


    public WebViewClient getWebViewClient() {
        return new NXToyBaseWebViewClient(this);
    }


    public void onCloseBtnClick(View view) {
        // Clears the stack before finishing; onDestroy then has no views left to tear down.
        webViewList.clear();
        finish();
    }


    /**
     * Same steps as onBackPressed: ignored while the progress dialog shows, then the current
     * view's history, then closing a stacked view, then leaving the activity.
     */
    public void onBackBtnClick(View view) {
        if (null != progressDialog) {
            if (progressDialog.isShowing()) {
                return;
            }
        }

        if (currentWebView.canGoBack()) {
            currentWebView.goBack();
        } else if (webViewList.size() > 1) {
            closeWindow();
        } else {
            webViewList.clear();
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (null != progressDialog) {
            if (progressDialog.isShowing()) {
                return;
            }
        }

        if (currentWebView.canGoBack()) {
            currentWebView.goBack();
        } else if (webViewList.size() > 1) {
            closeWindow();
        } else {
            webViewList.clear();
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {

        WebView webView;
        // Each view in the stack is stopped, blanked, cleared and destroyed, and the container is
        // emptied before each one.
        for (int i = 0; i < webViewList.size(); i++) {
            if (null != webViewContainer) {
                webViewContainer.removeAllViews();
            }

            webView = webViewList.get(i);
            webView.stopLoading();
            webView.loadUrl("about:blank");
            webView.clearCache(true);
            webView.destroyDrawingCache();
            webView.removeAllViews();
            webView.destroy();
        }

        webViewList.clear();
        super.onDestroy();
    }

    /**
     * 현재 페이지를 닫고, 이전 페이지로 돌아간다.
     */
    protected void closeWindow() {
        try {

            // Example: with views A and B in the list, B is removed from the list, torn down and
            // taken out of the container; then A becomes current and is added to the container.
            // Any exception is caught and printed.
            webViewList.remove(webViewList.size() - 1);
            currentWebView.stopLoading();
            currentWebView.loadUrl("about:blank");
            currentWebView.clearCache(true);
            currentWebView.destroyDrawingCache();
            currentWebView.removeAllViews();
            webViewContainer.removeView(currentWebView);

            currentWebView.destroy();

            // 지운 페이지가 새롭게 시작된 팝업창이면, 바로 직전에 오픈된 팝업창이 webViewList의 마지막 페이지가 된다.
            currentWebView = webViewList.get(webViewList.size() - 1);
            webViewContainer.addView(currentWebView);

            ((NXToyBaseWebViewClient) webviewClient).checkCanGoBack(currentWebView, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result code 10002 routes the picked image to uploadImage in onActivityResult.
     */
    public void callGallery(String tagId) {
        if (isPermission) {
            this.tagId = tagId;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "Select Image"), 10002);
        } else {
            showPermissionDenyMsgToast();
        }
    }

    public void showPermissionDenyMsgToast() {
        Toast.makeText(this, String.format("[%s] %s", localeManager.getString(R.string.npres_runtime_permission_group_storage), localeManager.getString(R.string.npres_runtime_permission_message_after)), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        npAccount.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri[] results = null;

        // From Lollipop on, file chooser results go to the path callback; earlier versions use the
        // single-uri upload message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The callback receives null on cancel or missing data, and is then cleared.
            if (requestCode == NXWebChromeClient.FILE_CHOOSER_REQUEST_CODE && webChromeClient.getFilePathCallback() != null) {
                if (resultCode == Activity.RESULT_OK) {
                    if (intent != null) {
                        String dataString = intent.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }

                if (webChromeClient.getFilePathCallback() != null) {
                    webChromeClient.getFilePathCallback().onReceiveValue(results);
                    webChromeClient.setFilePathCallback(null);
                }

            } else if (requestCode == 10002) {
                // Only a successful pick with data is uploaded; a cancel does nothing.
                if (resultCode == Activity.RESULT_OK && intent != null && intent.getData() != null) {
                    uploadImage(intent.getData());
                }
            } else {
                super.onActivityResult(requestCode, resultCode, intent);
            }

        } else {
            // Before Lollipop, results that are not RESULT_OK are ignored altogether, including
            // the pending upload message.
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == NXWebChromeClient.FILE_CHOOSER_REQUEST_CODE) {
                    if (webChromeClient.getUploadMessage() != null) {
                        Uri uri = null;
                        if (intent != null) {
                            if (resultCode == Activity.RESULT_OK) {
                                uri = intent.getData();
                            }
                        }
                        webChromeClient.getUploadMessage().onReceiveValue(uri);
                        webChromeClient.setUploadMessage(null);
                    }
                } else if (requestCode == 10002) {
                    Uri uri = null;
                    if (intent != null) {
                        if (resultCode == Activity.RESULT_OK) {
                            uri = intent.getData();
                        }
                    }

                    if (uri != null) {
                        uploadImage(uri);

                    }
                } else {
                    if (webChromeClient.getUploadMessage() != null) {
                        webChromeClient.getUploadMessage().onReceiveValue(null);
                        webChromeClient.setUploadMessage(null);
                    }
                }
            }
        }
    }

    private void uploadImage(Uri uri) {
        // The file from uriToFile is read off the main thread by the task.
        File file = NXFileUtil.uriToFile(getApplicationContext(), uri);
        new ImageUpLoadTask(file).execute();
    }

    /**
     * An empty text for other codes makes the page client show an alert with the description
     * instead of a toast.
     */
    public String getWebViewClientErrorText(int errorCode) {
        String errorMsg = "";
        switch (errorCode) {
            case WebViewClient.ERROR_CONNECT:
            case WebViewClient.ERROR_HOST_LOOKUP:
            case WebViewClient.ERROR_UNKNOWN:
                errorMsg = localeManager.getString(R.string.npres_check_network);
                break;
            default:
                errorMsg = "";
                break;
        }

        return errorMsg;
    }

    /**
     * Posts the picked image to the page server, then hands the page the image's address under
     * the tag of the input that asked for it (tagId).
     */
    class ImageUpLoadTask extends AsyncTask<Void, Void, String> {
        private final File file;

        ImageUpLoadTask(File file) {
            this.file = file;
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection connection = null;
            try {
                // Streams the file as the raw request body in 8192-byte chunks, then reads the
                // reply body as UTF-8 text and uses it as the image address. A status other than
                // 200, or any exception, gives null.
                connection = (HttpURLConnection) new URL(NXToyRequestType.getPageServerURL() + "/upload").openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                InputStream in = new FileInputStream(file);
                OutputStream out = connection.getOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.close();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                in = connection.getInputStream();
                for (int n; (n = in.read(buffer)) > 0; ) {
                    reply.write(buffer, 0, n);
                }
                in.close();
                return reply.toString("UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(String imageUrl) {
            // Null means the upload failed, and the user gets the network check message.
            if (imageUrl == null) {
                Toast.makeText(NXToyWebActivity.this, localeManager.getString(R.string.npres_check_network), Toast.LENGTH_SHORT).show();
            } else {
                // Calls the page's onImageUploaded with the tag and address as quoted string
                // arguments.
                currentWebView.loadUrl("javascript:onImageUploaded('" + tagId + "','" + imageUrl + "')");
            }
        }
    }
}
