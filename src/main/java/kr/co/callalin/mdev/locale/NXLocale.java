package kr.co.callalin.mdev.locale;

/**
 * The countries and locales the SDK knows, each with its code string and the code number with
 * which it crosses to the game.
 */
public class NXLocale {
	public enum COUNTRY {
		Korea("KR", 410),
		Japan("JP", 392),
		UnitedStates("US", 840),
		China("CN", 156),
		Taiwan("TW", 158);

		private final String countryCode;
		private final int countryCodeNumber;

		COUNTRY(String countryCode, int countryCodeNumber) {
			this.countryCode = countryCode;
			this.countryCodeNumber = countryCodeNumber;
		}

		public String getCountryCode() {
			return countryCode;
		}

		public int getCountryCodeNumber() {
			return countryCodeNumber;
		}
	}

	public enum LOCALE {
		KO_KR("ko_KR", 1),
		EN_US("en_US", 2),
		JA_JP("ja_JP", 3),
		ZH_CN("zh_CN", 4),
		ZH_TW("zh_TW", 5);

		private final String localeCode;
		private final int localeCodeNumber;

		LOCALE(String localeCode, int localeCodeNumber) {
			this.localeCode = localeCode;
			this.localeCodeNumber = localeCodeNumber;
		}

		public String getLocaleCode() {
			return localeCode;
		}

		public int getLocaleCodeNumber() {
			return localeCodeNumber;
		}
	}

	/** The country of a code number, or null for an unknown number. */
	public static COUNTRY getCountryFromCodeNumber(int codeNumber) {
		for (COUNTRY country : COUNTRY.values()) {
			if (country.getCountryCodeNumber() == codeNumber) {
				return country;
			}
		}
		return null;
	}

	/** The locale of a code number, or null for an unknown number. */
	public static LOCALE getLocaleFromCodeNumber(int codeNumber) {
		for (LOCALE locale : LOCALE.values()) {
			if (locale.getLocaleCodeNumber() == codeNumber) {
				return locale;
			}
		}
		return null;
	}

	/** The country of a code such as "KR"; Korea for an unknown one. */
	public static COUNTRY getCountry(String countryCode) {
		for (COUNTRY country : COUNTRY.values()) {
			if (country.getCountryCode().equalsIgnoreCase(countryCode)) {
				return country;
			}
		}
		return COUNTRY.Korea;
	}

	/** The locale of a code such as "ja_JP", else the first of its language; ko_KR for an unknown one. */
	public static LOCALE getLocale(String localeCode) {
		for (LOCALE locale : LOCALE.values()) {
			if (locale.getLocaleCode().equalsIgnoreCase(localeCode)) {
				return locale;
			}
		}
		for (LOCALE locale : LOCALE.values()) {
			if (localeCode.toLowerCase().startsWith(locale.getLocaleCode().substring(0, 3))) {
				return locale;
			}
		}
		return LOCALE.KO_KR;
	}
}
