/*
 * Lists each request and SDK call kind with a numeric code, an optional server path and the
 * request class that sends it. Codes fall in ranges (1 to 24, 100 to 109, 200 to 202, 300 to 302,
 * 400 to 420, 500 to 504, 550 to 558, 600), and execAsync copies the code into each result's
 * requestTag. Several kinds share a path or a class, such as the login class behind five kinds, so
 * the code, not the class, tells their results apart.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.platforminfo.NXToyPlatformInfo;

/**
 * The kind of each request and SDK call. The code tags its result (requestTag) and goes to the
 * game with it. A type with a path is a request to the toy server, made by its request class;
 * the others only tag results.
 */
public enum NXToyRequestType {
	LoginWithNX(1, "sdk/login", NXToyLoginRequest.class),
	GetNpsnWithNX(2, "sdk/getNpsn", NXToyGetNpsnRequest.class),
	EncryptForNXKRealNameAuthentication(3, "sdk/encryptForRealName", NXToyEncryptForNXKRealNameAuthentication.class),
	GetSvcInfo(4, "sdk/svcInfo", NXToyGetSvcInfoRequest.class),
	GetTerms(5, "sdk/terms", NXToyGetTermsRequest.class),
	GetTermsList(6, "sdk/termsList", NXToyGetTermsListRequest.class),
	ValidateMGToken(7, "sdk/validateMGToken", NXToyValidateMGTokenRequest.class),
	/**
	 * Same path and class as ValidateMGToken; only code 8 separates the gcid flow's result.
	 */
	ValidateMGTokenForGcid(8, "sdk/validateMGToken", NXToyValidateMGTokenRequest.class),
	MigrationForGcid(9, "sdk/migrationForGcid", NXToyMigrationForGcidRequest.class),
	DataBackup(10, "sdk/dataBackup", NXToyDataBackupRequest.class),
	DataRestore(11, "sdk/dataRestore", NXToyDataRestoreRequest.class),
	GetPolicy(12, "sdk/getPolicy", NXToyGetPolicyRequest.class),
	OnPush(13, "sdk/onPush", NXToyOnPushRequest.class),
	OffPush(14, "sdk/offPush", NXToyOffPushRequest.class),
	PutCouponPin(15, "sdk/putCoupon", NXToyPutCouponRequest.class),
	/**
	 * This one-argument form leaves path and requestClass null, so getRequestClass returns null
	 * for it.
	 */
	PlateButtonClick(16),
	BannerClick(17),
	BannerClosed(18),
	EndingBannerExit(19),
	EndingBannerClick(20),
	EndingBannerClosed(21),
	ShowNotice(22),
	RequestPermissions(23),
	RecvRemoteNotification(24),
	AgreeTerms(100, "sdk/agreeTerms", NXToyAgreeTermsRequest.class),
	Logout(101, "sdk/logout", NXToyLogoutRequest.class),
	UnregisterService(102, "sdk/unregister", NXToyUnregisterServiceRequest.class),
	/**
	 * Recovery reuses the login request class with its own path, so the same class posts to
	 * sdk/recoverUser here.
	 */
	RecoverUser(103, "sdk/recoverUser", NXToyLoginRequest.class),
	ResolveAlreadyLoginedUser(104, "sdk/resolveAlreadyLogined", NXToyLoginRequest.class),
	GetUserInfo(105, "sdk/userInfo", NXToyGetUserInfoRequest.class),
	EnterToy(106),
	ShowTermsOfAgree(107),
	ShowAccountMenu(108),
	GetCountry(109, "sdk/country", NXToyGetCountryRequest.class),
	GetPlateInfo(200, "sdk/plateInfo", NXToyGetPlateInfoRequest.class),
	GetCustomerServiceInfo(201, "sdk/customerServiceInfo", NXToyGetCustomerServiceInfoRequest.class),
	GetGameInfo(202, "sdk/gameInfo", NXToyGetGameInfoRequest.class),
	GetBannerList(300, "sdk/bannerList", NXToyGetBannerListRequest.class),
	ValidatePolicy(301, "sdk/validatePolicy", NXToyValidatePolicyRequest.class),
	ShowPushNSmsSetting(302),
	ShowAchievement(400),
	LoadAchievementData(401),
	ShowAllLeaderBoard(402),
	ShowLeaderBoard(403),
	IncrementAchievementImmediate(404),
	UnlockAchievementImmediate(405),
	SetStepsAchievementImmediate(406),
	SubmitScoreImmediate(407),
	LoadCurrentPlayerLeaderboardScore(408),
	ConnectGamePlatform(409),
	DisconnectGamePlatform(410),
	GetPlayerStats(411),
	LogoutGamePlatform(412),
	GetPromotion(413, "sdk/promotion", NXToyGetPromotionRequest.class),
	/**
	 * Shares path and class with GetPromotion; the code, 414 versus 413, marks which call the
	 * result answers.
	 */
	ShowPromotion(414, "sdk/promotion", NXToyGetPromotionRequest.class),
	ScreenCapture(415),
	GetAdvertisingId(416),
	BillingRequestProducts(417),
	BillingPayment(418),
	BillingFinish(419),
	BillingRestore(420),
	CheckEmailRegistered(500, "sdk/emailCheck", NXToyEmailRequest.class),
	LoginWithEmail(501, "sdk/emailLogin", NXToyLoginRequest.class),
	GetNpsnWithEmail(502, "sdk/emailGetNpsn", NXToyGetNpsnRequest.class),
	SignUpWithEmail(503, "sdk/emailSignUp", NXToyLoginRequest.class),
	ResetEmailPassword(504, "sdk/emailResetPassword", NXToyEmailRequest.class),
	SnsConnect(550),
	SnsDisconnect(551),
	GetSnsUserInfo(552),
	GetSnsConnectionStatus(553),
	GetSnsTokenList(554),
	GetFriends(555),
	FbFetchDeferredAppLink(556),
	FbAppInvite(557),
	FbShare(558),
	RegisterPushToken(600, "sdk/pushToken", NXToyRegisterPushTokenRequest.class);

	/**
	 * Written into result.requestTag by execAsync; the game tells replies apart by this value.
	 */
	private final int code;
	private final String path;
	/**
	 * Null for kinds without a server request.
	 */
	private final Class<? extends NXToyRequest> requestClass;

	NXToyRequestType(int code) {
		this(code, null, null);
	}

	NXToyRequestType(int code, String path, Class<? extends NXToyRequest> requestClass) {
		this.code = code;
		this.path = path;
		this.requestClass = requestClass;
	}

	public int getCode() {
		return code;
	}

	/** The address of this request on the toy server (the setting NXToyServerURL). */
	public String getURL() {
		// Plain concatenation: the paths have no leading slash, so the NXToyServerURL setting must
		// end with one; a server URL of host/ plus sdk/terms gives host/sdk/terms.
		// NXToyPlatformInfo.init must have run first, or getDefaultPlatformInfo is null and this
		// throws.
		return NXToyPlatformInfo.getDefaultPlatformInfo().getServerURL() + path;
	}

	public Class<? extends NXToyRequest> getRequestClass() {
		return requestClass;
	}

	/** The page server (the setting NXToyPageServerURL), without its closing slash. */
	public static String getPageServerURL() {
		String url = NXToyPlatformInfo.getDefaultPlatformInfo().getPageServerURL();
		// Strips one trailing slash only: a/ becomes a, a// becomes a/, and a URL without one
		// comes back unchanged.
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}
}
