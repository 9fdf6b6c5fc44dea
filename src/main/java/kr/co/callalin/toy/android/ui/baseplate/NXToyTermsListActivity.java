/*
 * Lists terms passed in as JSON and opens the chosen term's text page through showWeb. onCreate
 * parses the termsList extra into term objects and a parallel list of titles, then builds the
 * screen for the current orientation; a configuration change rebuilds the layout and adapter. Item
 * positions from the adapter index both lists, so they must stay in the same order.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.activity.NPActivity;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.result.NXToyTermsListResult;
import kr.co.callalin.toy.api.result.model.NXToyTerm;

public class NXToyTermsListActivity extends NPActivity implements NXToyPlateAdapter.ItemClickListener {
    /**
     * Parallel to itemList: index i holds the term whose title is entry i there.
     */
    private List<NXToyTerm> termList;
    private ArrayList<String> itemList;
    private NPAccount npAccount;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        npAccount = NPAccount.getInstance(this);

        title = getIntent().getStringExtra("title");
        String termsListJson = getIntent().getStringExtra("termsList");
        // An empty extra leaves no content view and no lists.
        if (!termsListJson.equals("")) {
            Gson gson = new Gson();
            termList = gson.fromJson(termsListJson, NXToyTermsListResult.ResultSet.class).terms;

            itemList = new ArrayList<>();
            for (NXToyTerm term : termList) {
                itemList.add(term.title);
            }

            int orientation = getResources().getConfiguration().orientation;
            setLayout(orientation);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setLayout(newConfig.orientation);
    }

    private void setLayout(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // setContentView replaces the whole view tree, so title, back button and adapter are
            // set up again on every call.
            setContentView(R.layout.plate_portrait);
        } else {
            setContentView(R.layout.plate_landscape);
        }

        TextView titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText(title);

        RelativeLayout backButton = (RelativeLayout) findViewById(R.id.backBtn);
        backButton.setVisibility(View.GONE);

        NXToyPlateAdapter adapter = new NXToyPlateAdapter(this, itemList);
        adapter.setOnItemClickListener(this);
        adapter.setBackground(Color.BLACK);
        adapter.showItem(orientation);
    }

    public void onCloseBtnClick(View view) {
        finish();
    }

    @Override
    public void onItemClick(int position) {
        NXToyTerm term = termList.get(position);
        // The page address is the page server URL plus /term/text/ and the term's id, with the
        // term title as the page title.
        npAccount.showWeb(this, term.title, NXToyRequestType.getPageServerURL() + "/term/text/" + term.termID);
    }
}
