/*
 * Wraps Google Analytics trackers and keeps one NPAStatsGoogle per tracking ID in a static map,
 * guarded by the class lock. getDefaultStats takes the ID from the "GoogleAnalyticsID" manifest
 * meta-data, getStats(context, id) creates an entry on demand, and getStats(id) only looks one up.
 * Each hit first sets "&uid" from the userid stored by setUserID. Ecommerce reporting needs
 * sendEcommerceItem before sendEcommerceTransaction: the item call saves a Product and the
 * currency, and the transaction call sends that product with a purchase action as a "transaction"
 * screen view.
 */
package kr.co.callalin.npaccount.stats;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

public class NPAStatsGoogle implements NPAStats {

	/**
	 * Holds the last product built by sendEcommerceItem; each item call replaces it, so a
	 * transaction carries at most one product.
	 */
	public Product savedProduct;
	private String userid;
	private Context _context;
	/**
	 * Created lazily by whichever factory method runs first, always inside the class lock.
	 */
	public static Map<String, NPAStatsGoogle> trackers;
	private Tracker tracker;

	/**
	 * Returns null when the package info or the "GoogleAnalyticsID" meta-data cannot be read;
	 * otherwise it returns the cached tracker for that ID, creating it on the first call.
	 */
	public static NPAStatsGoogle getDefaultStats(Context context) {
		NPAStatsGoogle retval=null;
		
		synchronized(NPAStatsGoogle.class) {
			if (trackers == null) {
				trackers = new HashMap<String, NPAStatsGoogle>();
			}
			
			ApplicationInfo ai;
			
			try {
				ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return retval;
			}
			
			String trackingID = ai.metaData == null ? null : ai.metaData.getString("GoogleAnalyticsID");
			if (trackingID != null) {
				retval = trackers.get(trackingID);
				if (retval == null) {
					NPAStatsGoogle tracker = new NPAStatsGoogle(context, trackingID); 
					trackers.put(trackingID, tracker);
					retval = tracker;
				}
			}
		}		
		
		return retval;
	}
	
	/**
	 * A tracking ID already in the map returns the existing wrapper, and the new context is
	 * ignored.
	 */
	public static NPAStats getStats(Context context, String trackingID) {
		NPAStatsGoogle retval=null;
		
		synchronized(NPAStatsGoogle.class) {
			if (trackers == null) {
				trackers = new HashMap<String, NPAStatsGoogle>();
			}
			
			retval = trackers.get(trackingID);
			if (retval == null) {
				NPAStatsGoogle tracker = new NPAStatsGoogle(context, trackingID); 				
				trackers.put(trackingID, tracker);
				retval = tracker;
			}
		}
		
		return retval;
	}
	
	/**
	 * Never creates an entry, so it returns null until one of the context-taking factories has
	 * built the tracker.
	 */
	public static NPAStats getStats(String trackingID) {
		synchronized(NPAStatsGoogle.class) {
			if (trackers == null) {
				trackers = new HashMap<String, NPAStatsGoogle>();
			}
			return trackers.get(trackingID);
		}
	}

	private NPAStatsGoogle(Context context, String id) {
		_context = context;
        this.tracker = GoogleAnalytics.getInstance(_context).newTracker(id);
        // Sets the log level on the shared GoogleAnalytics instance, so each newly built wrapper
        // sets it again.
        GoogleAnalytics.getInstance(_context).getLogger().setLogLevel(Logger.LogLevel.INFO);
	}

	//////////////////////////////////////////////////////////////////////////
	// send event to google analytics  
	//////////////////////////////////////////////////////////////////////////
	public void sendEvent(String category, String action, String label, String value) {		
		// userid stays null until setUserID is called.
		tracker.set("&uid",userid);
		
		try {
			// Any parse failure, such as a null or "abc" value, lands in the catch block and sends
			// the event with value 0; "12" is sent as 12.
			long longValue = Long.parseLong(value);
			tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(longValue).build());
		} catch (Exception e) {
			tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(0).build());
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////
	// send screen to google analytics 
	//////////////////////////////////////////////////////////////////////////////////////	
	@Override
	public void sendScreen(String screenName) {
		tracker.set("&uid",userid);
		// The screen name stays set on the tracker for later hits until something changes it, as
		// sendEcommerceTransaction does with "transaction".
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public void sendEcommerceTransaction(String transID, String affiliation, Double revenue, Double tax, Double shipping, String currencyCode) {
		tracker.set("&uid",userid);
		ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
			.setTransactionId(transID)
			.setTransactionAffiliation(affiliation)
			.setTransactionRevenue(revenue)
			.setTransactionTax(tax)
			.setTransactionShipping(shipping);
		
		HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
			.addProduct(savedProduct)
			.setProductAction(productAction);		
		
		tracker.setScreenName("transaction");
		tracker.send(builder.build());			
	}
	public void sendEcommerceItem(String transID, String name, String SKU, String category, Double price, Long quantity, String currencyCode) {
		tracker.set("&uid",userid);
		// quantity is unboxed here, so it must not be null.
		savedProduct = new Product().setName(name).setId(SKU).setCategory(category).setPrice(price).setQuantity(quantity.intValue());
		// "&cu" stays on the tracker, so the transaction hit that follows is reported in this
		// currency.
		tracker.set("&cu", currencyCode);
	}
	
	@Override
	public void startSession() {
	}

	@Override
	public void endSession() {
	}

	@Override
	public void setUserID(String userID) {
		this.userid = userID;
	}

	public void setOptout(boolean optOut) {
		// The opt-out applies app-wide through the shared GoogleAnalytics instance, not only to
		// this tracker.
		GoogleAnalytics.getInstance(_context).setAppOptOut(optOut);
	}
}
