/*
 * Lays out one TextView button per title into containers from the activity's current layout. It
 * reports taps by index through ItemClickListener. showItem must run after the activity has set
 * the portrait or landscape layout, because it looks the containers up by id. In portrait all
 * items go into one 283dp-wide column. In landscape, even indexes go to the left column and odd
 * indexes to the right. If the whole list fits the screen height, the column is centred.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.npaccount.R;

import java.util.ArrayList;

import kr.co.callalin.mdev.android.util.NXDeviceUtil;
import kr.co.callalin.mdev.android.util.NXGraphicUtil;

public class NXToyPlateAdapter {
	
	private Activity activity;
	private LinearLayout contentLayout;
	private ArrayList<String> itemList;
	/**
	 * Set by setOnItemClickListener; taps are dropped while it is null.
	 */
	ItemClickListener itemClickListener;
	
	
	public NXToyPlateAdapter(Activity activity, ArrayList<String> itemList) {
		this.activity = activity;
		this.itemList = itemList;
	}

	/**
	 * Reads plate_terms from the activity's layout, so it only works when that layout contains the
	 * id.
	 */
	public void setBackground(int color) {
		activity.findViewById(R.id.plate_terms).setBackgroundColor(color);
	}

	public void showItem(int orientation) {
		int itemLength = itemList.size();
		LinearLayout linearLayoutLeft = null;
		if(orientation == Configuration.ORIENTATION_PORTRAIT){
			linearLayoutLeft = (LinearLayout)activity.findViewById(R.id.plate_item);
			for(int n = 0; n < itemLength; n++) {
				addDSItem(linearLayoutLeft, NXGraphicUtil.dipToPix(activity, 283) ,itemList.get(n), n, true);
			}

		}
		
		else {
			LinearLayout linearLayoutRight = null;
			linearLayoutLeft = (LinearLayout)activity.findViewById(R.id.plate_item_left);
			linearLayoutRight = (LinearLayout)activity.findViewById(R.id.plate_item_right);
			contentLayout = (LinearLayout)activity.findViewById(R.id.contentLayout);
			for(int i = 0; i < itemLength; i++) {
				// Even index to the left and odd to the right. For example, five items place 0, 2
				// and 4 left and 1 and 3 right.
				if(i%2 == 0){
					addDSItem(linearLayoutLeft, (int)activity.getResources().getDimension(R.dimen.plate_item_width) ,itemList.get(i), i,false);
				}else {
					addDSItem(linearLayoutRight, (int)activity.getResources().getDimension(R.dimen.plate_item_width) ,itemList.get(i), i, false);
				}
			}
		}
		// Estimated content height is 45dp plus a 20dp top margin plus 72dp per row, where 72 is a
		// 52dp button plus its 20dp bottom margin. This check reads the current configuration
		// rather than the orientation argument.
		int screenHeight = NXDeviceUtil.getScreenHeight(activity.getWindowManager());
		if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// For example, five portrait items need 45+20+360 = 425dp. If the screen is taller,
			// the column is given its fixed width and centred.
			if(screenHeight>(NXGraphicUtil.dipToPix(activity, 45)+NXGraphicUtil.dipToPix(activity, 20)+NXGraphicUtil.dipToPix(activity, 72)*itemLength)){
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(NXGraphicUtil.dipToPix(activity, 283), FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
				linearLayoutLeft.setLayoutParams(params);
			}
		}else {
			// Landscape counts rows as half the items rounded: five items give round(2.5) = 3
			// rows, so 45+20+216 = 281dp.
			if(screenHeight>(NXGraphicUtil.dipToPix(activity, 45)+NXGraphicUtil.dipToPix(activity, 20)+NXGraphicUtil.dipToPix(activity, 72)*Math.round(itemLength/2f))) {
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
				contentLayout.setLayoutParams(params);
			}
		}
	}
	

	
	private void addDSItem(LinearLayout container, int itemWidth, String item, int itemPosition, boolean isPortrait) {

		
		TextView btnItem = new TextView(activity);
		// Every button is 52dp tall, and the width comes from the caller.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, NXGraphicUtil.dipToPix(activity, 52));
		if(isPortrait) {
			if(itemPosition==0){
				params.setMargins(0, NXGraphicUtil.dipToPix(activity, 20), 0, NXGraphicUtil.dipToPix(activity, 20));
			}else {
				params.setMargins(0, 0, 0, NXGraphicUtil.dipToPix(activity, 20));
			}
		}else {
			// Indexes 0 and 1 head the two landscape columns, so both get the extra 20dp top
			// margin.
			if(itemPosition == 0||itemPosition == 1){
				params.setMargins(0, NXGraphicUtil.dipToPix(activity, 20), 0, NXGraphicUtil.dipToPix(activity, 20));
			}
			 else {
				params.setMargins(0, 0, 0, NXGraphicUtil.dipToPix(activity, 20));
			}
		}

		params.gravity = Gravity.CENTER;
		btnItem.setBackgroundResource(R.drawable.btn_dashboard_n);
		btnItem.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(itemClickListener != null)
				{
					// The position is stored in the tag, so the listener gets the item's index in
					// the original list rather than its row within a column.
					itemClickListener.onItemClick((Integer)v.getTag());
				}
			}
		});
		btnItem.setTag(itemPosition);
		btnItem.setGravity(Gravity.CENTER);
		btnItem.setText(item);
		btnItem.setTextColor(Color.parseColor("#A6A6A6"));
		btnItem.setTextSize(18);
		container.addView(btnItem, params);
	}
	public void setOnItemClickListener(ItemClickListener listener)
	{
		this.itemClickListener = listener;
	}

	/** Told the index of the item that was tapped. */
	public interface ItemClickListener {
		void onItemClick(int index);
	}
}
