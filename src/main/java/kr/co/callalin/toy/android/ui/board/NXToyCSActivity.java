/*
 * Customer service screen built on NXToyWebActivity. It opens the page server's auth address
 * carrying the client id, the session npsn and token and a /cc redirect, and it uses the no-title
 * layout. Right after creation it asks for external storage read permission, which sets the
 * isPermission flag that gallery picking checks. Its web view client passes only main-frame errors
 * of the newer error callback on to the base handling. The three string builders return JSON
 * holding locale and device data with the "meta" extra, the e-mail account id for e-mail logins,
 * and language with country.
 */
package kr.co.callalin.toy.android.ui.board;

import android.Manifest;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kr.co.callalin.mdev.android.NXCallback;
import kr.co.callalin.mdev.android.NXError;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionManager;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.toy.api.request.NXToyRequestType;

import org.json.JSONException;
import org.json.JSONObject;

public class NXToyCSActivity extends NXToyWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the first page load has already begun while the request is
        // pending; isPermission keeps its initial true until a callback changes it.
        checkPermission();
    }

    @Override
    protected int getViewType() {
        return WEBVIEW_VIEWTYPE_NOTITLE;
    }

    @Override
    public String getURL() {

        // The base onCreate calls this after the managers are set, so the session can be read
        // here. Resulting shape: <page
        // server>/auth?client_id=C&npsn=N&np_token=T&redirect_uri=/cc.
        return NXToyRequestType.getPageServerURL() + "/auth?client_id=" + commonPrefCtl.getServiceClientId() + "&npsn=" + sessionManager.getSession().getNpsn() + "&np_token=" + sessionManager.getSession().getNptoken() + "&redirect_uri=/cc";
    }

    @Override
    protected void initContentView() {
        super.initContentView();
    }


    @Override
    public WebViewClient getWebViewClient() {
        return new NXToyBaseWebViewClient(this) {

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only the page itself failing hides it; a failed image or script of the page does not.
                if (request.isForMainFrame()) {
                    // Goes to the four-argument handler inherited from NXToyBaseWebViewClient,
                    // which hides the view and shows a toast or an alert.
                    onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                }
            }

        };
    }

    final String getMetaInfo() {
        String metaInfo = getIntent().getStringExtra("meta");
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("language", npAccount.getLocale().getLocaleCode());
            jObj.put("country", npAccount.getCountry().getCountryCode());

            jObj.put("os", "Android " + Build.VERSION.RELEASE);
            jObj.put("device", android.os.Build.MODEL);
            jObj.put("sdk", "1.3.28");

            // A missing or empty extra gives an empty object. A non-JSON extra throws
            // JSONException, which is printed; gameMetaInfo is then left out while the keys put
            // before it stay.
            if (metaInfo == null || metaInfo.equals("")) {
                jObj.put("gameMetaInfo", new JSONObject());
            } else {
                jObj.put("gameMetaInfo", new JSONObject(metaInfo));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jObj.toString();
    }

    final String getEmailAddress() {
        JSONObject jsonObject = new JSONObject();

        try {

            // login type 4 is the e-mail login
            if (npAccount.getLoginType() == NPAccount.LOGIN_TYPE_EMAIL) {
                // Other login types get an empty string, so the page sees the key either way
                // unless the session lookup throws.
                jsonObject.put("emailAddr", sessionManager.getSession().getAccountId());
            } else {
                jsonObject.put("emailAddr", "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    final String getLanguage() {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("language", npAccount.getLocale().getLocaleCode());
            jObj.put("country", npAccount.getCountry().getCountryCode());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jObj.toString();
    }

    private void checkPermission() {
        NXRuntimePermissionManager permissionManager = NXRuntimePermissionManager.getInstance();
        String storagePermission = Manifest.permission.READ_EXTERNAL_STORAGE;
        // The permission is requested only when the manifest declares it; otherwise gallery
        // picking is turned off. Request code 100002 differs from the gallery result code 10002
        // used in the base activity.
        if (permissionManager.isPermissionFromManifest(this, storagePermission)) {
            npAccount.requestPermissions(this, new String[]{storagePermission}, 100002, null, new NXCallback() {
                @Override
                public void onSuccess() {
                    // Success re-checks the actual grant, so a success without the grant leaves
                    // the flag unchanged.
                    if (permissionManager.checkPermission(NXToyCSActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        isPermission = true;
                    }
                }

                @Override
                public void onFail(NXError err) {
                    isPermission = false;
                }

                @Override
                public void onFinish() {

                }
            });
        } else {
            isPermission = false;
        }


    }


}
