/*
 * Collects a password for an email address passed in by the caller, submits an email sign-up
 * request, and reports the outcome back through the activity result. onCreate reads the
 * "loginType" extra and a JSON-encoded session from the intent, and setInitData wires the views.
 * The password field's Done key and the sign-up button share onSignUpBtnClick, which checks the
 * length, shows the progress dialog and calls the email manager. The manager's callback lands in
 * onComplete, which dismisses the dialog and either finishes with a result or shows a toast. The
 * close code 1000 is also passed on when a child screen returns it.
 */
package kr.co.callalin.android.sns.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.manager.NXToyEmailManager;
import kr.co.callalin.android.sns.manager.NXToyEmailParam;
import kr.co.callalin.android.sns.util.NXLocalizedStringWrapper;
import kr.co.callalin.mdev.android.activity.NPActivity;
import kr.co.callalin.mdev.android.view.NXCommmonButton;
import kr.co.callalin.mdev.android.view.NXEditText;
import kr.co.callalin.mdev.android.view.NXProgressDialog;
import kr.co.callalin.mdev.android.view.NXSoftKeyboardDectectorView;
import kr.co.callalin.mdev.locale.NXLocale;
import kr.co.callalin.mdev.util.NXJsonUtil;
import kr.co.callalin.mdev.util.NXStringUtil;
import kr.co.callalin.toy.api.request.NXToyRequestListener;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.request.tools.platforminfo.NXToyPlatformInfo;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.session.NXToySession;

/**
 * 회원 가입 화면
 */

public class NPEmailSignUpActivity extends NPActivity implements TextView.OnEditorActionListener, NXEditText.NPTextChangedListener, NXToyRequestListener {

    /**
     * Password input whose text is sent as the password; its background switches between the
     * normal and the failed form drawables.
     */
    private NXEditText npEditText;
    private TextView title, tvEmail, tvMessageArea;
    private TextView tvTermsPolicy;
    private NXCommmonButton btSignUp;

    private NXToyEmailManager toyEmailManager;

    /**
     * Read from the "loginType" extra and copied into the sign-up parameters unchanged.
     */
    private int loginType;

    /**
     * Shown while a sign-up request is in flight; onBackPressed checks it to block back navigation
     * during the request.
     */
    NXProgressDialog progressDialog;
    private NXSoftKeyboardDectectorView softKeyboardDecector;
    /**
     * Header area, hidden while the soft keyboard is up and shown again when the keyboard closes.
     */
    View topContainer;

    /**
     * ToyRequest 수행을 위한 세션 객체.
     */
    NXToySession session = null;

    /**
     * Runs the two runnables below; onDestroy removes any that are still pending before dropping
     * the handler.
     */
    Handler topLayoutHandler = new Handler();

    Runnable topLayoutShowRunnable = new Runnable() {
        @Override
        public void run() {
            topContainer.setVisibility(View.VISIBLE);
        }
    };

