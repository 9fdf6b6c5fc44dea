/*
 * Loads the terms list from the server, shows a row for each term to agree to, and returns the
 * agreed terms as JSON to the caller. onCreate shows a progress dialog and sends either
 * GetTermsList (for global accounts, with method "app") or GetTerms. Both are answered by
 * getTermsListener, which either fills termsLayout through makeTermsList and showTermList or
 * toasts an error and may finish. Row checkboxes flip isAgree on the same NXToyTerm objects held
 * in terms. onAgreeBtnClick checks those objects, then either calls NPAccount.agree or, with the
 * useSave extra, returns them without a server call. Cancel paths return RESULT_CANCELED, after a
 * confirm dialog when checkCancelConfirm is set.
 */
package kr.co.callalin.toy.android.ui.auth;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.activity.NPActivity;
import kr.co.callalin.mdev.android.view.NXProgressDialog;
import kr.co.callalin.mdev.android.view.NXToast;
import kr.co.callalin.mdev.locale.NXLocale;
import kr.co.callalin.mdev.log.NXLog;
import kr.co.callalin.mdev.util.NXDateUtil;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.pref.NPCommonPrefCtl;
import kr.co.callalin.npaccount.session.NXToySessionManager;
import kr.co.callalin.toy.api.request.NXToyGetTermsListRequest;
import kr.co.callalin.toy.api.request.NXToyGetTermsRequest;
import kr.co.callalin.toy.api.request.NXToyRequest;
import kr.co.callalin.toy.api.request.NXToyRequestListener;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.api.result.NXToyTermResult;
import kr.co.callalin.toy.api.result.model.NXToyTerm;
import kr.co.callalin.toy.app.NXToyRequestFactory;

