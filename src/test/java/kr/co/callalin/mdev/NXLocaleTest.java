/*
 * Checks that every country and every locale converts to its code number and back to the same
 * value, and that -1 converts to null for both. Also checks that NXLocalizedString resolves one
 * string resource to the text of whichever locale code it is given.
 */
package kr.co.callalin.mdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.locale.NXLocale;

@RunWith(RobolectricTestRunner.class)
public class NXLocaleTest {
	@Test
	public void codeNumbersConvertBothWays() {
		for (NXLocale.COUNTRY country : NXLocale.COUNTRY.values()) {
			assertEquals(country, NXLocale.getCountryFromCodeNumber(country.getCountryCodeNumber()));
		}
		for (NXLocale.LOCALE locale : NXLocale.LOCALE.values()) {
			assertEquals(locale, NXLocale.getLocaleFromCodeNumber(locale.getLocaleCodeNumber()));
		}
		// Korea's number converts back to the country code "KR".
		assertEquals("KR", NXLocale.getCountryFromCodeNumber(NXLocale.COUNTRY.Korea.getCountryCodeNumber()).getCountryCode());
		assertNull(NXLocale.getCountryFromCodeNumber(-1));
		assertNull(NXLocale.getLocaleFromCodeNumber(-1));
	}

	@Test
	public void localizedStringGivesTheScreenStringOfTheLocale() {
		// The same resource id gives Japanese or English text depending only on the locale code
		// passed in.
		assertEquals("キャンセル", NXLocalizedString.getText(RuntimeEnvironment.getApplication(), NXLocale.LOCALE.JA_JP.getLocaleCode(), R.string.npres_cancel));
		assertEquals("Cancel", NXLocalizedString.getText(RuntimeEnvironment.getApplication(), NXLocale.LOCALE.EN_US.getLocaleCode(), R.string.npres_cancel));
	}
}