    Runnable topLayoutGoneRunnable = new Runnable() {
        public void run() {
            topContainer.setVisibility(View.GONE);

        }
    };
    private NXLocalizedStringWrapper stringWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.npemail_signup);

        stringWrapper = new NXLocalizedStringWrapper(this.getApplicationContext());
        toyEmailManager = NXToyEmailManager.getInstance(this.getApplicationContext());

        Intent intent = getIntent();
        if (intent != null) {
            // -1 when the caller sent no login type.
            loginType = intent.getIntExtra("loginType",-1);

            // A caller can pass an existing session as JSON under "toySession"; otherwise a fresh
            // session is used, and onComplete returns this object to the caller on success.
            if(getIntent().hasExtra("toySession")) {
                this.session = NXJsonUtil.fromObject(getIntent().getStringExtra("toySession"), NXToySession.class);
            } else {
                this.session = new NXToySession();
            }
        }

        setInitData();
        setSoftKeyBoardListener();

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The &= keeps only the inset-decor and fullscreen bits of the current flags, if they are
        // set, and clears every other window flag.
        lp.flags &= (WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(lp);
    }

    public void setInitData() {
        topContainer = findViewById(R.id.topContainer);
        tvEmail = (TextView) findViewById(R.id.tvEmail);
        tvMessageArea = (TextView) findViewById(R.id.tvMessageArea);
        npEditText = (NXEditText) findViewById(R.id.etPasswordInput);

        btSignUp = (NXCommmonButton) findViewById(R.id.btSignUp);

        title = (TextView) findViewById(R.id.title);
        tvTermsPolicy = (TextView) findViewById(R.id.tvTermsPolicy);

        title.setText(stringWrapper.getString(R.string.np_email_sign_up_title));
        npEditText.setHint(stringWrapper.getString(R.string.np_email_login_create_password_input_hint));
        npEditText.setTextColorHint(Color.GRAY);
        npEditText.setListener(this);
        npEditText.setEditorActionListener(this);
        // Done action with no extract UI, so the keyboard's Done key reaches onEditorAction and
        // submits.
        npEditText.setImeOption(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        npEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        npEditText.setTransformationMethod();
        npEditText.setFocus();

        btSignUp.setText(stringWrapper.getString(R.string.np_btn_signup));
        tvTermsPolicy.setText(stringWrapper.getString(R.string.np_login_terms_and_policy));

        // The email is fixed by the caller and only displayed; onSignUpBtnClick reads it back from
        // this TextView.
        String email = getIntent().getStringExtra("email");

        tvEmail.setText(email);
        tvMessageArea.setVisibility(View.GONE);

        progressDialog = new NXProgressDialog(this);
    }

    public void setSoftKeyBoardListener() {

        // A full-screen detector view is added over the layout to learn when the soft keyboard
        // opens or closes.
        softKeyboardDecector = new NXSoftKeyboardDectectorView(this);
        addContentView(softKeyboardDecector, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        softKeyboardDecector.setOnShownKeyboard(new NXSoftKeyboardDectectorView.OnShownKeyboardListener() {

            @Override
            public void onShowSoftKeyboard() {
                // Posting with zero delay runs the change on a later pass of the main loop rather
                // than inside the callback; the visibility check avoids posting when the header is
                // already hidden.
                if (topContainer.getVisibility() == View.VISIBLE)
                    topLayoutHandler.postDelayed(topLayoutGoneRunnable, 0);
            }
        });

        softKeyboardDecector.setOnHiddenKeyboard(new NXSoftKeyboardDectectorView.OnHiddenKeyboardListener() {
            @Override
            public void onHiddenSoftKeyboard() {
                // Mirror of the shown case: the header is restored only when it is currently
                // hidden.
                if (topContainer.getVisibility() == View.GONE)
                    topLayoutHandler.postDelayed(topLayoutShowRunnable, 0);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the request's progress dialog is up, so the screen cannot close
        // mid-request.
        if (progressDialog.isShowing() == false) {
            super.onBackPressed();
        }
    }

    public void onBackBtnClick(View v) {
        // The back button returns RESULT_CANCELED with no data, unlike the error path in
        // onComplete, which attaches the result.
        setResult(RESULT_CANCELED);
        finish();
    }

    public void onCloseBtnClick(View v) {
        // 1000 is also what onActivityResult passes on when a child returns it, so a close in a
        // child screen closes this one too.
        setResult(1000);
        finish();
    }

    public void onSignUpBtnClick(View v) {
        // The password must have at least 6 characters. A 5-character password such as "abcde"
        // fails here and shows the warning with the failed background, while "abcdef" goes on to
        // the request.
        if(npEditText.getText().length() <= 5) {
            tvMessageArea.setText(stringWrapper.getString(R.string.np_email_login_password_length_warning_msg));
            tvMessageArea.setVisibility(View.VISIBLE);
            npEditText.setBackgroundResource(R.drawable.form_fail);

        }else {
            // Clears any earlier warning before submitting.
            tvMessageArea.setText("");
            tvMessageArea.setVisibility(View.GONE);
            npEditText.setBackgroundResource(R.drawable.form_nor);

            // The dialog stays up until onComplete or onActivityResult dismisses it.
            progressDialog.show();

            NXToyEmailParam param = new NXToyEmailParam();
            param.email = tvEmail.getText().toString();
            param.paswword = npEditText.getText().toString();
            param.loginType = loginType;

            // The callback forwards to this activity's own onComplete, which handles every
            // outcome.
            toyEmailManager.signUp(param, session, new NXToyRequestListener() {
                @Override
                public void onComplete(NXToyResult result) {
                    NPEmailSignUpActivity.this.onComplete(result);
                }
            });
        }
    }

    public void onTermsPolicyBtnClick(View v) {
        Intent intent = new Intent(this, NXEmailWebActivity.class);
        // The terms code comes from the app's manifest meta-data key
        // "NPUILoginEmailSignupTermsCode"; a lookup failure leaves it null, so it falls through to
        // the locale default.
        String termsCode = null ;
        try{
            Bundle bundle = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            termsCode = bundle == null ? null : bundle.getString("NPUILoginEmailSignupTermsCode");
        }catch (PackageManager.NameNotFoundException e){

        }
        // Without a configured code, the JA_JP locale uses "2" and any other locale uses "3".
        if(NXStringUtil.isNull(termsCode)){
            if(NXToyPlatformInfo.getDefaultPlatformInfo().getLocale() == NXLocale.LOCALE.JA_JP){
                termsCode = "2";
            }else {
                termsCode = "3";
            }
        }

        // For example, with the non-Japanese default the page is the page server URL followed by
        // "/term/3", opened in NXEmailWebActivity through its "url" extra.
        String url = NXToyRequestType.getPageServerURL()+"/term/"+ termsCode;
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from a child screen ends the waiting state.
        progressDialog.dismiss();

        // The close code 1000 is passed up and this screen finishes; any other result keeps it
        // open.
        if(resultCode == 1000) {
            setResult(1000);
            finish();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The button is enabled only while the field holds text; clearing the field also resets
        // the warning and the background set by onSignUpBtnClick.
        if (s.length() > 0) {
            btSignUp.setEnabled(true);
        } else {
            btSignUp.setEnabled(false);

            npEditText.setBackgroundResource(R.drawable.form_nor);
            tvMessageArea.setText("");
            tvMessageArea.setVisibility(View.GONE);

        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;

        // Done runs the same path as the button; the null view is fine because onSignUpBtnClick
        // never reads it.
        if(actionId == EditorInfo.IME_ACTION_DONE) {
            onSignUpBtnClick(null);
            // Returning true consumes the action, so the default Done handling does not also run.
            handled = true;
        }

        return handled;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pending show and hide runnables are removed so that none touches topContainer after the
        // activity is destroyed.
        topLayoutHandler.removeCallbacks(topLayoutShowRunnable);
        topLayoutHandler.removeCallbacks(topLayoutGoneRunnable);

        topLayoutHandler = null;

    }

    /**
     * 가입 결과에 따른 처리
     */

    @Override
    public void onComplete(final NXToyResult result) {
        // Dismissed first so the dialog does not outlive the request, whatever the outcome.
        progressDialog.dismiss();

        // errorCode 0 returns RESULT_OK with the result and the session, both as JSON, under
        // "result" and "toysession".
        if (result.errorCode == 0) {
            Intent intent = new Intent();
            intent.putExtra("result", NXJsonUtil.toJsonString(result));
            intent.putExtra("toysession", NXJsonUtil.toJsonString(session));
            setResult(RESULT_OK, intent);
            finish();
        } else if (result.errorCode == 1301 || result.errorCode == 1202 || result.errorCode == 1201 ) {
            Intent intent = new Intent();
            intent.putExtra("result", NXJsonUtil.toJsonString(result));
            setResult(RESULT_CANCELED, intent);
            finish();
        } else {
            // Any other code keeps the screen open and shows the mapped error message, so the user
            // can try again.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // toast
                    showToastMessage(NXResultHandler.getErrorMsg(NPEmailSignUpActivity.this, result.errorCode));
                }
            });

        }
    }

    /**
     * Posts to the UI thread, so it can be called from callbacks that are not on the main thread.
     */
    public void showToastMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(NPEmailSignUpActivity.this, message,
                        Toast.LENGTH_SHORT).show();
            }
        });

    }

}
