package kr.co.callalin.npaccount.stats;

/**
 * A stats service (Google Analytics, AppsFlyer) that events, screens and purchases are reported to.
 */
public interface NPAStats {

	void sendEvent(String category, String action, String label, String value);

	void sendScreen(String screenName);

	void sendEcommerceTransaction(String transID, String affiliation, Double revenue, Double tax, Double shipping, String currencyCode);

	void sendEcommerceItem(String transID, String name, String SKU, String category, Double price, Long quantity, String currencyCode);

	void startSession();

	void endSession();

	void setUserID(String userID);

	void setOptout(boolean optOut);
}
