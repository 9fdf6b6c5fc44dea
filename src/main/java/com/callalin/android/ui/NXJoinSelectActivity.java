/*
 * Offers two ways to start sign-up, email or Google, both ending in NXJoinWebActivity with the
 * session the login screen passed as JSON. Email runs a GetSvcInfo request and opens the sign-up
 * page when it succeeds. Google first checks Play services, then asks NPGoogleSignIn for the
 * user's info; if that fails it signs in and asks once more, and nxsignup passes the name and
 * email on. onActivityResult forwards every result to NPGoogleSignIn so its sign-in can complete.
 */
package com.callalin.android.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.NPGoogleSignIn;
import kr.co.callalin.android.sns.NXAuthListener;
import kr.co.callalin.android.sns.NXAuthPlugin;
import kr.co.callalin.mdev.android.activity.NPActivity;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.NXProgressDialog;
import kr.co.callalin.mdev.locale.NXLocale;
import kr.co.callalin.mdev.util.NXJsonUtil;
import kr.co.callalin.toy.api.request.NXToyGetSvcInfoRequest;
import kr.co.callalin.toy.api.request.NXToyRequestListener;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.request.tools.platforminfo.NXToyPlatformInfo;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.app.NXToyRequestFactory;
import kr.co.callalin.toy.session.NXToySession;

