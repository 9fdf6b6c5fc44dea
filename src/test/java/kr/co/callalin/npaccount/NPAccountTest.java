/*
 * Robolectric tests of NPAccount's account flows: toy entry, the two login choosers, ID and
 * password login with its field checks, logout, unregister and recovery, taking over a member
 * signed in on another device, terms agreement, linking by device code, and locale and country.
 * The test plays the host activity. open() builds whichever screen NPAccount started for a result
 * and records that request in started; the test then clicks through the screen's views, and
 * returnToHost passes the screen's result code and intent back through NPAccount.onActivityResult.
 * Answers are appended to results. awaitResult waits for one and requires it to be the only one,
 * so tests clear the list between steps. post() talks to ToyServer over HTTP directly, to act as
 * another device.
 */
package kr.co.callalin.npaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static kr.co.callalin.npaccount.ToyTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.callalin.android.ui.NPLoginActivity;
import com.callalin.npaccount.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.callalin.mdev.locale.NXLocale;
import kr.co.callalin.npaccount.pref.NPCommonPrefCtl;
import kr.co.callalin.npaccount.session.NXToySessionManager;
import kr.co.callalin.toy.android.ui.auth.NXToyLoginATypeSelectActivity;
import kr.co.callalin.toy.android.ui.auth.NXToyLoginSelectActivity;
import kr.co.callalin.toy.android.ui.auth.NXToyTermsActivity;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.result.NXToyLoginResult;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.api.result.NXToyTermResult;
import kr.co.callalin.toy.api.result.model.NXToyTerm;
import kr.co.callalin.toy.listener.NPListener;
import standin.ToyServer;

/** The account jobs as the engine bridge drives them: the test is the host activity that forwards results. */
@RunWith(RobolectricTestRunner.class)
public class NPAccountTest {
	private final List<NXToyResult> results = new ArrayList<NXToyResult>();
	private Activity host;
	private NPAccount npAccount;
	/**
	 * Set by open() and read by returnToHost, so open must be called for a screen before its
	 * result is returned.
	 */
	private ShadowActivity.IntentForResult started;

	@Before
	public void setUp() throws Exception {
		ToyServer.start();
		host = Robolectric.buildActivity(Activity.class).setup().get();
		npAccount = NPAccount.getInstance(host);
		// Removes any session left by an earlier test, so every test starts signed out.
		NXToySessionManager.getInstance(host).removeSession();
	}

	@Test
	public void enterToyKeepsTheServiceInfo() throws Exception {
		npAccount.enterToy(host, results::add);

		NXToyResult result = awaitResult();
		assertEquals(0, result.errorCode);
		// The answer is tagged with the EnterToy request code.
		assertEquals(NXToyRequestType.EnterToy.getCode(), result.requestTag);
		// The service info returned by ToyServer is stored in NPCommonPrefCtl, and its title is
		// read back here.
		assertEquals("Security", NPCommonPrefCtl.getInstance().getServiceTitle());
	}

	@Test
	public void guestLoginFromTheChooserClosesItAndSignsIn() throws Exception {
		// LOGIN_TYPE_SELECT opens the list chooser, where the Facebook button is shown and the
		// channeling button is hidden.
		npAccount.login(host, NPAccount.LOGIN_TYPE_SELECT, results::add);
		NXToyLoginSelectActivity chooser = open(host, NXToyLoginSelectActivity.class);
		assertEquals(View.VISIBLE, chooser.findViewById(R.id.nplogin_fb_btn).getVisibility());
		assertEquals(View.GONE, chooser.findViewById(R.id.nplogin_naverchanneling_btn).getVisibility());

		chooser.findViewById(R.id.nplogin_guest_btn).performClick();
		// The chooser finishes itself after the guest sign-in; only then is its result relayed to
		// the host.
		await(chooser::isFinishing);
		returnToHost(chooser);

		NXToyLoginResult result = (NXToyLoginResult) awaitResult();
		assertEquals(0, result.errorCode);
		assertTrue(result.result.npSN > 0);
		// A guest sign-in leaves the login type at 9999.
		assertEquals(9999, npAccount.getLoginType());
	}

