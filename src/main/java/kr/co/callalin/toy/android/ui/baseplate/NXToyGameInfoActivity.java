/*
 * Shows a game-info screen from a JSON result passed as the "gameInfo" intent extra. onCreate
 * parses it with Gson, sets the title, hides the back button, paints the rating panel through
 * setGrbRating and adds one content icon per rating field. Unlike the customer-service screen, it
 * uses only the 72 drawables and sizes icons in dip. It saves no instance state, so a recreated
 * activity parses the intent extra again.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.activity.NPActivity;
import kr.co.callalin.mdev.android.util.NXGraphicUtil;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.api.result.NXToyGameInfoResult;

public class NXToyGameInfoActivity extends NPActivity {
    private NXToyLocaleManager localeManager;

    /**
     * Parsed result, set only when the extra is non-empty; setGrbRating reads title, company and
     * companyNo from it, so it must be set before that call.
     */
    private NXToyGameInfoResult.ResultSet gameInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.game_info);
        
        localeManager = NXToyLocaleManager.getInstance();
        String gameInfoJson = getIntent().getStringExtra("gameInfo");
        
        // An empty extra leaves the plain layout with nothing filled in.
        if(!gameInfoJson.equals("")){
            Gson gson = new Gson();
    
            gameInfo = gson.fromJson(gameInfoJson, NXToyGameInfoResult.ResultSet.class);
    
            String gameTitle = gameInfo.title;
            TextView title = (TextView) findViewById(R.id.title);
            title.setText(gameTitle);

            RelativeLayout backBtn = (RelativeLayout) findViewById(R.id.backBtn);
            backBtn.setVisibility(View.GONE);
    
            LinearLayout gameGrbInfoLayout = (LinearLayout)findViewById(R.id.gameGrbInfo);

            final ImageView ratingImage = (ImageView) findViewById(R.id.imgAgeRating);

            // 등급에 따른 색상 및 이미지 변경
            if (gameInfo.grbRating == 0) {
                setGrbRating("#005500", "#003c00", localeManager.getString(R.string.npres_grbrating_all), "#ffffff", "#80aa80");
                ratingImage.setImageResource(R.drawable.icon_all_72);
            } else if (gameInfo.grbRating == 12) {
                setGrbRating("#000077", "#000056", localeManager.getString(R.string.npres_grbrating_12), "#ffffff", "#8080bb");
                ratingImage.setImageResource(R.drawable.icon_12_72);
            } else if (gameInfo.grbRating == 15) {
                setGrbRating("#ffcc00", "#cca300", localeManager.getString(R.string.npres_grbrating_15), "#000000", "#7f6600");
                ratingImage.setImageResource(R.drawable.icon_15_72);
            } else if (gameInfo.grbRating == 18) {
                setGrbRating("#440000", "#360000", localeManager.getString(R.string.npres_grbrating_18), "#ffffff", "#a28080");
                ratingImage.setImageResource(R.drawable.icon_18_72);
            } else if (gameInfo.grbRating == 99) {
                setGrbRating("#005500", "#003c00", localeManager.getString(R.string.npres_grbrating_test), "#ffffff", "#80aa80");
                ratingImage.setImageResource(R.drawable.icon_test_72);
            }

            // Right margin in dip between field icons; the last icon gets none, so the row ends
            // flush.
            final int FIELD_MARGIN = 5;

            // Index of the last field. With three fields, indices 0 and 1 get a 5 dip right margin
            // and index 2 gets 0; with no fields this is -1 and the loop below does not run.
            final int LAST_FIELD = gameInfo.grbField.size() - 1;

            // grbField 구성
            for (int i = 0; i < gameInfo.grbField.size(); i++) {
                ImageView iv = new ImageView(this);

                int right_margin;
                // Layout setting
                if (i == LAST_FIELD) {
                    right_margin = 0;
                } else {
                    right_margin = FIELD_MARGIN;
                }

                LinearLayout.LayoutParams margineParam;

                // Each icon box is 50 by 58 dip, converted to pixels for the current display
                // density.
                margineParam = new LinearLayout.LayoutParams(NXGraphicUtil.dipToPix(this, 50), NXGraphicUtil.dipToPix(this, 58));

                margineParam.setMargins(0, 0, NXGraphicUtil.dipToPix(this, right_margin), 0);

                iv.setLayoutParams(margineParam);

                // 등급 Field 항목들의 Image로 변경
                if (gameInfo.grbField.get(i).equals(localeManager.getString(R.string.npres_grbfield_sexuality))) {
                    iv.setImageResource(R.drawable.icon_sexuality_72);
                } else if (gameInfo.grbField.get(i).equals(localeManager.getString(R.string.npres_grbfield_violence))) {
                    iv.setImageResource(R.drawable.icon_violence_72);
                } else if (gameInfo.grbField.get(i).equals(localeManager.getString(R.string.npres_grbfield_drug))) {
                    iv.setImageResource(R.drawable.icon_drug_72);
                } else if (gameInfo.grbField.get(i).equals(localeManager.getString(R.string.npres_grbfield_horror))) {
                    iv.setImageResource(R.drawable.icon_horror_72);
                } else if (gameInfo.grbField.get(i).equals(localeManager.getString(R.string.npres_grbfield_crime))) {
                    iv.setImageResource(R.drawable.icon_crime_72);
                } else if (gameInfo.grbField.get(i).equals(localeManager.getString(R.string.npres_grbfield_language))) {
                    iv.setImageResource(R.drawable.icon_language_72);
                } else if (gameInfo.grbField.get(i).equals(localeManager.getString(R.string.npres_grbfield_gambling))) {
                    iv.setImageResource(R.drawable.icon_gambling_72);
                }

                gameGrbInfoLayout.addView(iv);
            }

        }
    }

    /**
     * Paints the panel the same way as the customer-service screen but without the phone line: the
     * nine divider lines and the table get the line and background colors, the value texts get the
     * letter color and their labels the sub-letter color. Each color must be a string
     * Color.parseColor accepts.
     */
    public void setGrbRating(String bigColor, String lineColor, String rating, String letterColor, String subLetterColor) {
        // 등급 설정
        TextView ageRating = (TextView) findViewById(R.id.ageRating);
        LinearLayout customerServiceTable = (LinearLayout) findViewById(R.id.customerservice_table);

        int[] grbLineId = {R.id.grbLine1, R.id.grbLine2, R.id.grbLine3, R.id.grbLine4, R.id.grbLine5, R.id.grbLine6, R.id.grbLine7, R.id.grbLine8, R.id.grbLine9};
        for (int i = 0; i < grbLineId.length; i++) {
            View vg = findViewById(grbLineId[i]);
            vg.setBackgroundColor(Color.parseColor(lineColor));
        }
        customerServiceTable.setBackgroundColor(Color.parseColor(bigColor));

        ageRating.setText(rating);
        ageRating.setTextColor(Color.parseColor(letterColor));

        TextView serviceTitle = (TextView) findViewById(R.id.serviceTitle);
        serviceTitle.setText(gameInfo.title);
        serviceTitle.setTextColor(Color.parseColor(letterColor));
        TextView companyName = (TextView) findViewById(R.id.companyName);
        companyName.setText(gameInfo.company);
        companyName.setTextColor(Color.parseColor(letterColor));
        TextView copyright = (TextView) findViewById(R.id.companyNo);
        copyright.setText(gameInfo.companyNo);
        copyright.setTextColor(Color.parseColor(letterColor));

        TextView serviceTitleMenu = (TextView) findViewById(R.id.serviceTitleMenu);
        serviceTitleMenu.setTextColor(Color.parseColor(subLetterColor));
        TextView companyNameMenu = (TextView) findViewById(R.id.companyNameMenu);
        companyNameMenu.setTextColor(Color.parseColor(subLetterColor));
        TextView agreatingMenu = (TextView) findViewById(R.id.ageRatingMenu);
        agreatingMenu.setTextColor(Color.parseColor(subLetterColor));
        TextView copyrightMenu = (TextView) findViewById(R.id.companyNoMenu);
        copyrightMenu.setTextColor(Color.parseColor(subLetterColor));

    }
    
    /**
     * Finishes the activity; the View parameter lets it serve as a click handler.
     */
    public void onCloseBtnClick(View v){
        finish();
    };
}
