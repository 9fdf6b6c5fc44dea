/*
 * Drives the account SDK's web, plate, notice, terms, game-info and customer-service screens under
 * Robolectric and checks what they show and start. Each test calls an NPAccount show method on a
 * bare host activity. It then takes the Intent that Robolectric recorded as started and builds the
 * target activity from it, through open, webUrl or a direct buildActivity call, so each screen is
 * created the way the SDK asked for it. Results the SDK reports go to the shared results list
 * through results::add, and several tests check that the list is still empty to prove a step
 * reported nothing. WebView behaviour is read through ShadowWebView: last loaded URL, extra
 * headers, history and the installed clients, whose callbacks the tests call by hand.
 */
package kr.co.callalin.npaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static kr.co.callalin.npaccount.ToyTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.callalin.npaccount.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import kr.co.callalin.npaccount.plate.result.NXToyPlateActionPerformedResult;
import kr.co.callalin.npaccount.session.NXToySessionManager;
import kr.co.callalin.toy.android.ui.auth.accountmenu.NPAccountMenuLinkDialog;
import kr.co.callalin.toy.android.ui.baseplate.NXToyCustomerServiceActivity;
import kr.co.callalin.toy.android.ui.baseplate.NXToyGameInfoActivity;
import kr.co.callalin.toy.android.ui.baseplate.NXToyHelpCenterActivity;
import kr.co.callalin.toy.android.ui.baseplate.NXToyPlateActivity;
import kr.co.callalin.toy.android.ui.baseplate.NXToyTermsListActivity;
import kr.co.callalin.toy.android.ui.board.NXToyCSActivity;
import kr.co.callalin.toy.android.ui.board.NXToyNCSActivity;
import kr.co.callalin.toy.android.ui.board.NXToyWebActivity;
import kr.co.callalin.toy.android.ui.board.WebViewJavaScriptInterface;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.result.NXToyResult;
import standin.ToyServer;