	@Test
	public void iconChooserOffersTheLoginTypesAndSignsInAGuest() throws Exception {
		Bundle metaData = shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName()).applicationInfo.metaData;
		// With NPLoginUIType set to "A", login opens the icon chooser instead. The key is removed
		// straight after login and before the screen is built, which shows the choice is made
		// inside login itself.
		metaData.putString("NPLoginUIType", "A");
		npAccount.login(host, NPAccount.LOGIN_TYPE_SELECT, results::add);
		metaData.remove("NPLoginUIType");
		NXToyLoginATypeSelectActivity chooser = open(host, NXToyLoginATypeSelectActivity.class);
		View icons = chooser.findViewById(R.id.accounTypeIconLayout);
		// Each of these login type numbers must have an icon carrying it as its tag.
		for (int type : new int[] {1, 4, 8, 101, 103, 9998}) {
			assertTrue(icons.findViewWithTag(type) != null);
		}

		// The icon tagged 9999 signs in a guest, just as the guest button of the list chooser
		// does.
		icons.findViewWithTag(9999).performClick();
		await(chooser::isFinishing);
		returnToHost(chooser);

		assertEquals(0, awaitResult().errorCode);
		assertEquals(9999, npAccount.getLoginType());
	}

	@Test
	public void loginErrorsWithAPercentSignAreToastedOnBothChoosers() throws Exception {
		NXToyResult error = new NXToyResult(503, "Server 100% busy", null);
		npAccount.login(host, NPAccount.LOGIN_TYPE_SELECT, results::add);
		// An error given to the chooser's own listener is shown as a toast of the message followed
		// by the code in parentheses, with the "%" kept as written.
		loginListener(open(host, NXToyLoginSelectActivity.class)).onResult(error);
		assertEquals("Server 100% busy(503)", ShadowToast.getTextOfLatestToast());

		Bundle metaData = shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName()).applicationInfo.metaData;
		metaData.putString("NPLoginUIType", "A");
		npAccount.login(host, NPAccount.LOGIN_TYPE_SELECT, results::add);
		metaData.remove("NPLoginUIType");
		// The icon chooser formats its error toast the same way.
		loginListener(open(host, NXToyLoginATypeSelectActivity.class)).onResult(new NXToyResult(504, "Quota 90% used", null));
		assertEquals("Quota 90% used(504)", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void closingTheChooserAnswersCancel() throws Exception {
		npAccount.login(host, NPAccount.LOGIN_TYPE_SELECT, results::add);
		NXToyLoginSelectActivity chooser = open(host, NXToyLoginSelectActivity.class);
		// Closing finishes the chooser with a result that NPAccount answers as CODE_USER_CANCEL,
		// and the login type stays 0.
		chooser.Close(null);
		returnToHost(chooser);

		assertEquals(NPAccount.CODE_USER_CANCEL, awaitResult().errorCode);
		assertEquals(0, npAccount.getLoginType());
	}

	@Test
	public void idLoginChecksItsFieldsThenSignsInUntilLogout() throws Exception {
		// startIdLogin has already clicked login, so an empty ID gives the need_id toast straight
		// away.
		NPLoginActivity screen = startIdLogin("", "secret");
		assertEquals(screen.getString(R.string.nplogin_need_id), ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.nplogin_id)).setText("carol");
		((EditText) screen.findViewById(R.id.nplogin_pw)).setText("");
		screen.findViewById(R.id.nplogin_login_btn).performClick();
		assertEquals(screen.getString(R.string.nplogin_need_pw), ShadowToast.getTextOfLatestToast());
		// A missing password shows need_pw and keeps the screen open.
		assertTrue(!screen.isFinishing());

		((EditText) screen.findViewById(R.id.nplogin_pw)).setText("secret");
		screen.findViewById(R.id.nplogin_login_btn).performClick();
		await(screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// A successful login finishes with RESULT_OK and puts the login answer in the "result"
		// extra of the intent.
		assertTrue(shadowOf(screen).getResultIntent().hasExtra("result"));
		returnToHost(screen);

		NXToyLoginResult result = (NXToyLoginResult) awaitResult();
		assertEquals(0, result.errorCode);
		assertEquals(1, npAccount.getLoginType());
		// After the relay, the session holds the ID and the npToken from the answer.
		assertEquals("carol", NXToySessionManager.getInstance(host).getSession().getAccountId());
		assertEquals(result.result.npToken, NXToySessionManager.getInstance(host).getSession().getNptoken());

		// Cleared because awaitResult requires exactly one answer in the list.
		results.clear();
		npAccount.logout(results::add);
		assertEquals(0, awaitResult().errorCode);
		// Logout resets the session's npsn and the login type to 0.
		assertEquals(0, NXToySessionManager.getInstance(host).getSession().getNpsn());
		assertEquals(0, npAccount.getLoginType());
	}

	@Test
	public void closedMemberIsRecovered() throws Exception {
		long npsn = idLogin("dave", "pw1").result.npSN;
		results.clear();
		npAccount.unregisterService(results::add);
		assertEquals(0, awaitResult().errorCode);

		results.clear();
		NPLoginActivity screen = startIdLogin("dave", "pw1");
		await(screen::isFinishing);
		// After unregisterService, logging in again with the same ID finishes the screen with code
		// 1301, which the host receives as errorCode 1301; no login type is set.
		assertEquals(1301, shadowOf(screen).getResultCode());
		returnToHost(screen);
		assertEquals(1301, awaitResult().errorCode);
		assertEquals(0, npAccount.getLoginType());

		results.clear();
		npAccount.recoverUser(host, results::add);
		NXToyLoginResult result = (NXToyLoginResult) awaitResult();
		assertEquals(0, result.errorCode);
		// recoverUser signs the same member back in under the npSN it had before it was
		// unregistered.
		assertEquals(npsn, result.result.npSN);
		assertEquals(1, npAccount.getLoginType());
	}

	@Test
	public void memberSignedInElsewhereIsTakenOver() throws Exception {
		JsonObject params = new JsonObject();
		params.addProperty("userID", "erin");
		params.addProperty("passwd", "pw2");
		params.addProperty("uuid", "other-device");
		params.addProperty("memType", 1);
		// Logs the same ID in from another uuid through the server directly, so the server sees
		// this member as signed in elsewhere.
		assertEquals(0, post("login", params, null).get("errorCode").getAsInt());

		NPLoginActivity screen = startIdLogin("erin", "pw2");
		await(screen::isFinishing);
		// This device's login then ends with code 1202, and resolveAlreadyLoginedUser takes the
		// member over.
		assertEquals(1202, shadowOf(screen).getResultCode());
		returnToHost(screen);
		assertEquals(1202, awaitResult().errorCode);

		results.clear();
		npAccount.resolveAlreadyLoginedUser(host, results::add);
		assertEquals(0, awaitResult().errorCode);
		assertEquals("erin", NXToySessionManager.getInstance(host).getSession().getAccountId());
	}

	@Test
	public void termsAreAgreedOrClosed() throws Exception {
		// Login type 9999 answers without opening any screen, so the test awaits the answer
		// directly.
		npAccount.login(host, 9999, results::add);
		assertEquals(0, awaitResult().errorCode);

		results.clear();
		npAccount.showTermsOfAgree(host, results::add);
		NXToyTermsActivity terms = open(host, NXToyTermsActivity.class);
		LinearLayout rows = (LinearLayout) terms.findViewById(R.id.npterms_terms);
		// The term rows are filled in asynchronously; three are expected before anything is
		// clicked.
		await(() -> rows.getChildCount() == 3);
		terms.onAgreeBtnClick(null);
		// Agreeing before every box is checked only shows the need_terms_agree toast.
		assertEquals(terms.getString(R.string.need_terms_agree), ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < rows.getChildCount(); i++) {
			rows.getChildAt(i).findViewById(R.id.npterms_item_checkbox).performClick();
		}
		terms.onAgreeBtnClick(null);
		await(terms::isFinishing);
		returnToHost(terms);

		NXToyTermResult result = (NXToyTermResult) awaitResult();
		assertEquals(NXToyRequestType.ShowTermsOfAgree.getCode(), result.requestTag);
		// The answer lists all three terms, each with isAgree set to 1.
		assertEquals(3, result.result.terms.size());
		for (NXToyTerm term : result.result.terms) {
			assertEquals(1, term.isAgree);
		}

		results.clear();
		npAccount.showTermsOfAgree(host, results::add);
		terms = open(host, NXToyTermsActivity.class);
		// Closing the terms screen is answered as CODE_USER_CANCEL.
		terms.onCloseBtnClick(null);
		returnToHost(terms);
		assertEquals(NPAccount.CODE_USER_CANCEL, awaitResult().errorCode);
	}

	@Test
	public void accountMenuLinksThisDeviceByTheOtherDevicesCode() throws Exception {
		npAccount.showAccountMenu(host, results::add);
		// The account menu's link-device button opens the code dialog that
		// linkByTheOtherDevicesCode fills in.
		ShadowDialog.getLatestDialog().findViewById(R.id.account_menu_select_link_device_btn).performClick();
		linkByTheOtherDevicesCode(NXToyRequestType.MigrationForGcid);
	}

	@Test
	public void deviceCodeLoginAnswersWithTheLoginsTag() throws Exception {
		// Login type 9998 opens the same code dialog, and the answer is tagged as a login.
		npAccount.login(host, 9998, results::add);
		linkByTheOtherDevicesCode(NXToyRequestType.LoginWithNX);
	}

	/** Enters the code that another device's backup made in the open code dialog; this device becomes that member. */
	private void linkByTheOtherDevicesCode(NXToyRequestType answeredAs) throws Exception {
		// The other device logs in and backs up, and the server returns the mgToken that serves as
		// the link code.
		JsonObject params = new JsonObject();
		params.addProperty("userID", "frank");
		params.addProperty("passwd", "pw3");
		params.addProperty("uuid", "old-device");
		params.addProperty("memType", 1);
		JsonObject login = post("login", params, null).getAsJsonObject("result");
		String code = post("dataBackup", new JsonObject(), login).getAsJsonObject("result").get("mgToken").getAsString();

		Dialog dialog = ShadowDialog.getLatestDialog();
		int[] boxes = {R.id.account_menu_link_other_device_code_a, R.id.account_menu_link_other_device_code_b,
				R.id.account_menu_link_other_device_code_c, R.id.account_menu_link_other_device_code_d};
		// The code is split into four 4-character parts: i = 0 takes characters 0 to 3, and i = 3
		// takes 12 to 15, so a code shorter than 16 characters makes substring throw.
		for (int i = 0; i < 4; i++) {
			EditText box = (EditText) dialog.findViewById(boxes[i]);
			box.requestFocus();
			box.setText(code.substring(i * 4, i * 4 + 4));
		}
		dialog.findViewById(R.id.account_menu_link_other_device_code_btn).performClick();
		// Submitting brings up a confirmation AlertDialog later on, and its positive button
		// confirms the link.
		await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		NXToyResult result = awaitResult();
		assertEquals(0, result.errorCode);
		assertEquals(answeredAs.getCode(), result.requestTag);
		// This device now holds the other device's member, with login type 9998, and the code
		// dialog is closed.
		assertEquals(login.get("npSN").getAsLong(), NXToySessionManager.getInstance(host).getSession().getNpsn());
		assertEquals(9998, npAccount.getLoginType());
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void localeAndCountryRoundTripAndDriveTheScreens() throws Exception {
		// The starting values are kept and restored at the end, so later tests see them again.
		NXLocale.LOCALE locale = npAccount.getLocale();
		NXLocale.COUNTRY country = npAccount.getCountry();
		npAccount.setLocale(NXLocale.LOCALE.JA_JP);
		npAccount.setCountry(NXLocale.COUNTRY.Korea);

		assertEquals(NXLocale.LOCALE.JA_JP, npAccount.getLocale());
		assertEquals(NXLocale.COUNTRY.Korea, npAccount.getCountry());
		// After switching to JA_JP, NXToyLocaleManager returns a different cancel text from the
		// host's own resources.
		assertNotEquals(host.getString(R.string.npres_cancel), NXToyLocaleManager.getInstance().getString(R.string.npres_cancel));

		npAccount.setCountry(NXLocale.COUNTRY.Japan);
		npAccount.getCountryFromServer(results::add);
		assertEquals(0, awaitResult().errorCode);
		// The server's answer overrides the Japan country that was just set, replacing it with
		// ToyServer.LOOPBACK_COUNTRY.
		assertEquals(ToyServer.LOOPBACK_COUNTRY, npAccount.getCountry().getCountryCode());

		npAccount.setLocale(locale);
		npAccount.setCountry(country);
		assertEquals(locale, npAccount.getLocale());
	}

	/**
	 * Signs in with an ID and password all the way through and requires a successful answer.
	 */
	private NXToyLoginResult idLogin(String id, String pw) throws Exception {
		NPLoginActivity screen = startIdLogin(id, pw);
		await(screen::isFinishing);
		returnToHost(screen);
		NXToyLoginResult result = (NXToyLoginResult) awaitResult();
		assertEquals(0, result.errorCode);
		return result;
	}

	/** Opens the ID/password screen through login(1), fills it in and taps login. */
	private NPLoginActivity startIdLogin(String id, String pw) {
		// Login type 1 opens NPLoginActivity.
		npAccount.login(host, 1, results::add);
		NPLoginActivity screen = open(host, NPLoginActivity.class);
		((EditText) screen.findViewById(R.id.nplogin_id)).setText(id);
		((EditText) screen.findViewById(R.id.nplogin_pw)).setText(pw);
		screen.findViewById(R.id.nplogin_login_btn).performClick();
		return screen;
	}

	/** Creates the screen that the caller started for a result, as started by it. */
	private <T extends Activity> T open(Activity caller, Class<T> type) {
		started = shadowOf(caller).getNextStartedActivityForResult();
		// Fails the test if NPAccount started some other screen.
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, started.intent);
		// The calling activity is set before setup, so the screen behaves as one started for a
		// result by the caller.
		shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
		return controller.setup().get();
	}

	/** The listener that a chooser hands to its logins. */
	private static NPListener loginListener(Activity chooser) throws Exception {
		// Reads the private npListener field of the chooser's own class; if the field is renamed,
		// this throws NoSuchFieldException.
		Field field = chooser.getClass().getDeclaredField("npListener");
		field.setAccessible(true);
		return (NPListener) field.get(chooser);
	}

	/** Hands the finished screen's result to NPAccount, as the host's onActivityResult does. */
	private void returnToHost(Activity screen) {
		// Uses the request code recorded by the last open(), so the result matches the request
		// NPAccount made.
		npAccount.onActivityResult(host, started.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent(), results::add);
	}

	private NXToyResult awaitResult() throws Exception {
		// Polls until an answer arrives, then requires exactly one, so a call that answers twice
		// fails the test.
		await(() -> !results.isEmpty());
		assertEquals(1, results.size());
		return results.get(0);
	}

	/** Sends a request to the toy server as another device would. */
	private static JsonObject post(String path, JsonObject params, JsonObject session) throws Exception {
		// Posts JSON to /sdk/<path> on ToyServer's loopback port.
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + ToyServer.PORT + "/sdk/" + path).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		// A session, when given, sends the member's npSN and npToken as the npsn and nptoken
		// headers.
		if (session != null) {
			connection.setRequestProperty("npsn", session.get("npSN").getAsString());
			connection.setRequestProperty("nptoken", session.get("npToken").getAsString());
		}
		connection.getOutputStream().write(params.toString().getBytes(StandardCharsets.UTF_8));
		// getInputStream throws IOException for an error status; otherwise the whole body is read
		// and parsed as a JSON object.
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		in.transferTo(reply);
		return JsonParser.parseString(reply.toString("UTF-8")).getAsJsonObject();
	}
}
