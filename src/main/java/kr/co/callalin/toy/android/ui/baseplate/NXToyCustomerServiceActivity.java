/*
 * Shows a customer-service screen built from a JSON result that arrives through the intent or from
 * saved state. The screen is a list of service buttons plus a rating panel with colors, texts and
 * content icons. onCreate picks the layout for the current orientation, parses the JSON with Gson
 * and calls dataViewSetting. dataViewSetting filters the items, binds them to CustomAdapter and
 * paints the rating panel through setGrbRating and setGrbRatingItemImage. A button's click is
 * routed by its item code to Question, FAQ, Notice or Term, which hand off to NPAccount, send an
 * SDK request or open a URL. Only the raw JSON strings survive recreation, and
 * onConfigurationChanged rebuilds the views from the already parsed result.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.Map;

import kr.co.callalin.mdev.android.activity.NPActivity;
import kr.co.callalin.mdev.log.NXLog;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.session.NXToySessionManager;
import kr.co.callalin.toy.android.ui.board.NXToyNCSActivity;
import kr.co.callalin.toy.api.request.NXToyGetTermsRequest;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.result.NXToyCustomerServiceInfoResult;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.api.result.model.NXToyCustomerServiceItemInfo;
import kr.co.callalin.toy.app.NXToyRequestFactory;
import kr.co.callalin.toy.listener.NXToyEventListener;

public class NXToyCustomerServiceActivity extends NPActivity {

	private LinearLayout layout;
	/**
	 * Display size in pixels, filled in onCreate and refilled in place on a configuration change;
	 * setGrbRatingItemImage, the icon sizing loop and CustomAdapter all read it, so it must be
	 * filled before dataViewSetting runs.
	 */
	DisplayMetrics metrics;
	private ListView listView;

	private NPAccount npAccount;

	/**
	 * Raw JSON of the customer-service result, kept as a string so onSaveInstanceState can store
	 * it and onCreate can parse it again after recreation; an empty string means nothing is parsed
	 * and only the bare layout shows.
	 */
	private String customerServiceJson;
	private NXToyCustomerServiceInfoResult.ResultSet customerServiceInfo;
	private Map params;
	/**
	 * Raw JSON of extra parameters, forwarded unchanged to the NCS screen in Question.
	 */
	private String paramsJson;

	/**
	 * After dataViewSetting this list stays index-aligned with csItems, so the adapter can find
	 * the full item for any row position.
	 */
	private ArrayList<NXToyCustomerServiceItemInfo> csItemInfo;
	private ArrayList<String> csItems;
	private CustomAdapter adapter;

	private NXToyLocaleManager localeManager;
	private NXToySessionManager sessionManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		npAccount = NPAccount.getInstance(this);

		localeManager = NXToyLocaleManager.getInstance();
		sessionManager = NXToySessionManager.getInstance(getApplicationContext());

		// 화면 세팅
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.customerservice_portrait);
		} else {
			setContentView(R.layout.customerservice_landscape);
		}

		// 해상도 가져오기
		metrics = new DisplayMetrics();
		// Fills metrics before dataViewSetting, which sizes the icons from it.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		csItemInfo = new ArrayList<NXToyCustomerServiceItemInfo>();
		// Root view that onPause and onResume hide and show.
		layout = (LinearLayout) findViewById(R.id.customerservice_layout);

		// On recreation the saved strings take precedence, and the intent extras are read only on
		// a fresh start.
		if (savedInstanceState != null) {
			customerServiceJson = savedInstanceState.getString("customerServiceJson");
			paramsJson = savedInstanceState.getString("paramsJson");
		} else {
			customerServiceJson = getIntent().getStringExtra("customerService");
			paramsJson = getIntent().getStringExtra("params");
		}

		// Only a non-empty JSON string is parsed and drawn; otherwise customerServiceInfo stays
		// null, which onConfigurationChanged checks before redrawing.
		if (!customerServiceJson.equals("")) {
			Gson gson = new Gson();
			customerServiceInfo = gson.fromJson(customerServiceJson, NXToyCustomerServiceInfoResult.ResultSet.class);

			// 추가 Params
			if (paramsJson != null) {
				// A malformed params string is logged and ignored, leaving params null, so the
				// rest of the screen still loads.
				try {
					params = gson.fromJson(paramsJson, Map.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// 화면 세팅
			dataViewSetting();
		}

	}

	private void dataViewSetting() {

		// GetCustomerSercie 메뉴 내용
		csItemInfo = (ArrayList<NXToyCustomerServiceItemInfo>) customerServiceInfo.items;
		csItems = new ArrayList<String>();
		listView = (ListView) findViewById(R.id.customServiceItemList);

		// Drops items whose title is null or empty, collects the other titles and keeps both lists
		// in step; after remove(i), the i-- makes the loop revisit the same index, which now holds
		// the next item. Example: titles [A, "", B]; at i=1 the empty item is removed and i goes
		// back to 1, where B is now read, ending with csItems [A, B] and csItemInfo holding the
		// same two items.
		for (int i = 0; i < csItemInfo.size(); i++) {
			// Button 구성을 위한 리스트 형성
			if (csItemInfo.get(i).title != null && !csItemInfo.get(i).title.equals("")) {
				csItems.add(csItemInfo.get(i).title);
			} else {
				csItemInfo.remove(i);
				i--;
			}
		}

		// This layout id only goes to ArrayAdapter; CustomAdapter.getView never calls super and
		// inflates its own row layout, chosen by screen width.
		adapter = new CustomAdapter(this, R.layout.customerservice_item_landscape, csItems, csItemInfo);
		listView.setAdapter(adapter);

		LinearLayout gameGrbInfoLayout = (LinearLayout) findViewById(R.id.gameGrbInfo);
		ImageView ratingImage = (ImageView) findViewById(R.id.imgAgeRating);

		// 등급에 따른 색상 및 이미지 변경
		if (customerServiceInfo.grbRating == 0) {
			setGrbRating("#005500", "#003c00", localeManager.getString(R.string.npres_grbrating_all), "#ffffff", "#80aa80");
			setGrbRatingItemImage(R.drawable.icon_all_72, R.drawable.icon_all_48, ratingImage);
		} else if (customerServiceInfo.grbRating == 12) {
			setGrbRating("#000077", "#000056", localeManager.getString(R.string.npres_grbrating_12), "#ffffff", "#8080bb");
			setGrbRatingItemImage(R.drawable.icon_12_72, R.drawable.icon_12_48, ratingImage);
		} else if (customerServiceInfo.grbRating == 15) {
			setGrbRating("#ffcc00", "#cca300", localeManager.getString(R.string.npres_grbrating_15), "#000000", "#7f6600");
			setGrbRatingItemImage(R.drawable.icon_15_72, R.drawable.icon_15_48, ratingImage);
		} else if (customerServiceInfo.grbRating == 18) {
			setGrbRating("#440000", "#360000", localeManager.getString(R.string.npres_grbrating_18), "#ffffff", "#a28080");
			setGrbRatingItemImage(R.drawable.icon_18_72, R.drawable.icon_18_48, ratingImage);
		} else if (customerServiceInfo.grbRating == 99) {
			setGrbRating("#005500", "#003c00", localeManager.getString(R.string.npres_grbrating_test), "#ffffff", "#80aa80");
			setGrbRatingItemImage(R.drawable.icon_test_72, R.drawable.icon_test_48, ratingImage);
		}

		// grbField 구성
		for (int i = 0; i < customerServiceInfo.grbField.size(); i++) {
			ImageView iv = new ImageView(this);

			// Layout setting
			int width = metrics.widthPixels;
			int height = metrics.heightPixels;

			LinearLayout.LayoutParams margineParam;
			// Both sides must exceed 480 px to get the larger box and margin. Example: 720x1280
			// takes px_100 by px_116 with a px_10 right margin, while 480x800 fails because 480 is
			// not above 480, so it takes px_63 by px_73 with px_6.
			if (width > 480 && height > 480) {
				margineParam = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.px_100), (int) getResources().getDimension(R.dimen.px_116));
				margineParam.setMargins(0, 0, (int) getResources().getDimension(R.dimen.px_10), 0);
			} else {
				margineParam = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.px_63), (int) getResources().getDimension(R.dimen.px_73));
				margineParam.setMargins(0, 0, (int) getResources().getDimension(R.dimen.px_6), 0);
			}

			iv.setLayoutParams(margineParam);

			// 등급 Field 항목들의 Image로 변경
			if (customerServiceInfo.grbField.get(i).equals(localeManager.getString(R.string.npres_grbfield_sexuality))) {
				setGrbRatingItemImage(R.drawable.icon_sexuality_72, R.drawable.icon_sexuality_48, iv);
			} else if (customerServiceInfo.grbField.get(i).equals(localeManager.getString(R.string.npres_grbfield_violence))) {
				setGrbRatingItemImage(R.drawable.icon_violence_72, R.drawable.icon_violence_48, iv);
			} else if (customerServiceInfo.grbField.get(i).equals(localeManager.getString(R.string.npres_grbfield_drug))) {
				setGrbRatingItemImage(R.drawable.icon_drug_72, R.drawable.icon_drug_48, iv);
			} else if (customerServiceInfo.grbField.get(i).equals(localeManager.getString(R.string.npres_grbfield_horror))) {
				setGrbRatingItemImage(R.drawable.icon_horror_72, R.drawable.icon_horror_48, iv);
			} else if (customerServiceInfo.grbField.get(i).equals(localeManager.getString(R.string.npres_grbfield_crime))) {
				setGrbRatingItemImage(R.drawable.icon_crime_72, R.drawable.icon_crime_48, iv);
			} else if (customerServiceInfo.grbField.get(i).equals(localeManager.getString(R.string.npres_grbfield_language))) {
				setGrbRatingItemImage(R.drawable.icon_language_72, R.drawable.icon_language_48, iv);
			} else if (customerServiceInfo.grbField.get(i).equals(localeManager.getString(R.string.npres_grbfield_gambling))) {
				setGrbRatingItemImage(R.drawable.icon_gambling_72, R.drawable.icon_gambling_48, iv);
			}

			gameGrbInfoLayout.addView(iv);
		}
	}

	/**
	 * Picks the large drawable when both display width and height exceed 480 px and the medium one
	 * otherwise; this is the same test as the icon box sizing, so each image matches its box.
	 */
	public void setGrbRatingItemImage(int large, int medium, ImageView iv) {

		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		if (width > 480 && height > 480) {
			iv.setImageResource(large);
		} else {
			iv.setImageResource(medium);
		}
	}

	/**
	 * Colors the nine divider lines and the table background, sets the rating label, and fills
	 * title, company, company number and phone from customerServiceInfo; the value texts take the
	 * letter color and their labels take the sub-letter color. Every color goes through
	 * Color.parseColor, so each must be in a form it accepts, such as "#rrggbb".
	 */
	public void setGrbRating(String bigColor, String lineColor, String rating, String letterColor, String subLetterColor) {
		// 등급 설정
		TextView ageRating = (TextView) findViewById(R.id.ageRating);
		LinearLayout customerServiceTable = (LinearLayout) findViewById(R.id.customerservice_table);

		int[] grbLineId = { R.id.grbLine1, R.id.grbLine2, R.id.grbLine3, R.id.grbLine4, R.id.grbLine5, R.id.grbLine6,
				R.id.grbLine7, R.id.grbLine8, R.id.grbLine9 };
		for (int i = 0; i < grbLineId.length; i++) {
			View vg = findViewById(grbLineId[i]);
			vg.setBackgroundColor(Color.parseColor(lineColor));
		}
		customerServiceTable.setBackgroundColor(Color.parseColor(bigColor));

		ageRating.setText(rating);
		ageRating.setTextColor(Color.parseColor(letterColor));

		TextView serviceTitle = (TextView) findViewById(R.id.serviceTitle);
		serviceTitle.setText(customerServiceInfo.title);
		serviceTitle.setTextColor(Color.parseColor(letterColor));
		TextView companyName = (TextView) findViewById(R.id.companyName);
		companyName.setText(customerServiceInfo.company);
		companyName.setTextColor(Color.parseColor(letterColor));
		TextView copyright = (TextView) findViewById(R.id.companyNo);
		copyright.setText(customerServiceInfo.companyNo);
		copyright.setTextColor(Color.parseColor(letterColor));
		TextView tel = (TextView) findViewById(R.id.tel);
		// A null or empty phone clears the field, so the prefix label never shows on its own.
		if (customerServiceInfo.tel != null && !customerServiceInfo.tel.equals("")) {
			tel.setText("대표전화  " + customerServiceInfo.tel);
		} else {
			tel.setText("");
		}

		TextView serviceTitleMenu = (TextView) findViewById(R.id.serviceTitleMenu);
		serviceTitleMenu.setTextColor(Color.parseColor(subLetterColor));
		TextView companyNameMenu = (TextView) findViewById(R.id.companyNameMenu);
		companyNameMenu.setTextColor(Color.parseColor(subLetterColor));
		TextView agreatingMenu = (TextView) findViewById(R.id.ageRatingMenu);
		agreatingMenu.setTextColor(Color.parseColor(subLetterColor));
		TextView copyrightMenu = (TextView) findViewById(R.id.companyNoMenu);
		copyrightMenu.setTextColor(Color.parseColor(subLetterColor));

	}
	// CustomAdapter 클래스
    class CustomAdapter extends ArrayAdapter<String> {
        /**
         * Full item records that run parallel to the title list given to ArrayAdapter; getView
         * reads title, code, mode, link and termID from here by row position.
         */
        private ArrayList<NXToyCustomerServiceItemInfo> csItemInfo;

        public CustomAdapter(Context context, int textViewResourceId, ArrayList<String> objects, ArrayList<NXToyCustomerServiceItemInfo> items) {
            super(context, textViewResourceId, objects);

            this.csItemInfo = items;
        }

        /**
         * Reuses convertView or inflates the wide or narrow row layout, chosen by display width
         * over 480 px alone, unlike the icon sizing, which also checks height. The button id
         * looked up below must belong to the inflated layout, so both choices use the same width
         * test.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            int width = NXToyCustomerServiceActivity.this.metrics.widthPixels;

            if (v == null) {
                if (width > 480) {
                    LayoutInflater vi = (LayoutInflater) NXToyCustomerServiceActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.customerservice_item_landscape, null);
                } else {
                    LayoutInflater vi = (LayoutInflater) NXToyCustomerServiceActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.customerservice_item_portrait, null);
                }
            }

            String title = csItemInfo.get(position).title;
            String code = csItemInfo.get(position).code;

            if (!title.equals(null) || !title.equals("")) {
                NXLog.debug("Log: CustomerCenter Button Click");
                final Button btn;

                if (width > 480) {
                    btn = (Button) v.findViewById(R.id.customerServiceItems);
                } else {
                    btn = (Button) v.findViewById(R.id.customerServiceItemsPortrait);
                }

                if (btn != null) {
                    btn.setText(title);
                    // The item is stored as the button's tag, so each click listener reads mode,
                    // link or termID from the clicked view rather than from a captured position.
                    btn.setTag(csItemInfo.get(position));

                    // The item code picks the handler: question, faq and notice pass the link,
                    // while term passes termID.
                    if (code.equals("question")) {
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NXToyCustomerServiceItemInfo item = (NXToyCustomerServiceItemInfo) v.getTag();
                                //QUESTION : 1:1문의하기, NCS조회
                                NXToyCustomerServiceActivity.this.Question(item.mode, item.link);
                            }
                        });
                    } else if (code.equals("faq")) {
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NXToyCustomerServiceItemInfo item = (NXToyCustomerServiceItemInfo) v.getTag();
                                //FAQ : 자주묻는 질문
                                NXToyCustomerServiceActivity.this.FAQ(item.mode, item.link);
                            }
                        });
                    } else if (code.equals("notice")) {
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NXToyCustomerServiceItemInfo item = (NXToyCustomerServiceItemInfo) v.getTag();
                                //NOTICE : 고객센터 공지사항
                                NXToyCustomerServiceActivity.this.Notice(item.mode, item.link);
                            }
                        });
                    } else if(code.equals("term")){
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NXToyCustomerServiceItemInfo item = (NXToyCustomerServiceItemInfo) v.getTag();
                                //TERM : 이용약관
                                NXToyCustomerServiceActivity.this.Term(item.mode, item.termID);
                            }
                        });
                    }
                }
            }
            return v;
        }
    }



	/*============================================================
    // 									질문하기(1:1문의하기)
    ==============================================================*/
	public void Question(String mode, String url) {

		// Only modes other than sdk open anything here. A URL containing the fragment below opens
		// in NXToyNCSActivity with the title, the URL and the raw params JSON, and any other URL
		// goes to NPAccount.showWeb.
		if (!mode.equals("sdk")) {
			// 문의하기 페이지는 NCS 화면으로 연다
			if (url.contains("cs.example")) {
				Intent intent = new Intent(this, NXToyNCSActivity.class);
				intent.putExtra("title", "1:1문의하기");
				intent.putExtra("url", url);
				intent.putExtra("params",paramsJson);
				startActivity(intent);
			}else{
				npAccount.showWeb(this, "1:1문의하기", url);
			}
		}
	}

	/*============================================================
    // 									공지사항
    ==============================================================*/
	public void Notice(String mode, String url) {
		// In sdk mode the notice screen comes from NPAccount; in any other mode the link is opened
		// with ACTION_VIEW by whichever app handles it.
		if (mode.equals("sdk")) {
			npAccount.showNotice(this);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		}

	}

	/*============================================================
    // 									자주묻는 질문
    ==============================================================*/
	public void FAQ(String mode, String url) {
		// Same split as Notice, with NPAccount's FAQ screen for sdk mode.
		if (mode.equals("sdk")) {
			npAccount.showFAQ(this);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		}
	}

	/*============================================================
	// 									이용약관
	==============================================================*/
	public void Term(String mode, String value) {
		// In sdk mode, value is a term id that Integer.parseInt must read as a decimal integer, or
		// a NumberFormatException is thrown; the request is built on the current session and sent
		// asynchronously. In any other mode, value is a URL opened with ACTION_VIEW.
		if (mode.equals("sdk")) {
			// 약관 정보조회
			NXToyEventListener eventListener = new NXToyEventListener() {
				@Override
				public void onSuccess(NXToyResult aResult) {
				}
				public void onFail(NXToyResult aResult) {
				}
			};

			NXToyGetTermsRequest aopGetTermsRequest = (NXToyGetTermsRequest) NXToyRequestFactory.createRequest(NXToyRequestType.GetTerms, sessionManager.getSession());
			aopGetTermsRequest.setTermID(Integer.parseInt(value));
			aopGetTermsRequest.setListener(eventListener);
			aopGetTermsRequest.execAsync();
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(value));
			startActivity(intent);
		}
	}

    @Override
    protected void onPause() {
    	super.onPause();
    	// The content is hidden while the activity is paused and shown again in onResume.
    	layout.setVisibility(View.INVISIBLE);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	layout.setVisibility(View.VISIBLE);
    }
	
	public void customerServiceClose(View vg) {
		finish();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		NXLog.debug("Log: onSaveInstanceState() Call");
		// Saves only the raw strings; onCreate parses them again on recreation.
		outState.putString("customerServiceJson", customerServiceJson);
		outState.putString("paramsJson", paramsJson);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		NXLog.debug("Log: onRestoreInstanceState() Call");
		// Rereads the strings onCreate already took from the same bundle; this runs after
		// onCreate, so the parsed objects are not rebuilt here.
		customerServiceJson = savedInstanceState.getString("customerServiceJson");
		paramsJson = savedInstanceState.getString("paramsJson");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		NXLog.debug("Log: onConfigurationChanged() Call");
		super.onConfigurationChanged(newConfig);

		// setContentView discards the current views and the rows bound to them, so dataViewSetting
		// must run again, with the turned screen's metrics, to rebind the list and the rating panel;
		// as in onCreate, an empty string leaves the bare layout.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.customerservice_portrait);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.customerservice_landscape);
		}
		// The old layout reference belongs to the discarded view tree, so it is looked up again
		// for onPause and onResume to toggle.
		layout = (LinearLayout) findViewById(R.id.customerservice_layout);
		// Refills the same metrics object, which the adapter reads through the activity, so new
		// rows and icons use the turned screen's size.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		NXLog.debug("Log: DataView() call");
		if (customerServiceInfo != null) {
			dataViewSetting();
		}
	}


}
