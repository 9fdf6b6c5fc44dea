/*
 * Tests the data backup and restore screens of NPAccount under Robolectric against a local
 * ToyServer. ToyTestSupport.signIn creates and signs in an account and returns its npsn. The
 * backup screen shows a code in four groups of four characters, and the restore screen takes it
 * back through four fields. The test follows each started intent and builds the next screen from
 * it. restoreCodes records every call to the restore listener, so the tests can check it runs
 * exactly once.
 */
package kr.co.callalin.npaccount;

import static kr.co.callalin.npaccount.ToyTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.callalin.npaccount.session.NXToySessionManager;
import kr.co.callalin.toy.android.ui.backup.NXToyDataBackupActivity;
import kr.co.callalin.toy.android.ui.backup.NXToyDataRestoreActivity;
import kr.co.callalin.toy.android.ui.backup.NXToyDataRestoreMessageActivity;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.result.NXToyResult;
import standin.ToyServer;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
	/**
	 * Gets every backup callback; the test reads the first one after the back press.
	 */
	private final List<NXToyResult> backupResults = new ArrayList<NXToyResult>();
	/**
	 * One entry per restore-listener call, holding its result code.
	 */
	private final List<Integer> restoreCodes = new ArrayList<Integer>();
	private Activity game;
	private NPAccount npAccount;
	private NXToySessionManager sessionManager;

	@Before
	public void setUp() throws Exception {
		ToyServer.start();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		npAccount = NPAccount.getInstance(game);
		sessionManager = NXToySessionManager.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call yields a newly started
	 * screen; the one-element array carries it out of the lambda.
	 */
	private static Intent started(Activity from) throws Exception {
		final Intent[] intent = new Intent[1];
		await(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		return intent[0];
	}

	/**
	 * Splits the code into 4-character slices clamped to its length and then triggers the restore
	 * button handler with a null view.
	 */
	private NXToyDataRestoreActivity enterCode(NXToyDataRestoreActivity restore, String code) {
		// Typed into each field in turn, the one with the focus (which Robolectric keeps apart).
		int[] fields = {R.id.dataRestoreInputCodeA, R.id.dataRestoreInputCodeB, R.id.dataRestoreInputCodeC, R.id.dataRestoreInputCodeD};
		// For a 14-character code the slices are 0-4, 4-8, 8-12 and 12-14, so the last field gets
		// only 2 characters.
		for (int i = 0; i < 4; i++) {
			TextView field = (TextView) restore.findViewById(fields[i]);
			shadowOf(restore).setCurrentFocus(field);
			field.setText(code.substring(Math.min(4 * i, code.length()), Math.min(4 * i + 4, code.length())));
		}
		restore.onRestoreByCode(null);
		return restore;
	}

	@Test
	public void backupShowsACodeAndRestoreByThatCodeBringsTheAccountBack() throws Exception {
		long keeper = ToyTestSupport.signIn("keeper@example.com");
		npAccount.showDataBackup(game, backupResults::add);
		Intent intent = started(game);
		assertEquals(NXToyDataBackupActivity.class.getName(), intent.getComponent().getClassName());
		NXToyDataBackupActivity backup = Robolectric.buildActivity(NXToyDataBackupActivity.class, intent).setup().get();
		assertEquals(backup.getString(R.string.npres_data_backup_title), ((TextView) backup.findViewById(R.id.title)).getText().toString());
		String shown = ((TextView) backup.findViewById(R.id.mgToken)).getText().toString();
		// The shown code must be four groups of four word characters separated by single spaces.
		assertTrue(shown, shown.matches("\\w{4} \\w{4} \\w{4} \\w{4}"));
		// Backing out of the backup screen reports 90104, tagged with the DataBackup request code.
		backup.onBackPressed();
		assertEquals(90104, backupResults.get(0).errorCode);
		assertEquals(NXToyRequestType.DataBackup.getCode(), backupResults.get(0).requestTag);

		// A second account with a different npsn is signed in, so a successful restore visibly
		// switches the session back.
		sessionManager.removeSession();
		assertNotEquals(keeper, ToyTestSupport.signIn("newcomer@example.com"));
		npAccount.showDataRestore(game, "Bring back", result -> restoreCodes.add(result.resultCode));
		NXToyDataRestoreActivity restore = Robolectric.buildActivity(NXToyDataRestoreActivity.class, started(game)).setup().get();
		assertEquals("Bring back", ((TextView) restore.findViewById(R.id.title)).getText().toString());

		// A short code is refused on the screen.
		intent = started(enterCode(restore, shown.replace(" ", "").substring(0, 14)));
		assertEquals(3, intent.getIntExtra("messageType", -1));

		// The full code starts the confirmation message, type 0.
		intent = started(enterCode(restore, shown.replace(" ", "")));
		assertEquals(0, intent.getIntExtra("messageType", -1));
		NXToyDataRestoreMessageActivity confirm = Robolectric.buildActivity(NXToyDataRestoreMessageActivity.class, intent).setup().get();
		// The second button confirms the restore, which then starts the reboot message.
		confirm.findViewById(R.id.doubleBtn_second).performClick();
		intent = started(confirm);
		assertEquals(NXToyDataRestoreMessageActivity.MESSAGE_TYPE_RESTORE_REBOOT, intent.getIntExtra("messageType", -1));
		NXToyDataRestoreMessageActivity reboot = Robolectric.buildActivity(NXToyDataRestoreMessageActivity.class, intent).setup().get();
		// By the time the reboot message shows, the listener has reported 0 once and the session
		// belongs to the backed-up account again.
		assertEquals(List.of(0), restoreCodes);
		assertEquals(keeper, sessionManager.getSession().getNpsn());
		// Leaving the reboot screen must not report the restore a second time.
		reboot.onBackPressed();
		assertEquals(List.of(0), restoreCodes);
		assertEquals(Activity.RESULT_OK, shadowOf(reboot).getResultCode());
	}

	@Test
	public void aFailedRestoreIsToldOnceAndAsksForNoReboot() throws Exception {
		long npsn = ToyTestSupport.signIn("stayer@example.com");
		npAccount.showDataRestore(game, "Bring back", result -> restoreCodes.add(result.resultCode));
		started(game);
		// Builds the confirmation directly with npsn + 1 instead of the signed-in account; the
		// server answers ERROR_UNKNOWN_CODE.
		Intent intent = new Intent(game, NXToyDataRestoreMessageActivity.class).putExtra("restoreType", NXToyDataRestoreActivity.RESTORE_TYPE_EMAIL).putExtra("npsn", npsn + 1);
		NXToyDataRestoreMessageActivity confirm = Robolectric.buildActivity(NXToyDataRestoreMessageActivity.class, intent).setup().get();
		confirm.findViewById(R.id.doubleBtn_second).performClick();
		await(() -> !restoreCodes.isEmpty());
		assertEquals(List.of(ToyServer.ERROR_UNKNOWN_CODE), restoreCodes);
		// After a failed restore no reboot screen is started, and backing out adds no second code.
		assertNull(shadowOf(confirm).getNextStartedActivity());
		confirm.onBackPressed();
		assertEquals(List.of(ToyServer.ERROR_UNKNOWN_CODE), restoreCodes);
		assertEquals(npsn, sessionManager.getSession().getNpsn());
	}
}