public class NXToyTermsActivity extends NPActivity {
    public static final String DATE_FORMAT_TYPE_A = "yyyyMMddHHmmss";
    public static final String DATE_FORMAT_TYPE_B = "yyyy-MM-dd";
    public static final String EXTRA_CHECK_CANCEL_CONFIRM = "checkCancelConfirm";
    public static final String EXTRA_NEW_TERM_LIST = "newTermList";
    public static final int UTC_KOREA = 9;
    /**
     * Read from the checkCancelConfirm extra; when true, back, close and disagree ask for
     * confirmation before cancelling.
     */
    private boolean checkCancelConfirm;
    /**
     * Built by makeGetTermsListener in onCreate before either request is created, so the request
     * is given a non-null listener.
     */
    private NXToyRequestListener getTermsListener;
    /**
     * A server isTermTypePush of 1 gives true; null or any other value gives false.
     */
    private boolean isTermTypePush;
    /**
     * Set by makeTermsList when any term's type contains "toast", hidden rows included; read in
     * the useSave path of onAgreeBtnClick.
     */
    boolean isTermTypeToast;
    NXToyLocaleManager localeManager;
    NPAccount npAccount;
    NXProgressDialog progressDialog;
    private NXToySessionManager sessionManager;
    /**
     * Every term from the last successful response. Row checkboxes and the useSave path change
     * these objects in place.
     */
    List<NXToyTerm> terms;
    private LinearLayout termsLayout;
    /**
     * Term IDs to list; null means every term is listed. Read with the same key as
     * EXTRA_NEW_TERM_LIST.
     */
    private List<Integer> newTermList;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npterms);
        this.newTermList = getIntent().getIntegerArrayListExtra("newTermList");
        this.checkCancelConfirm = getIntent().getBooleanExtra(EXTRA_CHECK_CANCEL_CONFIRM, false);
        this.npAccount = NPAccount.getInstance(this);
        this.sessionManager = NXToySessionManager.getInstance(getApplicationContext());
        this.localeManager = NXToyLocaleManager.getInstance();
        textViewSetting();
        this.progressDialog = new NXProgressDialog(this);
        // Shown until getTermsListener runs; onBackPressed ignores back while it is showing.
        this.progressDialog.show();
        makeGetTermsListener();
        this.termsLayout = (LinearLayout) findViewById(R.id.npterms_terms);
        // getCallingActivity is non-null only when this screen is started for a result, so callers
        // must use startActivityForResult.
        String callingActivityName = getCallingActivity().getClassName();
        // When the caller is one of these login or terms screens, the background is set to 0,
        // which is fully transparent.
        if (callingActivityName.contains("NXToyLoginActivity") || callingActivityName.contains("NXToyLoginSelectActivity") || callingActivityName.contains("NXToyTermsActivity") || callingActivityName.contains("NXToyLoginATypeSelectActivity") || callingActivityName.contains("NXToyLoginBTypeSelectActivity") || callingActivityName.contains("NXToyEmailLoginActivity") || callingActivityName.contains("NXToyEmailSignUpActivity")) {
            ((LinearLayout) findViewById(R.id.terms_layout)).setBackgroundColor(0);
        }
        // Either request's answer goes through getTermsListener; only the global one sets the
        // terms method.
        if (this.npAccount.isGlobal()) {
            NXToyGetTermsListRequest getTermsListRequest = (NXToyGetTermsListRequest) NXToyRequestFactory.createRequest(NXToyRequestType.GetTermsList, this.sessionManager.getSession());
            getTermsListRequest.setTermsMethod("app");
            getTermsListRequest.setListener(this.getTermsListener);
            getTermsListRequest.execAsync();
        } else {
            NXToyGetTermsRequest getTermsRequest = (NXToyGetTermsRequest) NXToyRequestFactory.createRequest(NXToyRequestType.GetTerms, this.sessionManager.getSession());
            getTermsRequest.setListener(this.getTermsListener);
            getTermsRequest.execAsync();
        }
    }

    protected void onResume() {
        super.onResume();
        textViewSetting();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        textViewSetting();
    }

    public void onBackPressed() {
        if (!this.progressDialog.isShowing()) {
            if (this.checkCancelConfirm) {
                showCancelConfirmAlert();
            } else {
                super.onBackPressed();
            }
        }
    }

    private void makeGetTermsListener() {
        this.getTermsListener = new NXToyRequestListener() {
            public void onComplete(NXToyResult result) {
                boolean sessionExpired = false;
                NXToyTermsActivity.this.progressDialog.dismiss();
                // Only a term result with a non-null body is branched on commonCode. Anything else
                // is handled by its HTTP error, and every one of those branches finishes.
                if ((result instanceof NXToyTermResult) && ((NXToyTermResult) result).result != null) {
                    if (((NXToyTermResult) result).result.commonCode.intValue() == 0) {
                        NXToyTermsActivity.this.terms = ((NXToyTermResult) result).result.terms;
                        // A success with no terms is treated as an unknown error and finishes
                        // without setting a result, so the caller sees RESULT_CANCELED.
                        if (NXToyTermsActivity.this.terms == null || NXToyTermsActivity.this.terms.isEmpty()) {
                            Toast.makeText(NXToyTermsActivity.this.getApplicationContext(), NXToyTermsActivity.this.localeManager.getString(R.string.npres_unknown_error), Toast.LENGTH_SHORT).show();
                            NXToyTermsActivity.this.finish();
                            return;
                        }
                        NXToyTermsActivity.this.isTermTypePush = (((NXToyTermResult) result).result.isTermTypePush == null ? 0 : ((NXToyTermResult) result).result.isTermTypePush.intValue()) == 1;
                        ArrayList<NXToyTerm> termList = NXToyTermsActivity.this.makeTermsList();
                        // When every term is filtered out, e.g. IDs 1 and 2 with a newTermList of
                        // [5], one blank NXToyTerm row is shown instead. It is not in terms, so it
                        // plays no part in the agree check.
                        if (!termList.isEmpty()) {
                            NXToyTermsActivity.this.showTermList(termList);
                            return;
                        }
                        ArrayList<NXToyTerm> arrayList = new ArrayList();
                        arrayList.add(new NXToyTerm());
                        showTermList(arrayList);
                    } else if (((NXToyTermResult) result).result.commonCode.intValue() == 200) {
                        // Only toasts the code; the screen stays open with no rows.
                        Toast.makeText(NXToyTermsActivity.this.getApplicationContext(), "200", Toast.LENGTH_SHORT).show();
                    } else if (((NXToyTermResult) result).result.commonCode.intValue() == 1302) {
                        Toast.makeText(NXToyTermsActivity.this.getApplicationContext(), NXToyTermsActivity.this.localeManager.getString(R.string.npres_server_maintenance), Toast.LENGTH_SHORT).show();
                        // For 1302, 1303 and other codes, the screen finishes only when the stored
                        // auth reports an expired session, in which case the session is removed
                        // first. With no session manager or auth, sessionExpired stays false and
                        // the empty screen stays open.
                        if (!(NXToyTermsActivity.this.sessionManager == null || NXToyTermsActivity.this.sessionManager.getAuth() == null)) {
                            sessionExpired = NXToyTermsActivity.this.sessionManager.getAuth().isSessionExpired();
                        }
                        if (sessionExpired) {
                            NXToyTermsActivity.this.sessionManager.removeSession();
                            NXToyTermsActivity.this.setResult(RESULT_CANCELED);
                            NXToyTermsActivity.this.finish();
                        }
                    } else if (((NXToyTermResult) result).result.commonCode.intValue() == 1303) {
                        Toast.makeText(NXToyTermsActivity.this.getApplicationContext(), NXToyTermsActivity.this.localeManager.getString(R.string.npres_update_required), Toast.LENGTH_SHORT).show();
                        if (!(NXToyTermsActivity.this.sessionManager == null || NXToyTermsActivity.this.sessionManager.getAuth() == null)) {
                            sessionExpired = NXToyTermsActivity.this.sessionManager.getAuth().isSessionExpired();
                        }
                        if (sessionExpired) {
                            NXToyTermsActivity.this.sessionManager.removeSession();
                            NXToyTermsActivity.this.setResult(RESULT_CANCELED);
                            NXToyTermsActivity.this.finish();
                        }
                    } else {
                        Toast.makeText(NXToyTermsActivity.this.getApplicationContext(), NXToyTermsActivity.this.localeManager.getString(R.string.npres_unknown_error), Toast.LENGTH_SHORT).show();
                        if (!(NXToyTermsActivity.this.sessionManager == null || NXToyTermsActivity.this.sessionManager.getAuth() == null)) {
                            sessionExpired = NXToyTermsActivity.this.sessionManager.getAuth().isSessionExpired();
                        }
                        if (sessionExpired) {
                            NXToyTermsActivity.this.sessionManager.removeSession();
                            NXToyTermsActivity.this.setResult(RESULT_CANCELED);
                            NXToyTermsActivity.this.finish();
                        }
                    }
                } else if (result.getHttpError() == -2) {
                    Toast.makeText(NXToyTermsActivity.this.getApplicationContext(), NXToyTermsActivity.this.localeManager.getString(R.string.nxres_unstable_network_msg), Toast.LENGTH_SHORT).show();
                    NXToyTermsActivity.this.finish();
                } else if (result.getHttpError() == -1 || result.getHttpError() == -3) {
                    Toast.makeText(NXToyTermsActivity.this.getApplicationContext(), NXToyTermsActivity.this.localeManager.getString(R.string.nxres_network_error_msg), Toast.LENGTH_SHORT).show();
                    NXToyTermsActivity.this.finish();
                } else if (result.getHttpError() == 401) {
                    Toast.makeText(NXToyTermsActivity.this.getApplicationContext(), NXToyTermsActivity.this.localeManager.getString(R.string.npres_unauthorized_error_msg), Toast.LENGTH_SHORT).show();
                    NXToyTermsActivity.this.finish();
                } else {
                    Toast.makeText(NXToyTermsActivity.this.getApplicationContext(), result.getHttpErrorString() + "(" + result.getHttpError() + ")", Toast.LENGTH_SHORT).show();
                    NXToyTermsActivity.this.finish();
                }
            }
        };
    }

    /**
     * With newTermList null, every term is listed. Otherwise only terms whose termID appears in it
     * are listed, and the rest get isAgree 1 so they pass the agree check unseen. For example, IDs
     * 1, 2 and 3 with a newTermList of [2] list only term 2 and mark 1 and 3 as agreed.
     */
    final ArrayList<NXToyTerm> makeTermsList() {
        ArrayList<NXToyTerm> termsList = new ArrayList();
        for (NXToyTerm term : this.terms) {
            if (this.newTermList != null) {
                boolean newTerm = false;
                for (int j = 0; j < this.newTermList.size(); j++) {
                    // intValue unboxes the list entry so termID is compared by number.
                    if (term.termID == this.newTermList.get(j).intValue()) {
                        newTerm = true;
                    }
                }
                if (newTerm) {
                    termsList.add(term);
                } else {
                    term.isAgree = 1;
                }
            } else {
                termsList.add(term);
            }
            // The toast flag is checked for every term, listed or not, and expects type to be
            // non-null.
            if (term.type.contains("toast")) {
                this.isTermTypeToast = true;
            }
        }
        return termsList;
    }

    /**
     * Inflates one row per term into termsLayout. The checkbox and the view button each carry the
     * term object as their tag, so their clicks act on that exact term.
     */
    final void showTermList(ArrayList<NXToyTerm> termList) {
        LayoutInflater inflater = getLayoutInflater();
        for (NXToyTerm term : termList) {
            View rowView = inflater.inflate(R.layout.npterms_item, null, false);
            ImageView checkbox = (ImageView) rowView.findViewById(R.id.npterms_item_checkbox);
            TextView termTitle = (TextView) rowView.findViewById(R.id.npterms_item_title);
            Button termView = (Button) rowView.findViewById(R.id.npterms_item_view);
            termTitle.setText(term.title);
            checkbox.setTag(term);
            checkbox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ImageView imageView = (ImageView) v;
                    NXToyTerm term = (NXToyTerm) imageView.getTag();
                    // A term at 0 becomes 1 and shows check_t; any other value becomes 0 and shows
                    // check_n.
                    if (term.isAgree == 0) {
                        imageView.setImageResource(R.drawable.check_t);
                        term.isAgree = 1;
                        return;
                    }
                    imageView.setImageResource(R.drawable.check_n);
                    term.isAgree = 0;
                }
            });
            termView.setTag(term);
            termView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    NXToyTerm tagTerm = (NXToyTerm) v.getTag();
                    // Opens NXToyTermViewActivity using the same termTitle and termContent keys it
                    // reads.
                    Intent intent = new Intent(NXToyTermsActivity.this, NXToyTermViewActivity.class);
                    intent.putExtra("termTitle", tagTerm.title);
                    intent.putExtra("termContent", tagTerm.contents);
                    NXToyTermsActivity.this.startActivity(intent);
                }
            });
            this.termsLayout.addView(rowView);
            // The box is revealed once the first row is added, and setting it again for later rows
            // changes nothing.
            findViewById(R.id.nplogin_box).setVisibility(View.VISIBLE);
            // Labels each row's view button from localeManager. textViewSetting does not touch
            // these buttons, so they keep the locale that was active when the row was built.
            textViewSetting_TermViewBtn(termView);
        }
    }

    /**
     * onCloseBtnClick and onDisagreeBtnClick behave alike: with checkCancelConfirm set they defer
     * to the dialog, otherwise they cancel at once.
     */
    public void onCloseBtnClick(View v) {
        if (this.checkCancelConfirm) {
            showCancelConfirmAlert();
            return;
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    public void onDisagreeBtnClick(View v) {
        if (this.checkCancelConfirm) {
            showCancelConfirmAlert();
            return;
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    private void showCancelConfirmAlert() {
        String confirm = this.localeManager.getString(R.string.confirm);
        String cancel = this.localeManager.getString(R.string.npres_cancel);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so only the buttons close it. Confirm cancels the screen; the negative
        // button has no listener and only dismisses the dialog.
        builder.setMessage(this.localeManager.getString(R.string.npres_term_cancel_confirm_msg)).setCancelable(false).setPositiveButton(confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                NXToyTermsActivity.this.setResult(RESULT_CANCELED);
                NXToyTermsActivity.this.finish();
            }
        }).setNegativeButton(cancel, null);
        builder.create().show();
    }

    /**
     * Every entry in terms must have isAgree 1, not only the rows shown.
     */
    public void onAgreeBtnClick(View v) {
        // A single term not at 1 shows need_terms_agree and stops before any request.
        NXLog.debug(this.terms.toString());
        for (NXToyTerm term : this.terms) {
            if (term.isAgree != 1) {
                Toast.makeText(this, this.localeManager.getString(R.string.need_terms_agree), Toast.LENGTH_LONG).show();
                return;
            }
        }
        // Without the useSave extra (false by default, and also when the intent is null), the
        // agreement goes to the server through NPAccount.agree.
        if (getIntent() == null || !getIntent().getBooleanExtra("useSave", false)) {
            this.progressDialog.show();
            this.npAccount.agree(this, this.terms, new NXToyRequestListener() {
                public void onComplete(NXToyResult result) {
                    NXToyTermsActivity.this.progressDialog.dismiss();
                    // On success the response body is serialized with Gson into the terms extra.
                    // On failure the error is toasted as text(code) and the screen stays open for
                    // another try.
                    if (result.errorCode == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("terms", new Gson().toJson(((NXToyTermResult) result).result));
                        NXToyTermsActivity.this.setResult(RESULT_OK, intent);
                        NXToyTermsActivity.this.finish();
                    } else {
                        String errorText = String.format("%s(%d)", result.errorText, result.errorCode);
                        Toast.makeText(NXToyTermsActivity.this.getApplicationContext(), errorText, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return;
        }
        // In the useSave path no request is sent; the local terms, with their isAgree values, are
        // returned.
        Intent intent = new Intent();
        NXToyTermResult termResult = new NXToyTermResult();
        termResult.result.terms = this.terms;
        // Title and contents are blanked on the shared objects before serializing, so the JSON
        // carries empty text but keeps every other field.
        for (NXToyTerm term2 : this.terms) {
            term2.contents = "";
            term2.title = "";
        }
        // The push toast appears only for the Korea locale when some term's type contained
        // "toast", and it uses today's date.
        if (this.localeManager.getCountry() == NXLocale.COUNTRY.Korea && this.isTermTypeToast) {
            showToastOfPushAgreement("");
        }
        intent.putExtra("terms", new Gson().toJson(termResult.result));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * An empty date is replaced by today's date in yyyy-MM-dd form. The text is "[service title]
     * date", a newline, then the npres_push_receive_on string.
     */
    public void showToastOfPushAgreement(String date) {
        if (date.equals("")) {
            date = NXDateUtil.getTodayDateString(DATE_FORMAT_TYPE_B);
        }
        NXToast.makeText(this, String.format("[%s] %s \n%s", NPCommonPrefCtl.getInstance().getServiceTitle(), date, this.localeManager.getString(R.string.npres_push_receive_on)), Toast.LENGTH_SHORT, 0).show();
    }

    /**
     * Sets the header and the agree and disagree labels; called from onCreate, onResume and
     * onConfigurationChanged.
     */
    public void textViewSetting() {
        ((TextView) findViewById(R.id.npterms_title)).setText(this.localeManager.getString(R.string.npterms_terms_header));
        ((Button) findViewById(R.id.npterms_agree)).setText(this.localeManager.getString(R.string.npterms_agree_btn));
        ((Button) findViewById(R.id.npterms_disagree)).setText(this.localeManager.getString(R.string.npterms_disagree_btn));
    }

    public void textViewSetting_TermViewBtn(Button button) {
        button.setText(this.localeManager.getString(R.string.npterms_term_view_btn));
    }
}
