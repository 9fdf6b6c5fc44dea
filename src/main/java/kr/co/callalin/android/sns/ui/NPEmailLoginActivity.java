/*
 * Shows the password step of an email sign-in for an address passed in by the caller, and sends
 * the typed password to NXToyEmailManager. The caller's intent supplies loginType, a mode and an
 * optional JSON-encoded NXToySession. Mode "getNpsn" sends the credentials to queryNpsn; any other
 * mode sends them to signIn. The login button stays disabled until the password field has text,
 * and a progress dialog covers each request, blocking back until the response cancels it. Results
 * go back through setResult: success with a close flag, cancel from the back button, and 1000 from
 * close, which this screen also passes on when a child screen returns it.
 */
package kr.co.callalin.android.sns.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.callalin.npaccount.R;

import java.util.ArrayList;

import kr.co.callalin.android.sns.Session.NXOneIdSessionManager;
import kr.co.callalin.android.sns.manager.NXToyEmailManager;
import kr.co.callalin.android.sns.manager.NXToyEmailParam;
import kr.co.callalin.android.sns.util.NXLocalizedStringWrapper;
import kr.co.callalin.mdev.android.activity.NPActivity;
import kr.co.callalin.mdev.android.view.NXCommmonButton;
import kr.co.callalin.mdev.android.view.NXEditText;
import kr.co.callalin.mdev.android.view.NXProgressDialog;
import kr.co.callalin.mdev.android.view.NXSoftKeyboardDectectorView;
import kr.co.callalin.mdev.log.NXLog;
import kr.co.callalin.mdev.util.NXJsonUtil;
import kr.co.callalin.toy.listener.NXToyResponseListener;
import kr.co.callalin.toy.session.NXToySession;

/**
 * 이메일로그인 화면
 *
 */
