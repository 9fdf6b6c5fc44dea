/*
 * Collects an ID and password and, depending on the mode the caller passed, either fetches an npSN
 * or logs in, returning the outcome to the calling activity as JSON extras. A login goes through
 * sleepAfterNXLogin, which waits on a worker thread and then calls nxLogin on the main thread;
 * LoginListener hands the answer to LoginResultHandler on the main thread. For error 2012 the user
 * may go to a real-name check: processGoNXAuth builds a session from the login result, requests an
 * encrypted token, and opens a web page for a result, after which onActivityResult logs in again
 * on RESULT_OK. The shared progress dialog blocks Back while it shows, and the ID of the last
 * successful login is kept in shared preferences and refilled on every resume.
 */
package com.callalin.android.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.activity.NPActivity;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.NXProgressDialog;
import kr.co.callalin.mdev.util.NXJsonUtil;
import kr.co.callalin.mdev.util.NXStringUtil;
import kr.co.callalin.toy.api.request.NXToyEncryptForNXKRealNameAuthentication;
import kr.co.callalin.toy.api.request.NXToyGetNpsnRequest;
import kr.co.callalin.toy.api.request.NXToyLoginRequest;
import kr.co.callalin.toy.api.request.NXToyRequestListener;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.request.tools.platforminfo.NXToyPlatformInfo;
import kr.co.callalin.toy.api.result.NXToyEncryptResult;
import kr.co.callalin.toy.api.result.NXToyLoginResult;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.app.NXToyRequestFactory;
import kr.co.callalin.toy.session.NXToySession;

public class NPLoginActivity extends NPActivity {
    /**
     * The caller sets EXTRA_MODE to MODE_GET_NPSN to get an npSN instead of a login; Recovery sets
     * it to MODE_RECOVERY in its own result.
     */
    public final static String EXTRA_MODE = "mode";
    public final static String MODE_RECOVERY = "recovery";
    public final static String MODE_GET_NPSN = "getNpsn";
    public final static String EXTRA_TOY_SESSION = "toySession";

    /**
     * Result extras: DATA_RESULT holds the request result and DATA_TOYSESSION the session, each as
     * a JSON string.
     */
    public final static String DATA_TOYSESSION = "toysession";
    public final static String DATA_RESULT = "result";
    /**
     * These two extras appear only in the result Recovery returns, carrying the typed credentials
     * back to the caller.
     */
    private final static String EXTRA_ID = "id";
    private final static String EXTRA_PW = "pw";
    NXProgressDialog progressDialog;
    private EditText etID;
    private EditText etPW;
    /**
     * Labels for the search choice dialog, rebuilt by textViewSetting; their order matters because
     * SearchPageOpener maps index 0 to the ID search and any other index to the password search.
     */
    private CharSequence items[];
    /**
     * Null means a plain login; onCreate sets MODE_GET_NPSN only when the caller asked for it.
     */
    private String mode = null;
    /**
     * Taken from the caller's JSON extra or left empty; it is handed to the request factory and
     * returned unchanged in the result extras.
     */
    NXToySession session = null;
    public final static String EXTRA_NEED_FULL_BACKGROUND_ALPHA = "NeedFullBackgroundAlpha";
    public LinearLayout nploginBox;
    /**
     * Read once in onCreate; textViewSetting and every toast and dialog here reuse this value
     * instead of asking the platform again.
     */
    String localeCode;

