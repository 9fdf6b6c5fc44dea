/*
 * Hosts a help-center page in a WebView and lets that page upload an image picked from the device.
 * onCreate loads the URL from the "url" extra. Each file request from the page, whatever its entry
 * point, is stored in one of two callback fields before an ACTION_GET_CONTENT chooser opens.
 * onActivityResult answers the stored callback and clears it. Back first walks the WebView
 * history, then closes the activity.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.activity.NPActivity;
import kr.co.callalin.mdev.android.view.NXProgressDialog;
import kr.co.callalin.npaccount.NPAccount;

public class NXToyHelpCenterActivity extends NPActivity {
    NXProgressDialog progressDialog;
    private WebView wv;
    /**
     * Request code for the image chooser; onActivityResult ignores results with any other code.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;
    /**
     * Single-Uri callback set by the openFileChooser overloads; it stays null when the array form
     * is in use.
     */
    ValueCallback<Uri> mUploadMessage;
    /**
     * Array callback set by onShowFileChooser; onActivityResult answers it and resets it to null.
     */
    ValueCallback<Uri[]> mFilePathCallback;
    private NPAccount npAccount;

 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helpcenter);
        npAccount = NPAccount.getInstance(this);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        wv = (WebView) findViewById(R.id.nphelpcenter_webview);
        wv.setWebViewClient(new NPHelpCenterWebViewClient());
        wv.setWebChromeClient(new WebChromeClient()
        {
            // These three overloads have no @Override, so only a WebView that looks them up by
            // name calls them; all of them store the callback and open the same chooser.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                mUploadMessage = valueCallback;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                mUploadMessage = valueCallback;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                mUploadMessage = valueCallback;
                openImageChooserActivity();
            }

            // Android 5.0 and later ask here instead of openFileChooser.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mFilePathCallback = filePathCallback;
                openImageChooserActivity();
                // Returning true tells the WebView this activity owns the callback, so
                // onActivityResult must call it even on cancel.
                return true;
            }

            // Lets the user pick an image; the result arrives in onActivityResult.
            private void openImageChooserActivity() {
                Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
                chooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
                chooserIntent.setType("image/*");
                startActivityForResult(Intent.createChooser(chooserIntent, null), FILECHOOSER_RESULTCODE);
            }
        });
        wv.setVerticalScrollbarOverlay(true);
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // The dialog is built here but not shown in this class; onBackPressed still checks
        // isShowing before acting.
        progressDialog = new NXProgressDialog(this);

        wv.loadUrl(url);

    }


    private class NPHelpCenterWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false keeps every link navigation inside this WebView instead of handing
            // it to another app.
            return false;
        }

    }

    /**
     * Closes the help center; the View parameter gives it the click-handler signature.
     */
    public void helpCenterClose(View v)
    {
        finish();
    }

    @Override
    public void onBackPressed() {
        // While the progress dialog is showing, back presses are ignored.
        if(progressDialog == null || !progressDialog.isShowing())
        {
            if(wv.canGoBack() == true)
            {
                wv.goBack();
            }
            else
            {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(requestCode==FILECHOOSER_RESULTCODE)
        {
            if (null != mFilePathCallback) {
                // Passes null when the user cancelled, no data came back, or no Uri was picked;
                // otherwise a one-element array. An answer is needed either way, or the page
                // cannot request a file again.
                mFilePathCallback.onReceiveValue(data == null || resultCode != RESULT_OK || data.getData() == null ? null
                        : new Uri[]{data.getData()});
                mFilePathCallback = null;
            }
            if (null == mUploadMessage) {
                return;
            }
            // The single-Uri path checks only for missing data and a non-OK result, so a null Uri
            // from a successful result is passed through unchanged.
            Uri result = data == null || resultCode != RESULT_OK ? null
                    : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        }
    }
}
