package kr.co.callalin.toy.android.ui.board;

import android.os.Bundle;

/**
 * A page of the support site (the 1:1 inquiry) under the title of the item that opened it, with the
 * customer center's script interface. Extras: "title", "url", and "params", the caller's JSON,
 * which the page gets as its game meta info.
 */
public class NXToyNCSActivity extends NXToyCSActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("meta", getIntent().getStringExtra("params"));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getViewType() {
        return WEBVIEW_VIEWTYPE_TITLE;
    }

    @Override
    public String getURL() {
        return getIntent().getStringExtra(EXTRA_URL);
    }
}
