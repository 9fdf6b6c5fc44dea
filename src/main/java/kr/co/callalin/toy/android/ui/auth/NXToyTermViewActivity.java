/*
 * Shows one term's title and body, taken from the launching intent's termTitle and termContent
 * extras, beneath a description line whose text comes from NXToyLocaleManager and is reapplied on
 * create, resume and configuration change; Close only finishes.
 */
package kr.co.callalin.toy.android.ui.auth;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.activity.NPActivity;
import kr.co.callalin.mdev.log.NXLog;
import kr.co.callalin.npaccount.NXToyLocaleManager;

public class NXToyTermViewActivity extends NPActivity {
    public static final String TERM_CONTENT = "termContent";
    public static final String TERM_TITLE = "termTitle";
    private NXToyLocaleManager localeManager;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npterms_view);
        this.localeManager = NXToyLocaleManager.getInstance();
        textViewSetting();
        Intent intent = getIntent();
        // getStringExtra returns null when an extra is absent, so a caller that omits a key gets
        // an empty field.
        String termTitle = intent.getStringExtra(TERM_TITLE);
        String termContent = intent.getStringExtra(TERM_CONTENT);
        // Logs the full title and body at debug level.
        NXLog.debug(termTitle);
        NXLog.debug(termContent);
        TextView tvTitle = (TextView) findViewById(R.id.nptermview_title);
        TextView tvContent = (TextView) findViewById(R.id.nptermview_content);
        tvTitle.setText(termTitle);
        tvContent.setText(termContent);
    }

    protected void onResume() {
        super.onResume();
        textViewSetting();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        textViewSetting();
    }

    public void Close(View v) {
        finish();
    }

    /**
     * Only the description label is localized here; the title and body show whatever text the
     * caller passed.
     */
    public void textViewSetting() {
        ((TextView) findViewById(R.id.npterm_description)).setText(this.localeManager.getString(R.string.nptermsview_description));
    }
}
