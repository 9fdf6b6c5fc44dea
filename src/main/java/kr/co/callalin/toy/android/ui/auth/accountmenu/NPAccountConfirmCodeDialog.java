/*
 * Collects a 16-character code typed as four 4-character fields, checks it with a server request,
 * asks the user to confirm, and then runs a migration request that rewrites the current session. A
 * shared text watcher keeps the confirm button's enabled state and look in step with the combined
 * code and moves focus from field to field. Enter on the last field or a button click calls
 * validateMGTokenForGcid(). On success it shows a confirm alert whose positive button calls
 * migrationForGcid(). The mgToken field carries the code from the validation step to the migration
 * step.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.util.NXStringUtil;
import kr.co.callalin.toy.app.NXToyRequestFactory;
import kr.co.callalin.toy.api.request.NXToyMigrationForGcidRequest;
import kr.co.callalin.toy.api.request.NXToyRequestListener;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.request.NXToyValidateMGTokenRequest;
import kr.co.callalin.toy.api.result.NXToyMigrationForGcidResult;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.listener.NPListener;
import kr.co.callalin.toy.session.NXToySession;

public class NPAccountConfirmCodeDialog extends NXCustomDialog {
    /**
     * One filter array serves all four fields. LengthFilter caps each field at 4 characters and
     * AllCaps turns typed letters into upper case. Reading EDIT_TEXT_LENGTH_FILTER before its
     * declaration compiles because a static final int compile-time constant is inlined.
     */
    private InputFilter[] inputFilter = { new InputFilter.LengthFilter(EDIT_TEXT_LENGTH_FILTER), new InputFilter.AllCaps() };
    private static final int EDIT_TEXT_LENGTH_FILTER = 4;
    /**
     * Four fields of four characters give 16. The button is enabled, and a request is sent, only
     * at this length.
     */
    private static final int MGTOKEN_LENGTH = 16;

    private TextView accountMenuLinkOtherDeviceCodeDesc;
    private EditText accountMenuLinkOtherDeviceCodeA;
    EditText accountMenuLinkOtherDeviceCodeB;
    EditText accountMenuLinkOtherDeviceCodeC;
    EditText accountMenuLinkOtherDeviceCodeD;
    Button accountMenuLinkOtherDeviceCodeBtn;

    /**
     * Set by validateMGTokenForGcid() and read later by the migration request. The migration sends
     * the code as it stood at the last validation, even if the fields were edited afterwards.
     */
    private String mgToken;

    public NPAccountConfirmCodeDialog(Activity activity, NPListener listener) {

        super(activity, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before setLayout() looks up views. setOnClickListener()
        // must run after setLayout(), because field D and the button stay null until setLayout()
        // assigns them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_menu_link_other_device_code);

        setFrame();

        setLayout();

        setOnClickListener();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Unless the inherited isProcessing flag is set, going back reopens the link menu dialog,
        // so the user returns to the previous step instead of leaving the flow.
        if (!isProcessing) {
            NPAccountMenuLinkDialog dialog = new NPAccountMenuLinkDialog(mActivity, listener);
            dialog.show();
        }
    }

    @Override
    public void onBackBtnClick() {
        super.onBackBtnClick();
    }

    @Override
    public void onCloseBtnClick() {
        super.onCloseBtnClick();
    }

    private void setLayout() {
        setTitle(localeManager.getString(R.string.npres_account_menu_add_device_btn));
        accountMenuLinkOtherDeviceCodeDesc = findViewById(R.id.account_menu_link_other_device_code_desc);
        accountMenuLinkOtherDeviceCodeBtn = findViewById(R.id.account_menu_link_other_device_code_btn);
        accountMenuLinkOtherDeviceCodeDesc.setText(localeManager.getString(R.string.npres_account_menu_receive_link_other_device_code_desc));
        accountMenuLinkOtherDeviceCodeBtn.setText(localeManager.getString(R.string.confirm));

        accountMenuLinkOtherDeviceCodeA = findViewById(R.id.account_menu_link_other_device_code_a);
        // This private option string is handed to the input method, and only keyboards that
        // recognise it act on it.
        accountMenuLinkOtherDeviceCodeA.setPrivateImeOptions("defaultInputmode=english;");
        accountMenuLinkOtherDeviceCodeA.setFilters(inputFilter);
        // All four fields share this one watcher instance, so the watcher finds the edited field
        // through the current focus rather than through its argument.
        accountMenuLinkOtherDeviceCodeA.addTextChangedListener(textWatcher);
        accountMenuLinkOtherDeviceCodeB = findViewById(R.id.account_menu_link_other_device_code_b);
        accountMenuLinkOtherDeviceCodeB.setPrivateImeOptions("defaultInputmode=english;");
        accountMenuLinkOtherDeviceCodeB.setFilters(inputFilter);
        accountMenuLinkOtherDeviceCodeB.addTextChangedListener(textWatcher);
        accountMenuLinkOtherDeviceCodeC = findViewById(R.id.account_menu_link_other_device_code_c);
        accountMenuLinkOtherDeviceCodeC.setPrivateImeOptions("defaultInputmode=english;");
        accountMenuLinkOtherDeviceCodeC.setFilters(inputFilter);
        accountMenuLinkOtherDeviceCodeC.addTextChangedListener(textWatcher);
        accountMenuLinkOtherDeviceCodeD = findViewById(R.id.account_menu_link_other_device_code_d);
        accountMenuLinkOtherDeviceCodeD.setPrivateImeOptions("defaultInputmode=english;");
        accountMenuLinkOtherDeviceCodeD.setFilters(inputFilter);
        accountMenuLinkOtherDeviceCodeD.addTextChangedListener(textWatcher);

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so these
        // inherited colour strings must be valid colour values.
        if (NXStringUtil.isNotNull(textColor)) {
            accountMenuLinkOtherDeviceCodeDesc.setTextColor(Color.parseColor(textColor));
        }

        if (NXStringUtil.isNotNull(btnTextColor)) {
            accountMenuLinkOtherDeviceCodeBtn.setTextColor(Color.parseColor(btnTextColor));

            setImage(accountMenuLinkOtherDeviceCodeBtn, BUTTON_IMG_NAME);
        }
        // The button starts dimmed with the same grey multiply filter the watcher applies while
        // the code is short of 16 characters.
        accountMenuLinkOtherDeviceCodeBtn.getBackground().setColorFilter(Color.parseColor("#ffaaaaaa"), PorterDuff.Mode.MULTIPLY);
    }



    @Override
    protected void setOnClickListener() {
        super.setOnClickListener();
        // Only field D gets a key listener, and it acts on key-up of Enter. Returning false lets
        // the key event go on to default handling.
        accountMenuLinkOtherDeviceCodeD.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch(keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            validateMGTokenForGcid();
                            break;
                    }
                }
                return false;
            }
        });

        accountMenuLinkOtherDeviceCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inherited isClickable() check gates the click, so a click that fails it
                // sends no request.
                if (isClickable()) {
                    validateMGTokenForGcid();
                }
            }
        });
    }

    private TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
        // The code is rebuilt from all four fields, so an edit in any field updates the button.
        // For example, fields "ABCD", "EFGH", "IJKL" and "MN" give 14 characters and the button
        // stays disabled and grey. Two more letters in D give 16, which enables the button, and an
        // ADD filter with a transparent colour removes the dimming.
        public void afterTextChanged(Editable s) {
            int strLength = s.toString().length();
            View currentFocusView = getCurrentFocus();
            if (getMgToken().length() >= MGTOKEN_LENGTH) {
                accountMenuLinkOtherDeviceCodeBtn.setEnabled(true);
                accountMenuLinkOtherDeviceCodeBtn.getBackground().setColorFilter(Color.parseColor("#00000000"), PorterDuff.Mode.ADD);
            } else {
                accountMenuLinkOtherDeviceCodeBtn.setEnabled(false);
                accountMenuLinkOtherDeviceCodeBtn.getBackground().setColorFilter(Color.parseColor("#ffaaaaaa"), PorterDuff.Mode.MULTIPLY);
            }

            // Focus moves forward along A, B, C, D and then the button, but only when the field
            // being edited has just reached 4 characters. Deleting a character never moves focus
            // back.
            if ((currentFocusView.getId() == R.id.account_menu_link_other_device_code_a) && (strLength == EDIT_TEXT_LENGTH_FILTER)) {
                accountMenuLinkOtherDeviceCodeB.requestFocus();
            } else if ((currentFocusView.getId() == R.id.account_menu_link_other_device_code_b) && (strLength == EDIT_TEXT_LENGTH_FILTER)) {
                accountMenuLinkOtherDeviceCodeC.requestFocus();
            } else if ((currentFocusView.getId() == R.id.account_menu_link_other_device_code_c) && (strLength == EDIT_TEXT_LENGTH_FILTER)) {
                accountMenuLinkOtherDeviceCodeD.requestFocus();
            } else if ((currentFocusView.getId() == R.id.account_menu_link_other_device_code_d) && (strLength == EDIT_TEXT_LENGTH_FILTER)) {
                accountMenuLinkOtherDeviceCodeBtn.requestFocus();
            }
        }
    };

    /**
     * Nothing is sent, and no message is shown, unless the space-stripped code is exactly 16
     * characters long. An error code of 0 leads to the confirm alert. Any other code shows the
     * server's errorText.
     */
    final void validateMGTokenForGcid() {
        mgToken = getMgToken();
        if (NXStringUtil.isNotNull(mgToken) && mgToken.length() == MGTOKEN_LENGTH) {
            validateMGTokenForGcid(mgToken, new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    if (result.errorCode == 0) {
                        showConfirmDialog();
                    } else {
                        String errorMessage = result.errorText;
                        errorAlertDialog(errorMessage);
                    }
                }
            });
        }
    }

    /**
     * The factory builds the request for the current session and the result is cast to the
     * validation request type. The result is handed unchanged to the caller's listener, and both
     * alert methods post to the UI thread, so they work whatever thread onComplete runs on.
     */
    private void validateMGTokenForGcid(String mgToken, final NPListener listener) {
        NXToyValidateMGTokenRequest request = (NXToyValidateMGTokenRequest) NXToyRequestFactory.createRequest(NXToyRequestType.ValidateMGTokenForGcid, sessionManager.getSession());
        request.set(mgToken);
        request.setListener(new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                listener.onResult(result);
            }
        });
        request.execAsync();
    }

    /**
     * The four fields are joined in order and every space is removed. Fields "AB C", "DEFG",
     * "HIJK" and "LMNO" give "ABCDEFGHIJKLMNO", which is 15 characters, so validation sends
     * nothing.
     */
    final String getMgToken() {
        String mgToken;
        String mgTokenAB = accountMenuLinkOtherDeviceCodeA.getText().toString() + accountMenuLinkOtherDeviceCodeB.getText().toString();
        String mgTokenABC = mgTokenAB + accountMenuLinkOtherDeviceCodeC.getText().toString();
        mgToken = mgTokenABC + accountMenuLinkOtherDeviceCodeD.getText().toString();
        mgToken = mgToken.replace(" ", "");
        return mgToken;
    }

    /**
     * Runs on the UI thread because it is called from a request callback. The positive button
     * starts the migration. The negative button only closes the alert and leaves this dialog open
     * for another try.
     */
    final void showConfirmDialog() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                String alertMessage = localeManager.getString(R.string.npres_account_menu_receive_link_other_device_check_desc);
                String confirm = localeManager.getString(R.string.confirm);
                String cancel = localeManager.getString(R.string.npres_cancel);

                builder.setMessage(alertMessage);
                builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 기기추가
                        migrationForGcid();
                    }
                });
                builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });            //Create the alert dialog using alert dialog builder
                builder.create().show();
            }
        });
    }


    /**
     * Requires the mgToken saved at validation. Whatever the result, it goes to the inherited
     * listener first, and then onDismiss() closes this dialog.
     */
    final void migrationForGcid() {
        if (NXStringUtil.isNotNull(mgToken)) {
            migrationForGcid(new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    listener.onResult(result);
                    onDismiss();
                }
            });
        }
    }

    /**
     * The request carries both the validated code and the session's own gcId.
     */
    private void migrationForGcid(final NPListener listener) {
        NXToyMigrationForGcidRequest request = (NXToyMigrationForGcidRequest) NXToyRequestFactory.createRequest(NXToyRequestType.MigrationForGcid, sessionManager.getSession());
        request.setMGToken(mgToken);
        request.setGcId(sessionManager.getSession().getGcId());
        request.setListener(new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // Only a zero error code changes the session. The result is then cast to the
                // migration result, and npsn and npToken are replaced with the values returned by
                // the server. The type is set to 9998, gpgId is set to the current gcId, and gcId
                // is written back unchanged. All of this happens before listener.onResult, so the
                // caller already sees the updated session.
                if (result.errorCode == 0) {
                    NXToyMigrationForGcidResult mgResult = ((NXToyMigrationForGcidResult)result);
                    NXToySession session = sessionManager.getSession();
                    session.setNpsn(mgResult.result.npsn);
                    session.setNPToken(mgResult.result.npToken);
                    session.setType(9998);
                    session.setGpgId(sessionManager.getSession().getGcId());
                    session.setGcId(sessionManager.getSession().getGcId());
                }
                listener.onResult(result);
            }
        });
        request.execAsync();
    }

    /**
     * The single OK button only closes the alert. This dialog stays open with the entered code, so
     * the user can correct it and try again.
     */
    final void errorAlertDialog(final String errorMessage) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                String ok = localeManager.getString(R.string.confirm);

                builder.setMessage(errorMessage);
                builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                //Create the alert dialog using alert dialog builder
                builder.create().show();
            }
        });
    }
}
