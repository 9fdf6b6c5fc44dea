package kr.co.callalin.npaccount;

import static kr.co.callalin.npaccount.ToyTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.co.callalin.npaccount.pref.NPCommonPrefCtl;
import kr.co.callalin.toy.android.ui.baseplate.NXToyPushNSMSActivity;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.result.NXToyResult;
import standin.ToyServer;

@RunWith(RobolectricTestRunner.class)
public class PushSettingTest {
	@Test
	public void pushOnAndOffChangeTheStoredAgreement() throws Exception {
		ToyServer.start();
		ToyTestSupport.signIn("push@example.com");
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		NPAccount npAccount = NPAccount.getInstance(game);
		final List<NXToyResult> results = new ArrayList<NXToyResult>();
		npAccount.showPushNSmsSetting(game, results::add);
		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		NXToyPushNSMSActivity screen = Robolectric.buildActivity(NXToyPushNSMSActivity.class, started.intent).setup().get();
		NPCommonPrefCtl prefs = NPCommonPrefCtl.getInstance();
		assertEquals(0, prefs.getPushAgree());

		screen.findViewById(R.id.push_set_on_off).performClick();
		await(() -> prefs.getPushAgree() == 1);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		screen.findViewById(R.id.push_set_on_off).performClick();
		await(() -> prefs.getPushAgree() == 0);

		// Closing the screen answers the game.
		screen.onCloseBtnClick(null);
		npAccount.onActivityResult(game, started.requestCode, Activity.RESULT_CANCELED, null, null);
		assertEquals(NXToyRequestType.ShowPushNSmsSetting.getCode(), results.get(0).requestTag);
	}
}