public class NXJoinSelectActivity extends NPActivity {
    /**
     * Shown by Email and dismissed by EmailSignUpListener.
     */
    NXProgressDialog progressDialog;
    /**
     * Built with the application context; GPlus, the listeners and onActivityResult all go through
     * this one instance.
     */
    NPGoogleSignIn gplus;
    /**
     * Parsed from the caller's JSON extra, or empty when there is none; nxsignup serializes it
     * again for the sign-up page.
     */
    private NXToySession session;
    public LinearLayout nploginBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nxjoin_select);
        // Runs after setContentView because it finds its views by id.
        textViewSetting();

        progressDialog = new NXProgressDialog(this);
        gplus = new NPGoogleSignIn(this.getApplicationContext());

        Intent i = getIntent();

        if (i.hasExtra(NPLoginActivity.EXTRA_TOY_SESSION)) {
            this.session = NXJsonUtil.fromObject(
                    i.getStringExtra(NPLoginActivity.EXTRA_TOY_SESSION),
                    NXToySession.class);
        } else {
            this.session = new NXToySession();
        }
    }

    @Override
    protected void onResume () {
        super.onResume();
        // Relabels on each resume so the labels follow the current platform locale.
        textViewSetting();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        textViewSetting();
    }

    /**
     * The screen that started this one gets RESULT_CANCELED.
     */
    public void Close(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded whatever its request code; NPGoogleSignIn decides which ones
        // it handles.
        if(null != gplus) {
            gplus.onActivityResult(requestCode, resultCode, data);
        }
    }

    // 이메일로 가입하기
    public void Email(View v) {
        if (progressDialog != null) {
            progressDialog.show();
        }

        // ToyRequest 받아오기
        NXToyGetSvcInfoRequest toyRequest = (NXToyGetSvcInfoRequest) NXToyRequestFactory.createRequest(NXToyRequestType.GetSvcInfo, session);

        if(null != toyRequest) {
            toyRequest.setListener(new EmailSignUpListener(this));

            toyRequest.execAsync();
        }
    }

    /**
     * A null name or email gives only a toast; otherwise the sign-up page opens with both
     * prefilled and the session as JSON.
     */
    final void nxsignup(String name, String email) {
        Log.d("PLUSInfo", name + " " + email);

        if (name == null || email == null) {
            NXLocale.LOCALE locale = NXToyPlatformInfo.getDefaultPlatformInfo().getLocale();
            Toast.makeText(this, NXLocalizedString.getText(this.getApplicationContext(), locale.getLocaleCode(), R.string.nxjoin_gplus_read_userinfo_fail), Toast.LENGTH_SHORT).show();
        } else {
            Intent i = new Intent(NXJoinSelectActivity.this, NXJoinWebActivity.class);
            i.putExtra(NXNXComWebActivity.EMAIL, email);
            i.putExtra(NXNXComWebActivity.NICKNAME, name);
            i.putExtra(NPLoginActivity.EXTRA_TOY_SESSION, NXJsonUtil.toJsonString(this.session));
            startActivity(i);
        }
    }

    public void GPlus(View v) {

        GoogleApiAvailability googleApi = GoogleApiAvailability.getInstance();
        // Anything other than ConnectionResult.SUCCESS stops the Google path here.
        int resultCode = googleApi.isGooglePlayServicesAvailable(this);

        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApi.isUserResolvableError(resultCode)) {
                // 9001 is the request code the dialog's resolution comes back with;
                // onActivityResult hands it to gplus.
                googleApi.getErrorDialog(this, resultCode, 9001).show();
            } else {
                // Only logged; the user sees no message on an unsupported device.
                Log.i("GooglePlusLogin", "This device is not supported.");
            }
        } else {
            if (null != gplus) {
                gplus.getUserInfo(this, new GoogleUserInfoListener(this));
            }
        }
    }

    public void textViewSetting() {
        // Read on each call, so labels set on resume or on a configuration change use the
        // platform's current locale.
        String localeCode = NXToyPlatformInfo.getDefaultPlatformInfo().getLocale().getLocaleCode();

        // Title
        TextView t = (TextView) findViewById(R.id.nxjoin_title);
        t.setText(NXLocalizedString.getText(this.getApplicationContext(), localeCode, R.string.nplogin_join_btn));

        // GPlus description
        t = (TextView) findViewById(R.id.nxjoin_gplus_description);
        t.setText(NXLocalizedString.getText(this.getApplicationContext(), localeCode, R.string.nxjoin_gplus_description));

        // Email button description
        Button b = (Button) findViewById(R.id.nxjoin_select_email_btn);
        b.setText(NXLocalizedString.getText(this.getApplicationContext(), localeCode, R.string.nxjoin_email_btn));

        // GPlus button description
        b = (Button) findViewById(R.id.nxjoin_select_gplus_btn);
        b.setText(NXLocalizedString.getText(this.getApplicationContext(), localeCode, R.string.nxjoin_gplus_btn));
    }

    /** Answer to GetSvcInfo for the email sign-up: opens the sign-up page, or a toast of the error. */
    private static class EmailSignUpListener implements NXToyRequestListener {
        final NXJoinSelectActivity activity;

        EmailSignUpListener(NXJoinSelectActivity activity) {
            this.activity = activity;
        }

        public void onComplete(NXToyResult result) {
            activity.progressDialog.dismiss();
            if (result.errorCode == 0) {
                Intent i = new Intent(activity, NXJoinWebActivity.class);
                // Forwards the caller's session extra as the original string, not this.session
                // serialized again.
                i.putExtra(NPLoginActivity.EXTRA_TOY_SESSION, activity.getIntent().getStringExtra(NPLoginActivity.EXTRA_TOY_SESSION));
                activity.startActivity(i);
            } else {
                Toast.makeText(activity, result.errorText, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Answer to the Google user info for sign-up: with it, the sign-up page opens; without it, the
     * Google sign-in runs and GoogleSignInListener asks again.
     */
    private static class GoogleUserInfoListener implements NXAuthListener {
        final NXJoinSelectActivity activity;

        GoogleUserInfoListener(NXJoinSelectActivity activity) {
            this.activity = activity;
        }

        public void onResult(int resultCode, String msg, Bundle properties) {
            // Code 0 means the info was read; the sign-up page opens and the Google account is
            // signed out. Any other code starts a sign-in whose listener asks for the info again.
            if (resultCode == 0) {
                activity.nxsignup(properties.getString(NXAuthPlugin.KEY_PERSON_NAME), properties.getString(NXAuthPlugin.KEY_EMAIL));
                activity.gplus.logout(activity, null);
            } else {
                activity.gplus.login(activity, new GoogleSignInListener(this));
            }
        }
    }

    /**
     * Handles the sign-in started by GoogleUserInfoListener; it keeps that listener only to reach
     * the activity, and asks for the user info once more with no further retry.
     */
    private static class GoogleSignInListener implements NXAuthListener {
        final GoogleUserInfoListener listener;

        GoogleSignInListener(GoogleUserInfoListener listener) {
            this.listener = listener;
        }

        public void onResult(int resultCode, String msg, Bundle properties) {
            // Read once and captured as final so the inner listener's toast uses the same locale.
            final NXLocale.LOCALE locale = NXToyPlatformInfo.getDefaultPlatformInfo().getLocale();

            if (0 == resultCode) {
                listener.activity.gplus.getUserInfo(listener.activity, new NXAuthListener() {
                    @Override
                    public void onResult(int resultCode, String msg, Bundle properties) {

                        if (0 == resultCode) {
                            listener.activity.nxsignup(properties.getString(NXAuthPlugin.KEY_PERSON_NAME), properties.getString(NXAuthPlugin.KEY_EMAIL));
                        }

                        else {
                            Toast.makeText(listener.activity, NXLocalizedString.getText(listener.activity.getApplicationContext(), locale.getLocaleCode(), R.string.nxjoin_gplus_read_userinfo_fail), Toast.LENGTH_SHORT).show();
                        }

                        // Signs out after either outcome, so the next GPlus tap starts from the
                        // same state.
                        listener.activity.gplus.logout(listener.activity, null);
                    }
                });
            } else {
                // The sign-in itself failed, so no user info is requested.
                Toast.makeText(listener.activity, NXLocalizedString.getText(listener.activity.getApplicationContext(), locale.getLocaleCode(), R.string.nxjoin_gplus_read_userinfo_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