    /**
     * Refills the ID field with the last saved ID and moves focus to the password, so only the
     * password must be typed; with nothing saved the stored default is "", so the fields are left
     * as they are.
     */
    private void setupLastNexonComID() {
        Intent i = getIntent();

        if (i != null) {
            String id = getLastNexonComID();

            if (id.length() > 0) {
                this.etID.setText(id);
                this.etPW.requestFocus();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        // Must be set before textViewSetting below, which looks up every label with it.
        localeCode = NXToyPlatformInfo.getDefaultPlatformInfo().getLocale().getLocaleCode();
        setContentView(R.layout.nplogin);
        // Runs after setContentView because it finds its views by id.
        textViewSetting();

        this.nploginBox = (LinearLayout)findViewById(R.id.nplogin_box);
        this.etID = (EditText) findViewById(R.id.nplogin_id);
        this.etPW = (EditText) findViewById(R.id.nplogin_pw);
        // Passes a private option string to the input method, asking it to start the ID field in
        // English input mode.
        this.etID.setPrivateImeOptions("defaultInputmode=english;");

        // Needs etID and etPW assigned above, since it writes into them.
        setupLastNexonComID();

        progressDialog = new NXProgressDialog(this);

        // Keep only the fullscreen and inset-decor window flags
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        getWindow().setAttributes(attrs);

        // getCallingActivity is non-null only when the caller used startActivityForResult, so this
        // screen must be started that way or this line throws.
        String className = this.getCallingActivity().getClassName();

        // Matched on the caller's class name. From those two screens the layout background becomes
        // fully transparent.
        if(className.contains("NXToyLoginSelectActivity") || className.contains("NXToyLoginATypeSelectActivity")) {
            LinearLayout ll = (LinearLayout) findViewById(R.id.nplogin_layout);
            ll.setBackgroundColor(Color.TRANSPARENT);
        }

        // 넥슨 계정 회원가입에 필요한 파라미터 설정
        if (i.hasExtra(EXTRA_TOY_SESSION)) {
            session = NXJsonUtil.fromObject(i.getStringExtra(EXTRA_TOY_SESSION), NXToySession.class);
        } else {
            session = new NXToySession();
        }

        // getNpsn 모드라면
        if (MODE_GET_NPSN.equals(i.getStringExtra(EXTRA_MODE))) {
            mode = MODE_GET_NPSN;

            // In getNpsn mode no sign-up is offered, so the join button is removed from the
            // layout.
            Button joinButton = (Button) findViewById(R.id.nplogin_join_btn);
            joinButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Hidden while paused and shown again in onResume.
        nploginBox.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        textViewSetting();

        nploginBox.setVisibility(View.VISIBLE);

        // Each resume clears the password and refills the saved ID; onActivityResult runs before
        // onResume, so a retried login there still reads the old password.
        etPW.setText("");
        setupLastNexonComID();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        textViewSetting();
    }
    /**
     * The caller gets RESULT_CANCELED and no data intent.
     */
    public void Close(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Returns true only when neither field counts as null to NXStringUtil.isNull; the ID is
     * checked first, so with both empty only the ID toast appears.
     */
    private boolean checkIDPW() {
        String id = etID.getText().toString();
        String pw = etPW.getText().toString();

        if (NXStringUtil.isNull(id)) {
            Toast toast = Toast.makeText(this, NXLocalizedString.getText(this.getApplicationContext(), localeCode, R.string.nplogin_need_id), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (NXStringUtil.isNull(pw)) {
            Toast toast = Toast.makeText(this, NXLocalizedString.getText(this.getApplicationContext(), localeCode, R.string.nplogin_need_pw), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            return true;
        }

        return false;
    }

    /**
     * Sends no request: the typed ID and password go back to the caller in a RESULT_OK intent with
     * mode set to MODE_RECOVERY.
     */
    public void Recovery(View v) {
        if (checkIDPW()) {
            Intent i = new Intent();
            i.putExtra(EXTRA_ID, this.etID.getText().toString());
            i.putExtra(EXTRA_PW, this.etPW.getText().toString());
            i.putExtra(EXTRA_MODE, MODE_RECOVERY);
            setResult(RESULT_OK, i);
            finish();
        }
    }

    /**
     * Passes the session on as JSON; started without a result, so this screen stays below the
     * sign-up flow.
     */
    public void Join(View v) {
        Intent i = new Intent(this, NXJoinSelectActivity.class);
        i.putExtra(EXTRA_TOY_SESSION, NXJsonUtil.toJsonString(session));
        startActivity(i);
    }

    /**
     * Uses items as last built by textViewSetting, so the choices follow localeCode.
     */
    public void SearchIDPW(View v) {
        new AlertDialog.Builder(this)
                .setTitle(NXLocalizedString.getText(this.getApplicationContext(), localeCode, R.string.nplogin_searchidpw_desc))
                .setItems(items, new SearchPageOpener(this))
                .setNegativeButton(NXLocalizedString.getText(this.getApplicationContext(), localeCode, R.string.nplogin_searchidpw_close_btn), new SearchChoiceCloseListener(this))
                .create()
                .show();
    }
    /**
     * Also called as Login(null) from onActivityResult; the view argument is not read.
     */
    public void Login(View v) {
        String id = etID.getText().toString();
        String pw = etPW.getText().toString();

        if (checkIDPW()) {
            if (MODE_GET_NPSN.equals(mode)) {
                getNXUserNPSN(id, pw);
            } else {
                sleepAfterNXLogin(id, pw);
            }
        }
    }
    /**
     * The cast relies on the factory returning a NXToyGetNpsnRequest for GetNpsnWithNX;
     * GetNpsnListener dismisses the dialog shown here.
     */
    private void getNXUserNPSN(String id, String pw) {
        progressDialog.show();

        NXToyGetNpsnRequest toyRequest = (NXToyGetNpsnRequest) NXToyRequestFactory.createRequest(NXToyRequestType.GetNpsnWithNX, session);

        assert toyRequest != null;

        toyRequest.set(id, pw, 1);
        toyRequest.setListener(new GetNpsnListener(this));
        toyRequest.execAsync();
    }

    /**
     * Shows the dialog at once, then DelayedLogin waits on a new thread before calling nxLogin on
     * the main thread.
     */
    private void sleepAfterNXLogin(final String id, final String pw) {
        progressDialog.show();

        Thread thread = new Thread(new DelayedLogin(this, id, pw));
        thread.start();
    }
    /**
     * Writes under the same preference file and key that getLastNexonComID reads; apply stores it
     * asynchronously.
     */
    final void saveLastNexonComID(String id) {
        SharedPreferences prfs = getSharedPreferences("nxinfo", MODE_PRIVATE);
        SharedPreferences.Editor editor = prfs.edit();
        editor.putString("nxid", id);
        editor.apply();
    }
    /**
     * Returns "" when no ID has been saved.
     */
    private String getLastNexonComID() {
        SharedPreferences prfs = getSharedPreferences("nxinfo", MODE_PRIVATE);
        return prfs.getString("nxid", "");
    }
    /**
     * The dialog is normally already showing from sleepAfterNXLogin, so it is shown only if it is
     * not.
     */
    final void nxLogin(final String id, final String pw) {
        if (!progressDialog.isShowing()) progressDialog.show();

        final NXToyLoginRequest toyRequest = (NXToyLoginRequest) NXToyRequestFactory.createRequest(NXToyRequestType.LoginWithNX, session);

        assert toyRequest != null;

        toyRequest.set(id, pw, 1);

        // The ID travels with the listener so it can be saved only after a successful login.
        toyRequest.setListener(new LoginListener(this, id));
        toyRequest.execAsync();
    }
    /**
     * Called from the 2012 dialog in LoginResultHandler, so the result is a login result; its
     * npSN, token and key form a new session of type 1 with the caller's service id, and a null
     * request from the factory means nothing further happens.
     */
    final void processGoNXAuth(NXToyResult requestResult) {
        NXToyLoginResult r = (NXToyLoginResult) requestResult;

        NXToySession toySession = new NXToySession();

        toySession.setNpsn(r.result.npSN);
        toySession.setNPToken(r.result.npToken);
        toySession.setUMKey(r.result.umKey);
        toySession.setType(1);
        toySession.setServiceId(session.getServiceId());

        // 본인인증
        NXToyEncryptForNXKRealNameAuthentication toyRequest = (NXToyEncryptForNXKRealNameAuthentication) NXToyRequestFactory.createRequest(NXToyRequestType.EncryptForNXKRealNameAuthentication, toySession);

        if(toyRequest != null) {
            toyRequest.setListener(new RealNameCheckListener(this, toySession));
            toyRequest.execAsync();
        }
    }
    /**
     * Back does nothing while the progress dialog shows, so a running request cannot be left
     * without its activity finishing.
     */
    @Override
    public void onBackPressed() {
        if ((progressDialog == null) || (!progressDialog.isShowing())) {
            super.onBackPressed();
        }
    }
    /**
     * Dismisses any showing dialog whatever the request code; only 38934 with RESULT_OK, the code
     * RealNameCheckListener uses, triggers a new login.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("NPLoginActivity", "" + requestCode + " resultCode " + resultCode);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Log in again once the started activity reports success
        if (38934 == requestCode) {
            if (RESULT_OK == resultCode) {
                // Runs before onResume clears the password, so the login uses the ID and password
                // still in the fields.
                Login(null);
            }
        }
    }
    /**
     * Called from onCreate, onResume and onConfigurationChanged; the title and the login button
     * share the nplogin_login string.
     */
    public void textViewSetting () {
        String text;

        text = NXLocalizedString.getText(this.getApplicationContext(), localeCode, R.string.nplogin_login);
        TextView t = (TextView) findViewById(R.id.nplogin_title);
        t.setText(text);

        text = NXLocalizedString.getText(this.getApplicationContext(), localeCode, R.string.nplogin_id_hint);
        EditText e = (EditText) findViewById(R.id.nplogin_id);
        e.setHint(text);

        text = NXLocalizedString.getText(this.getApplicationContext(), localeCode, R.string.nplogin_pw_hint);
        e =(EditText) findViewById(R.id.nplogin_pw);
        e.setHint(text);

        text = NXLocalizedString.getText(this.getApplicationContext(), localeCode, R.string.nplogin_login);
        Button b = (Button) findViewById(R.id.nplogin_login_btn);
        b.setText(text);

        text = NXLocalizedString.getText(this.getApplicationContext(), localeCode, R.string.nxlogin_recover_btn);
        b = (Button) findViewById(R.id.nplogin_recovery_btn);
        b.setText(text);

        text = NXLocalizedString.getText(this.getApplicationContext(), localeCode, R.string.nxjoin_description);
        b = (Button) findViewById(R.id.nplogin_join_btn);
        b.setText(text);

        text = NXLocalizedString.getText(this.getApplicationContext(), localeCode, R.string.nplogin_searchidpw_btn);
        b = (Button) findViewById(R.id.nplogin_searchidpw_btn);
        b.setText(text);

        // Index 0 is the ID search and index 1 the password search, matching SearchPageOpener.
        items = new CharSequence[]{
                NXLocalizedString.getText(this.getApplicationContext(), localeCode, R.string.nplogin_searchid_btn),
                NXLocalizedString.getText(this.getApplicationContext(), localeCode, R.string.nplogin_searchpw_btn)
        };
    }

    /** Close button of the ID/password search choice: closes the choice. */
    private static class SearchChoiceCloseListener implements DialogInterface.OnClickListener {
        final NPLoginActivity activity;

        SearchChoiceCloseListener(NPLoginActivity activity) {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /** Items of the ID/password search choice: the first opens the ID search page, the second the password search page. */
    private static class SearchPageOpener implements DialogInterface.OnClickListener {
        final NPLoginActivity activity;

        SearchPageOpener(NPLoginActivity activity) {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog, int which) {
            Intent i = new Intent(activity, NXNXComWebActivity.class);
            // The page server URL plus a path chosen by the tapped index; for which 1 this ends in
            // "/searchPw".
            i.putExtra(NXNXComWebActivity.EXTRA_URL, NXToyRequestType.getPageServerURL() + (which == 0 ? "/searchId" : "/searchPw"));
            activity.startActivity(i);
        }
    }

    /** Answer to GetNpsnWithNX: RESULT_OK with the result and session, or a toast of the error. */
    private static class GetNpsnListener implements NXToyRequestListener {
        final NPLoginActivity activity;

        GetNpsnListener(NPLoginActivity activity) {
            this.activity = activity;
        }

        public void onComplete(NXToyResult result) {
            // Dismissed before branching so both outcomes clear it; on error the screen stays open
            // for another try.
            activity.progressDialog.dismiss();
            if (result.errorCode == 0) {
                Intent i = new Intent();
                i.putExtra(DATA_RESULT, NXJsonUtil.toJsonString(result));
                // The session sent back is the one received from the caller, not one built from
                // the result.
                i.putExtra(DATA_TOYSESSION, NXJsonUtil.toJsonString(activity.session));
                activity.setResult(RESULT_OK, i);
                activity.finish();
            } else {
                Toast.makeText(activity, result.errorText, Toast.LENGTH_LONG).show();
            }
        }
    }

    /** Waits a moment off the main thread, then logs in on it. */
    private static class DelayedLogin implements Runnable {
        /**
         * How long the worker thread waits before the login starts, in milliseconds.
         */
        private static final long SLEEP_MS = 300;

        final NPLoginActivity activity;
        final String id;
        final String pw;

        DelayedLogin(NPLoginActivity activity, String id, String pw) {
            this.activity = activity;
            this.id = id;
            this.pw = pw;
        }

        public void run() {
            try {
                Thread.sleep(SLEEP_MS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the login below still goes ahead after an
                // interruption.
                Thread.currentThread().interrupt();
            }
            // nxLogin shows the dialog and starts the request, so it is posted to the main thread.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    activity.nxLogin(id, pw);
                }
            });
        }
    }

    /** Answer to LoginWithNX, handled on the main thread by LoginResultHandler. */
    private static class LoginListener implements NXToyRequestListener {
        final NPLoginActivity activity;
        final String id;

        LoginListener(NPLoginActivity activity, String id) {
            this.activity = activity;
            this.id = id;
        }

        public void onComplete(NXToyResult result) {
            // runOnUiThread runs the handler at once when already on the main thread and posts it
            // otherwise.
            activity.runOnUiThread(new LoginResultHandler(this, result));
        }
    }

    /**
     * Sorts a login answer: 0 saves the ID and finishes with RESULT_OK; 2012 asks whether to start
     * the real-name check; 1301, 1202 and 1201 finish with the error code itself as the result
     * code; any other code only shows a toast and keeps the screen open.
     */
    private static class LoginResultHandler implements Runnable {
        final NXToyResult result;
        final LoginListener listener;

        LoginResultHandler(LoginListener listener, NXToyResult result) {
            this.listener = listener;
            this.result = result;
        }

        public void run() {
            if (this.listener.activity.progressDialog.isShowing()) {
                this.listener.activity.progressDialog.dismiss();
            }

            if (this.result.errorCode != 0) {
                String title;
                if (this.result.errorCode == 2012) {
                    title = NXLocalizedString.getText(
                            this.listener.activity.getApplicationContext(),
                            this.listener.activity.localeCode, R.string.alert);

                    String text = NXLocalizedString.getText(
                            this.listener.activity.getApplicationContext(),
                            this.listener.activity.localeCode, R.string.nxauth2_text);

                    String cancelText = NXLocalizedString.getText(
                            this.listener.activity.getApplicationContext(),
                            this.listener.activity.localeCode, R.string.no);
                    String goText = NXLocalizedString.getText(
                            this.listener.activity.getApplicationContext(),
                            this.listener.activity.localeCode, R.string.yes);

                    // The negative button has no listener and just closes the dialog; the neutral
                    // one starts the real-name check with this login result.
                    new AlertDialog.Builder(this.listener.activity)
                            .setTitle(title)
                            .setMessage(text)
                            .setNegativeButton(cancelText, null)
                            .setNeutralButton(goText,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            LoginResultHandler.this.listener.activity.processGoNXAuth(result);
                                        }
                                    }).create().show();
                } else {
                    // Example: errorCode 1202 skips the toast and reaches setResult(1202, i), so
                    // the caller receives 1202 rather than RESULT_OK.
                    if ((this.result.errorCode != 1301)
                            && (this.result.errorCode != 1202)
                            && (this.result.errorCode != 1201)) {
                        Toast.makeText(this.listener.activity, result.errorText, Toast.LENGTH_LONG).show();
                    } else {
                        Intent i = new Intent();
                        i.putExtra(DATA_RESULT,
                                NXJsonUtil.toJsonString(this.result));
                        i.putExtra(DATA_TOYSESSION,
                                NXJsonUtil.toJsonString(this.listener.activity.session));

                        this.listener.activity.setResult(this.result.errorCode, i);
                        this.listener.activity.finish();
                    }
                }
            } else {
                // The ID is saved only on this success path, so failed attempts never replace it.
                this.listener.activity.saveLastNexonComID(this.listener.id);

                Intent i = new Intent();
                i.putExtra(DATA_RESULT, NXJsonUtil.toJsonString(this.result));
                i.putExtra(DATA_TOYSESSION,
                        NXJsonUtil.toJsonString(this.listener.activity.session));

                // The session returned is the one passed in, not one built from the result.
                this.listener.activity.setResult(RESULT_OK, i);
                this.listener.activity.finish();
            }
        }
    }

    /**
     * Answer to EncryptForNXKRealNameAuthentication: opens the real-name check page with the token
     * (request code 38934, after which NPLoginActivity logs in again), or a toast of the error.
     */
    private static class RealNameCheckListener implements NXToyRequestListener {
        final NPLoginActivity activity;
        final NXToySession toySession;

        RealNameCheckListener(NPLoginActivity activity, NXToySession toySession) {
            this.activity = activity;
            this.toySession = toySession;
        }

        public void onComplete(NXToyResult result) {
            if (result.errorCode == 0) {
                // The check page and its "/done" return URL share this base.
                String page = NXToyRequestType.getPageServerURL() + "/realName";
                Intent i = new Intent(activity, NXNXComWebActivity.class);
                // The npSN comes from the session built in processGoNXAuth and the token from the
                // encrypt result.
                i.putExtra(NXNXComWebActivity.EXTRA_URL, page + "?npsn=" + toySession.getNpsn() + "&token=" + ((NXToyEncryptResult) result).result.encryptedToken);
                i.putExtra(NXNXComWebActivity.EXTRA_RETURN_URL, page + "/done");
                // This request code must stay equal to the 38934 tested in onActivityResult, or
                // the login retry will not run.
                activity.startActivityForResult(i, 38934);
            } else {
                // On error the dialog is cleared and the user stays on the login screen.
                activity.progressDialog.dismiss();
                Toast.makeText(activity, result.errorText, Toast.LENGTH_LONG).show();
            }
        }
    }
}