public class NPEmailLoginActivity extends NPActivity implements OnEditorActionListener, NXEditText.NPTextChangedListener{
    /**
     * Intent key whose text matches the "email" extra read in setInitData.
     */
    public static final String EXTRA_EMAIL = "email";
    /** Set by the screens that start this one for an address whose account must be verified. */
    public static final String EXTRA_VERIFY_EMAIL = "verifyEmail";
    private TextView loginEmail;
    private TextView forgot_btn;
    private NXEditText npEditText;
    TextView tvMessageArea;
    private TextView title;
    private NXCommmonButton btLogin;
    View topContainer;
    private View midContainer;
    /**
     * Passed from the caller into each request and on to the reset-password screen; -1 when the
     * extra is absent.
     */
    private int loginType;
    NXProgressDialog progressDialog;
    private NXToyEmailManager toyEmailManager;
    /**
     * Chooses which manager call the login button makes; compared with "getNpsn" in
     * onLoginBtnClick.
     */
    private String mode = null;
    /**
     * Session sent with each request and forwarded as JSON to the reset-password screen.
     */
    NXToySession session = null;
    private NXOneIdSessionManager oneIdSessionManager;
    NXLocalizedStringWrapper stringWrapper;
    private NXSoftKeyboardDectectorView softKeyboardDecector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npemail_login);

        toyEmailManager = NXToyEmailManager.getInstance(this);
        this.oneIdSessionManager = NXOneIdSessionManager.getInstance(getApplicationContext());
        this.stringWrapper = new NXLocalizedStringWrapper(getApplicationContext());

        Intent intent = getIntent();
        if (intent != null) {
            loginType = intent.getIntExtra("loginType", -1);
            mode = intent.getStringExtra("mode");
            // A session handed over as JSON is restored; otherwise an empty one is created, so
            // requests have a session object to send.
            if( getIntent().hasExtra("toySession")) {
                session = NXJsonUtil.fromObject(getIntent().getStringExtra("toySession"), NXToySession.class);
            } else {
                session = new NXToySession();
            }
        }

        setInitData();
        setSoftKeyBoardListener();

        WindowManager.LayoutParams layout = getWindow().getAttributes();
        // The AND keeps only the fullscreen and inset-decor bits already set on the window and
        // clears every other flag.
        layout.flags = layout.flags & (WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
        getWindow().setAttributes(layout);
    }

    private void setInitData() {

        topContainer = findViewById(R.id.topContainer);
        midContainer = findViewById(R.id.midContainer);
        loginEmail = (TextView) findViewById(R.id.tvEmail);
        tvMessageArea = (TextView) findViewById(R.id.tvMessageArea);
        npEditText = (NXEditText) findViewById(R.id.etPasswordInput);
        forgot_btn = (TextView) findViewById(R.id.forgot_btn);
        btLogin = (NXCommmonButton) findViewById(R.id.btLogin);
        title = (TextView)findViewById(R.id.title);
        title.setText(this.stringWrapper.getString(R.string.np_email_login_title));

        npEditText.setHint(this.stringWrapper.getString(R.string.np_email_login_password_input_hint));
        npEditText.setTextColorHint(Color.GRAY);
        npEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        npEditText.setTransformationMethod();
        // The text listener drives button state in onTextChanged, and the editor listener routes
        // the Done key to onEditorAction.
        npEditText.setListener(this);
        npEditText.setEditorActionListener(this);
        npEditText.setImeOption(EditorInfo.IME_ACTION_DONE |
                EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        // Shows the address the caller passed; signIn and queryNpsn read it back from this view,
        // and onForgotBtnClick forwards it to the reset screen.
        String email = getIntent().getStringExtra("email");
        loginEmail.setText(email);

        forgot_btn.setText(stringWrapper.getString(R.string.np_btn_forgot));
        btLogin.setText(stringWrapper.getString(R.string.np_btn_login));
        // The button starts disabled and the message hidden; onTextChanged turns the button on
        // once the field has text.
        btLogin.setEnabled(false);
        tvMessageArea.setVisibility(View.GONE);
        progressDialog = new NXProgressDialog(this);

    }

    public void setSoftKeyBoardListener() {
        softKeyboardDecector = new NXSoftKeyboardDectectorView(this);
        // The detector view is added over the whole window. Its callbacks hide both containers
        // while the soft keyboard is up and show them again when it goes away.
        addContentView(softKeyboardDecector, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        softKeyboardDecector.setOnShownKeyboard(new NXSoftKeyboardDectectorView.OnShownKeyboardListener() {
            @Override
            public void onShowSoftKeyboard() {
                topContainer.setVisibility(View.GONE);
                midContainer.setVisibility(View.GONE);
            }
        });

        softKeyboardDecector.setOnHiddenKeyboard(new NXSoftKeyboardDectectorView.OnHiddenKeyboardListener() {
            @Override
            public void onHiddenSoftKeyboard() {
                topContainer.setVisibility(View.VISIBLE);
                midContainer.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Containers and detector are shown again on resume and hidden on pause, alongside the
        // keyboard callbacks.
        topContainer.setVisibility(View.VISIBLE);
        midContainer.setVisibility(View.VISIBLE);
        softKeyboardDecector.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        topContainer.setVisibility(View.GONE);
        midContainer.setVisibility(View.GONE);
        softKeyboardDecector.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {

        // Back is ignored while a request's progress dialog is showing; once the response callback
        // cancels it, back works again.
        if (progressDialog.isShowing()) {
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Handler used only for the two runnables below; onDestroy removes any pending posts of them
     * before dropping it.
     */
    Handler topLayoutHandler = new Handler();
    Runnable topLayoutShowRunnable = new Runnable() {

        @Override
        public void run() {
            topContainer.setVisibility(View.VISIBLE);
        }
    };
    Runnable topLayoutGoneRunnable = new Runnable() {

        @Override
        public void run() {

            topContainer.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        topLayoutHandler.removeCallbacks(topLayoutShowRunnable);
        topLayoutHandler.removeCallbacks(topLayoutGoneRunnable);
        topLayoutHandler = null;
    }

    public void onLoginBtnClick(View view) {
        progressDialog.show();
        // The dialog shown above stays up until the chosen request answers and its callback
        // cancels it.
        if ("getNpsn".equals(mode)) {
            queryNpsn();
        } else {
            signIn();
        }
    }

    /**
     * Sends the shown email, the typed password and loginType together with the session. On
     * NX_RESULT_OK the screen finishes with NP_RESULT_SUCCESS and a close flag. A wrong-password
     * code shows an inline message, and any other failure shows a toast.
     */
    private void signIn() {
        NXToyEmailParam param = new NXToyEmailParam();
        param.email = loginEmail.getText().toString();
        param.paswword = npEditText.getText().toString();
        param.loginType = loginType;

        toyEmailManager.signIn(param, session, new NXToyResponseListener() {
            @Override
            public void onResponse(int resultCode, String errorMessage, ArrayList<String> scopes) {
                progressDialog.cancel();
                if(resultCode == NX_RESULT_OK) {
                    Intent resultIntent = new Intent().putExtra("close", true);
                    setResult(NP_RESULT_SUCCESS, resultIntent);
                    finish();
                } else {
                    if (NXLog.isLoggable(NXLog.DEBUG)) {
                        NXLog.debug(errorMessage);
                    }

                    if (resultCode == NX_RESULT_NP_AUTH_NOT_CORRECT_PASSWORD) {
                        // The inline message is set through runOnUiThread, as is the toast in
                        // showToastMessage.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvMessageArea.setText(stringWrapper.getString(R.string.np_email_login_check_password_msg));
                                tvMessageArea.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        showToastMessage(errorMessage);
                    }
                }
            }
        });
    }

    /**
     * Same parameters and result handling as signIn, sent to the manager's queryNpsn instead.
     */
    private void queryNpsn() {
        NXToyEmailParam param = new NXToyEmailParam();
        param.email = loginEmail.getText().toString();
        param.paswword = npEditText.getText().toString();
        param.loginType = loginType;

        toyEmailManager.queryNpsn(param, session, new NXToyResponseListener() {
            @Override
            public void onResponse(int resultCode, String errorMessage, ArrayList<String> scopes) {
                progressDialog.cancel();
                if(resultCode == NX_RESULT_OK) {
                    Intent resultIntent = new Intent().putExtra("close", true);
                    setResult(NP_RESULT_SUCCESS, resultIntent);
                    finish();
                } else {
                    if( NXLog.isLoggable(NXLog.DEBUG) ) {
                        NXLog.debug(errorMessage);
                    }
                    if (resultCode == NX_RESULT_NP_AUTH_NOT_CORRECT_PASSWORD) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvMessageArea.setText(stringWrapper.getString(R.string.np_email_login_check_password_msg));
                                tvMessageArea.setVisibility(View.VISIBLE);

                            }
                        });
                    } else {
                        showToastMessage(errorMessage);
                    }
                }
            }
        });
    }

    public void onForgotBtnClick(View view) {

        Intent intent = new Intent();
        intent.setClass(NPEmailLoginActivity.this, NPEmailResetPasswordActivity.class);
        intent.putExtra("toySession", NXJsonUtil.toJsonString(session));
        intent.putExtra("loginType", loginType);
        intent.putExtra("email", loginEmail.getText().toString());

        // onActivityResult does not check this request code; only the child's result code matters
        // there.
        startActivityForResult(intent, 38941);
    }

    public void onBackBtnClick(View view) {
        // The caller gets no "close" request.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Result 1000 is the close signal. A caller that handles it the way onActivityResult here does
     * will finish as well.
     */
    public void onCloseBtnClick(View view) {
        Intent resultIntent = new Intent().putExtra("close", true);
        setResult(1000);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dismisses any progress dialog left showing. A 1000 from the child closes this screen
        // with 1000 too; any other result keeps it open.
        progressDialog.dismiss();
        if(resultCode == 1000) {
            setResult(1000);
            finish();
        }
    }

    public void showToastMessage(final String mesage) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Null or empty messages fall back to the text "Error".
                String message = ((TextUtils.isEmpty(mesage) ? "Error" : mesage));
                Toast.makeText(NPEmailLoginActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing the first character enables login and hides the forgot link. Clearing the field,
        // for example deleting the last character so the length is 0, also clears and hides the
        // inline error message.
        if(s.length() > 0) {
            forgot_btn.setVisibility(View.INVISIBLE);
            btLogin.setEnabled(true);
        } else {
            tvMessageArea.setText("");
            tvMessageArea.setVisibility(View.GONE);
            forgot_btn.setVisibility(View.VISIBLE);
            btLogin.setEnabled(false);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // The keyboard's Done key does what the login button does; onLoginBtnClick ignores its
        // view, so null is passed. Other actions are left unhandled.
        if(actionId == EditorInfo.IME_ACTION_DONE) {
            onLoginBtnClick(null);
            handled = true;
        }
        return handled;
    }

}
