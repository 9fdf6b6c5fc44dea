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
	ValidateMGTokenForGcid(8, "sdk/validateMGToken", NXToyValidateMGTokenRequest.class),
	MigrationForGcid(9, "sdk/migrationForGcid", NXToyMigrationForGcidRequest.class),
	DataBackup(10),
	DataRestore(11),
	GetPolicy(12),
	OnPush(13),
	OffPush(14),
	PutCouponPin(15),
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
	RecoverUser(103, "sdk/recoverUser", NXToyLoginRequest.class),
	ResolveAlreadyLoginedUser(104, "sdk/resolveAlreadyLogined", NXToyLoginRequest.class),
	GetUserInfo(105, "sdk/userInfo", NXToyGetUserInfoRequest.class),
	EnterToy(106),
	ShowTermsOfAgree(107),
	ShowAccountMenu(108),
	GetPlateInfo(200, "sdk/plateInfo", NXToyGetPlateInfoRequest.class),
	GetCustomerServiceInfo(201, "sdk/customerServiceInfo", NXToyGetCustomerServiceInfoRequest.class),
	GetGameInfo(202, "sdk/gameInfo", NXToyGetGameInfoRequest.class);

	private final int code;
	private final String path;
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
		return NXToyPlatformInfo.getDefaultPlatformInfo().getServerURL() + path;
	}

	public Class<? extends NXToyRequest> getRequestClass() {
		return requestClass;
	}

	/** The page server (the setting NXToyPageServerURL), without its closing slash. */
	public static String getPageServerURL() {
		String url = NXToyPlatformInfo.getDefaultPlatformInfo().getPageServerURL();
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}
}
