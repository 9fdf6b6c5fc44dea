/*
 * Tests full-screen and ending banners of NPAccount under Robolectric against a local ToyServer.
 * events records every listener callback as a string in call order, so the tests assert the exact
 * sequence. startedBanner calls showBanner and waits for the full-banner screen's intent. sns
 * reads the banner list that intent carries as JSON under "NPGetBannerListResultSet".
 */
package kr.co.callalin.npaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static kr.co.callalin.npaccount.ToyTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.callalin.npaccount.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.toy.android.ui.banner.NXToyEndingBannerActivity;
import kr.co.callalin.toy.android.ui.banner.NXToyFullBannerActivity;
import kr.co.callalin.toy.api.result.NXToyBannerListResult;
import kr.co.callalin.toy.api.result.NXToyResult;
import standin.ToyServer;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
	/**
	 * Shared by both listeners; a click is stored with its landing info so its URL can be checked.
	 */
	private final List<String> events = new ArrayList<String>();
	private Activity activity;

	private final NPBannerListener bannerListener = new NPBannerListener() {
		@Override
		public void onBannerClick(Activity a, String landInfo) {
			events.add("click " + landInfo);
		}

		@Override
		public void onFailed(NXToyResult result) {
			events.add("failed " + result.errorCode);
		}

		@Override
		public void onDismissBanner() {
			events.add("dismiss");
		}
	};

	@Before
	public void setUp() throws Exception {
		ToyServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so every call must match a new
	 * showBanner.
	 */
	private Intent startedBanner(int groupCode) throws Exception {
		NPAccount.getInstance(activity).showBanner(activity, groupCode, bannerListener);
		final Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(NXToyFullBannerActivity.class.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	/**
	 * Parses the JSON extra into the result set and keeps the banners' sn values in list order.
	 */
	private static List<Integer> sns(Intent intent) {
		List<Integer> sns = new ArrayList<Integer>();
		NXToyBannerListResult.ResultSet set = new Gson().fromJson(intent.getStringExtra("NPGetBannerListResultSet"), NXToyBannerListResult.ResultSet.class);
		set.bannerList.forEach(b -> sns.add(b.sn));
		return sns;
	}

	@Test
	public void showBannerShowsEachBannerThenReportsTheDismissal() throws Exception {
		Intent intent = startedBanner(1);
		// Group 1 carries the banners 101 and 102, in that order.
		assertEquals(List.of(101, 102), sns(intent));
		NXToyFullBannerActivity banner = Robolectric.buildActivity(NXToyFullBannerActivity.class, intent).setup().get();

		// The go button reports a click whose landing info contains the notice URL.
		banner.findViewById(R.id.npbanner_go_ll).performClick();
		assertEquals(1, events.size());
		assertTrue(events.get(0), events.get(0).startsWith("click ") && events.get(0).contains("http://127.0.0.1:18081/notice"));

		// Close leaves the screen open with the go button hidden; only the back press finishes it,
		// and that reports the dismissal once.
		banner.findViewById(R.id.npbanner_close_iv).performClick();
		assertEquals(View.INVISIBLE, banner.findViewById(R.id.npbanner_go_ll).getVisibility());
		assertTrue(!banner.isFinishing());
		banner.onBackPressed();
		assertTrue(banner.isFinishing());
		assertEquals(List.of(events.get(0), "dismiss"), events);
	}

	@Test
	public void notTodayHidesTheBannerForTheDay() throws Exception {
		NXToyFullBannerActivity banner = Robolectric.buildActivity(NXToyFullBannerActivity.class, startedBanner(2)).setup().get();
		// The toggle is clicked before close, so the banner is hidden for the day as it closes.
		banner.findViewById(R.id.npbanner_toggle_ll).performClick();
		banner.findViewById(R.id.npbanner_close_iv).performClick();
		assertEquals(List.of("dismiss"), events);

		// The group's one banner is hidden: nothing is shown and the banner is dismissed at once.
		NPAccount.getInstance(activity).showBanner(activity, 2, bannerListener);
		await(() -> events.size() == 2);
		assertEquals("dismiss", events.get(1));
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		// Group 1 is unaffected by group 2's hidden banner.
		assertEquals(List.of(101, 102), sns(startedBanner(1)));
	}

	@Test
	public void endingBannerReportsTheExit() throws Exception {
		NPAccount.getInstance(activity).showEndingBanner(activity, new NPEndingBannerListener() {
			@Override
			public void onExit(Activity a) {
				events.add("exit");
			}

			@Override
			public void onBannerClick(Activity a, String landInfo) {
				events.add("click");
			}

			@Override
			public void onFailed(NXToyResult result) {
				events.add("failed");
			}

			@Override
			public void onDismissBanner() {
				events.add("dismiss");
			}
		});
		// No wait is needed here: the ending banner's intent is read directly after
		// showEndingBanner.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		NXToyEndingBannerActivity ending = Robolectric.buildActivity(NXToyEndingBannerActivity.class, intent).setup().get();
		ending.findViewById(R.id.npendingbanner_custom_btn).performClick();
		ending.findViewById(R.id.npendingbanner_endgame_btn).performClick();
		// The custom button reports a click, and the end-game button reports exit and finishes the
		// screen.
		assertEquals(List.of("click", "exit"), events);
		assertTrue(ending.isFinishing());
	}
}