/** The web, plate and board screens as NPAccount starts them, with the data of the toy server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BoardScreensTest {
	/**
	 * Prefix of every page URL the screens load, since ToyServer serves its pages on PAGE_PORT at
	 * the loopback address. Every URL assertion below is built from it, for example PAGES +
	 * "/faq".
	 */
	private static final String PAGES = "http://127.0.0.1:" + ToyServer.PAGE_PORT;

	/**
	 * Holds each NXToyResult in arrival order. Tests take entries with remove(0), so the next
	 * check sees only newer results; JUnit makes a new instance per test, so the list starts empty
	 * each time.
	 */
	private final List<NXToyResult> results = new ArrayList<NXToyResult>();
	/**
	 * Screen every show call starts from, so the started intents are read off its shadow.
	 */
	private Activity host;
	private NPAccount npAccount;

	@Before
	public void setUp() throws Exception {
		ToyServer.start();
		host = Robolectric.buildActivity(Activity.class).setup().get();
		npAccount = NPAccount.getInstance(host);
		// Drops any session an earlier test left behind, so screens start without a signed-in user
		// unless a test signs in itself.
		NXToySessionManager.getInstance(host).removeSession();
	}

	@Test
	public void plateButtonsDoWhatTheirCodeSays() throws Exception {
		// Group 7 makes ToyServer answer ERROR_UNKNOWN_PLATE. The reply comes asynchronously,
		// hence the await.
		npAccount.showPlate(host, 7, null, results::add);
		await(() -> !results.isEmpty());
		assertEquals(ToyServer.ERROR_UNKNOWN_PLATE, results.remove(0).errorCode);

		// The server value "s1" travels with the plate and comes back later inside the
		// customer-service screen's "params" extra as JSON.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("server", "s1");
		npAccount.showPlate(host, ToyServer.PLATE_GROUP, params, results::add);
		NXToyPlateActivity plate = open(host, NXToyPlateActivity.class);
		assertEquals("Settings", ((TextView) plate.findViewById(R.id.title)).getText().toString());
		LinearLayout items = plate.findViewById(R.id.plate_item);
		// The plate group yields nine buttons, used below by index 0 to 8.
		assertEquals(9, items.getChildCount());
		assertEquals("Daily Reward", ((TextView) items.getChildAt(7)).getText().toString());

		// Button 7 starts no screen; its tap is reported straight to the listener as an
		// NXToyPlateActionPerformedResult with the PlateButtonClick tag, whose result is a JSON
		// string, here with item "gold".
		items.getChildAt(7).performClick();
		NXToyPlateActionPerformedResult action = (NXToyPlateActionPerformedResult) results.remove(0);
		assertEquals(NXToyRequestType.PlateButtonClick.getCode(), action.requestTag);
		assertEquals("gold", new JSONObject(action.result).getString("item"));

		// Buttons 0, 1, 6 and 8 each start the web screen. webUrl taps one and returns the URL the
		// new screen loaded; button 6, for example, adds ?from=plate to the notice path.
		assertEquals(PAGES + "/notice", webUrl(plate, items.getChildAt(0)));
		assertEquals(PAGES + "/faq", webUrl(plate, items.getChildAt(1)));
		assertEquals(PAGES + "/notice?from=plate", webUrl(plate, items.getChildAt(6)));
		assertEquals(PAGES + "/forum/3", webUrl(plate, items.getChildAt(8)));

		// Buttons 2, 4 and 5 start native screens. Button 2 opens the terms list with a title
		// extra, 4 opens game info, and 5 opens customer service with the plate params serialized
		// as JSON under "params".
		items.getChildAt(2).performClick();
		assertEquals("Terms", open(plate, NXToyTermsListActivity.class).getIntent().getStringExtra("title"));
		items.getChildAt(4).performClick();
		open(plate, NXToyGameInfoActivity.class);
		items.getChildAt(5).performClick();
		assertEquals("s1", new JSONObject(open(plate, NXToyCustomerServiceActivity.class).getIntent().getStringExtra("params")).getString("server"));
		// Button 3 shows a dialog over the plate instead of starting an activity. results is empty
		// because only the button-7 tap reported anything, and that result was removed above.
		items.getChildAt(3).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof NPAccountMenuLinkDialog);
		assertTrue(results.isEmpty());
	}

	@Test
	public void noticeTellsItsCloseListener() {
		List<Object> closed = new ArrayList<Object>();
		// The close listener is only called once the notice's activity result comes back through
		// NPAccount.onActivityResult.
		npAccount.showNotice(host, closed::add);
		// peek reads the intent without consuming it; the get on the next line consumes the same
		// entry to obtain the request code needed to route the result back.
		Intent intent = shadowOf(host).peekNextStartedActivityForResult().intent;
		int requestCode = shadowOf(host).getNextStartedActivityForResult().requestCode;
		NXToyWebActivity notice = Robolectric.buildActivity(NXToyWebActivity.class, intent).setup().get();
		assertEquals(PAGES + "/notice", shadowOf(webView(notice)).getLastLoadedUrl());

		// Closing finishes the screen but does not yet call the listener.
		notice.onCloseBtnClick(null);
		assertTrue(notice.isFinishing());
		assertTrue(closed.isEmpty());
		// Passing the request code and the notice's result code on to onActivityResult is what
		// calls the close listener, once, while the results listener gets nothing.
		npAccount.onActivityResult(host, requestCode, shadowOf(notice).getResultCode(), null, results::add);
		assertEquals(1, closed.size());
		assertTrue(results.isEmpty());
	}

	@Test
	public void webLoadsOrPostsAndBackGoesBackThenCloses() {
		// The three-argument showWeb loads the URL with GET; the four-argument form further down
		// posts data instead.
		npAccount.showWeb(host, "Page", PAGES + "/faq");
		NXToyWebActivity web = Robolectric.buildActivity(NXToyWebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		assertEquals("Page", ((TextView) web.findViewById(R.id.tvWebtitle)).getText().toString());
		ShadowWebView page = shadowOf(webView(web));
		assertEquals(PAGES + "/faq", page.getLastLoadedUrl());
		// Each load carries an x-toy-client-id header; only its presence is checked.
		assertTrue(page.getLastAdditionalHttpHeaders().containsKey("x-toy-client-id"));
		// The page reaches the app's JavaScript interface, so a secure page may not take in plain-http content.
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView(web).getSettings().getMixedContentMode());

		// Robolectric loads no real page, so the finish callback and two history entries are
		// supplied by hand to give goBack something to go back to.
		page.getWebViewClient().onPageFinished(webView(web), PAGES + "/faq");
		page.pushEntryToHistory(PAGES + "/faq");
		page.pushEntryToHistory(PAGES + "/notice");
		// The first back press calls goBack and keeps the screen open; the second finishes it.
		web.onBackPressed();
		assertEquals(1, page.getGoBackInvocations());
		assertFalse(web.isFinishing());
		web.onBackPressed();
		assertTrue(web.isFinishing());

		// With post data, the data rides in EXTRA_POST_DATA and the screen makes no loadUrl call,
		// so the last loaded URL stays null.
		npAccount.showWeb(host, "Form", PAGES + "/faq", "a=1");
		Intent posted = shadowOf(host).getNextStartedActivity();
		assertEquals("a=1", posted.getStringExtra(NXToyWebActivity.EXTRA_POST_DATA));
		NXToyWebActivity form = Robolectric.buildActivity(NXToyWebActivity.class, posted).setup().get();
		assertNull(shadowOf(webView(form)).getLastLoadedUrl());
	}

	@Test
	public void aFailedLoadHidesOnlyThatPage() throws Exception {
		npAccount.showWeb(host, "Page", PAGES + "/faq");
		NXToyWebActivity web = Robolectric.buildActivity(NXToyWebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		WebView view = webView(web);
		WebViewClient client = shadowOf(view).getWebViewClient();
		// The older error callback hides the WebView while the failed page finishes. Starting and
		// finishing a different page shows it again, so one failure does not blank later pages.
		client.onPageStarted(view, PAGES + "/faq", null);
		client.onReceivedError(view, WebViewClient.ERROR_CONNECT, "refused", PAGES + "/faq");
		client.onPageFinished(view, PAGES + "/faq");
		assertEquals(View.GONE, view.getVisibility());
		client.onPageStarted(view, PAGES + "/notice", null);
		client.onPageFinished(view, PAGES + "/notice");
		assertEquals(View.VISIBLE, view.getVisibility());

		ToyTestSupport.signIn("helped@example.com");
		NXToyCSActivity cs = Robolectric.buildActivity(NXToyCSActivity.class).setup().get();
		view = webView(cs);
		// The newer error callback hides the view only for main-frame failures. A missing image
		// (isForMainFrame false) leaves it visible, while a refused connection to the page itself
		// hides it.
		shadowOf(view).getWebViewClient().onReceivedError(view, request(PAGES + "/cc/logo.png", false), error(WebViewClient.ERROR_FILE_NOT_FOUND));
		assertEquals(View.VISIBLE, view.getVisibility());
		shadowOf(view).getWebViewClient().onReceivedError(view, request(PAGES + "/cc", true), error(WebViewClient.ERROR_CONNECT));
		assertEquals(View.GONE, view.getVisibility());
	}

	@Test
	public void galleryImageIsUploadedAndHandedToThePage() throws Exception {
		npAccount.showWeb(host, "Inquiry", PAGES + "/faq");
		NXToyWebActivity web = Robolectric.buildActivity(NXToyWebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		// callGallery starts a picker and keeps the callback name "photo". Feeding a picked file
		// back through receiveResult starts the upload to ToyServer.
		web.callGallery("photo");
		// A real file, so the Uri in the result points at content that exists.
		File image = File.createTempFile("picked", ".png");
		Files.write(image.toPath(), new byte[] {1, 2, 3});
		shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

		ShadowWebView page = shadowOf(webView(web));
		// The upload finishes asynchronously, so await polls until the page gets a javascript:
		// URL. That URL calls onImageUploaded with the callback name and the uploaded file's
		// address, here /upload/0.
		await(() -> page.getLastLoadedUrl().startsWith("javascript:"));
		assertEquals("javascript:onImageUploaded('photo','" + PAGES + "/upload/0')", page.getLastLoadedUrl());
	}

	@Test
	public void helpCenterFileInputGetsThePickedFile() {
		// The help center is built directly from an Intent with a url extra, not through
		// NPAccount.
		Intent intent = new Intent(host, NXToyHelpCenterActivity.class).putExtra("url", PAGES + "/faq");
		NXToyHelpCenterActivity help = Robolectric.buildActivity(NXToyHelpCenterActivity.class, intent).setup().get();
		WebView page = help.findViewById(R.id.nphelpcenter_webview);
		List<Uri[]> picked = new ArrayList<Uri[]>();
		// Returning true means the screen takes the chooser request. The Uri from the started
		// picker's result must then reach the callback once, as a one-element array.
		assertTrue(shadowOf(page).getWebChromeClient().onShowFileChooser(page, picked::add, null));
		Uri image = Uri.parse("content://media/external/images/1");
		shadowOf(help).receiveResult(shadowOf(help).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(image));
		assertEquals(1, picked.size());
		assertEquals(image, picked.get(0)[0]);
	}

	@Test
	public void gameInfoAndCustomerServiceShowTheServersRating() throws Exception {
		npAccount.showGameInfo(host);
		NXToyGameInfoActivity info = open(host, NXToyGameInfoActivity.class);
		assertEquals("Security", ((TextView) info.findViewById(R.id.title)).getText().toString());
		// The age rating shown is the npres_grbrating_12 string, and the gameGrbInfo box holds two
		// child views, both built from ToyServer's game data.
		assertEquals(info.getString(R.string.npres_grbrating_12), ((TextView) info.findViewById(R.id.ageRating)).getText().toString());
		assertEquals(2, ((LinearLayout) info.findViewById(R.id.gameGrbInfo)).getChildCount());

		Map<String, String> params = new HashMap<String, String>();
		params.put("server", "s1");
		// The params map is carried on to the inquiry page's metadata, checked further down.
		npAccount.showHelpCenter(host, params);
		NXToyCustomerServiceActivity cs = open(host, NXToyCustomerServiceActivity.class);
		assertEquals("Callalin", ((TextView) cs.findViewById(R.id.companyName)).getText().toString());
		assertEquals("대표전화  1588-0000", ((TextView) cs.findViewById(R.id.tel)).getText().toString());
		assertEquals(2, ((LinearLayout) cs.findViewById(R.id.gameGrbInfo)).getChildCount());
		ListView list = cs.findViewById(R.id.customServiceItemList);
		// Customer service lists four menu rows.
		assertEquals(4, list.getAdapter().getCount());

		// row builds a menu row from the adapter and clicks its item view. Row 0 starts the NCS
		// screen, whose title, loaded URL and JavaScript interface are checked next.
		row(list, 0).performClick();
		Intent inquiry = shadowOf(cs).getNextStartedActivity();
		assertEquals(NXToyNCSActivity.class.getName(), inquiry.getComponent().getClassName());
		NXToyNCSActivity ncs = Robolectric.buildActivity(NXToyNCSActivity.class, inquiry).setup().get();
		assertEquals("1:1문의하기", ((TextView) ncs.findViewById(R.id.tvWebtitle)).getText().toString());
		assertEquals("https://cs.example/inquiry", shadowOf(webView(ncs)).getLastLoadedUrl());
		// The page reads game data through the interface registered as "Android"; getMetaInfo
		// returns JSON whose gameMetaInfo holds the params given to showHelpCenter.
		String meta = ((WebViewJavaScriptInterface) shadowOf(webView(ncs)).getJavascriptInterface("Android")).getMetaInfo();
		assertEquals("s1", new JSONObject(meta).getJSONObject("gameMetaInfo").getString("server"));
		// Row 2 starts the web screen at the notice page instead.
		row(list, 2).performClick();
		assertEquals(PAGES + "/notice", shadowOf(cs).getNextStartedActivity().getStringExtra(NXToyWebActivity.EXTRA_URL));
	}

	@Test
	public void customerServiceWithNoMenuTurnsWithTheDevice() {
		// An empty customerService extra gives a screen with no menu. The test passes only if,
		// after a configuration change, the list still has no adapter.
		Intent intent = new Intent(host, NXToyCustomerServiceActivity.class).putExtra("customerService", "");
		ActivityController<NXToyCustomerServiceActivity> cs = Robolectric.buildActivity(NXToyCustomerServiceActivity.class, intent).setup();
		Configuration turned = new Configuration(cs.get().getResources().getConfiguration());
		// Flips whatever orientation the current configuration has, so the change is real:
		// landscape becomes portrait, and any other value becomes landscape.
		turned.orientation = turned.orientation == Configuration.ORIENTATION_LANDSCAPE ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
		cs.configurationChange(turned);
		assertNull(((ListView) cs.get().findViewById(R.id.customServiceItemList)).getAdapter());
	}

	@Test
	public void termsListOpensATermsPage() throws Exception {
		// The terms list shows three entries. Tapping the second starts the web screen with that
		// entry's title and its /term/text/2 page.
		npAccount.showTermsList(host, "Terms");
		NXToyTermsListActivity list = open(host, NXToyTermsListActivity.class);
		LinearLayout items = list.findViewById(R.id.plate_item);
		assertEquals(3, items.getChildCount());
		items.getChildAt(1).performClick();
		Intent page = shadowOf(list).getNextStartedActivity();
		assertEquals("Privacy Policy", page.getStringExtra(NXToyWebActivity.EXTRA_TITLE));
		assertEquals(PAGES + "/term/text/2", page.getStringExtra(NXToyWebActivity.EXTRA_URL));
	}

	/** Waits for the screen that caller starts, then creates it as started. */
	private static <T extends Activity> T open(Activity caller, Class<T> type) throws Exception {
		// The start can follow a server reply, so await polls until an intent is recorded; peek
		// leaves it for the get on the next line.
		await(() -> shadowOf(caller).peekNextStartedActivity() != null);
		Intent intent = shadowOf(caller).getNextStartedActivity();
		// Checking the target class first makes a wrong screen fail here rather than later, when
		// the built activity is used.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Taps a plate button that opens the web screen, and answers the page that it loads. */
	private static String webUrl(Activity plate, View button) {
		// The tap starts the web screen synchronously, so the intent is already recorded with no
		// wait.
		button.performClick();
		Intent intent = shadowOf(plate).getNextStartedActivity();
		NXToyWebActivity web = Robolectric.buildActivity(NXToyWebActivity.class, intent).setup().get();
		return shadowOf(webView(web)).getLastLoadedUrl();
	}

	/**
	 * Minimal request for the newer onReceivedError overload. Only the URL and the main-frame flag
	 * vary; the rest are fixed GET values.
	 */
	private static WebResourceRequest request(String url, boolean mainFrame) {
		return new WebResourceRequest() {
			public Uri getUrl() { return Uri.parse(url); }
			public boolean isForMainFrame() { return mainFrame; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return false; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return new HashMap<String, String>(); }
		};
	}

	/**
	 * Minimal error carrying just the code, with a fixed description.
	 */
	private static WebResourceError error(int code) {
		return new WebResourceError() {
			public int getErrorCode() { return code; }
			public CharSequence getDescription() { return "failed"; }
		};
	}

	/**
	 * The web, NCS and CS screens share the npcommon_webview id, so one lookup serves all three.
	 */
	private static WebView webView(Activity web) {
		return web.findViewById(R.id.npcommon_webview);
	}

	/**
	 * A row has either a portrait or a landscape item view, depending on its layout. Whichever id
	 * the freshly built row contains is the view that gets clicked.
	 */
	private static View row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return row.findViewById(R.id.customerServiceItemsPortrait) != null ? row.findViewById(R.id.customerServiceItemsPortrait) : row.findViewById(R.id.customerServiceItems);
	}
}
