package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the toy platform server (the SDK's sign-in service) and its page server, on
 * loopback: 127.0.0.1:18080 answers the requests' paths (sdk/...) with JSON, 127.0.0.1:18081
 * serves the terms, notice and FAQ pages as plain HTML. All state is in memory: members by ID
 * (the first login of an ID signs it up), email accounts by address, guests by uuid, sessions
 * by token, the device (uuid) each member is signed in on and the members who left, backup codes,
 * the service info, the terms and each member's agreements, banners by group, the coupons each
 * member used, phone numbers kept under policy 2505 and push agreements. The app finds it through the
 * manifest meta-data NXToyServerURL and NXToyPageServerURL.
 */
public class ToyServer {
	public static final int PORT = 18080;
	public static final int PAGE_PORT = 18081;
	/** errorCode of a wrong password or an unknown ID. */
	public static final int ERROR_ID_OR_PASSWORD = 1101;
	/** errorCode of a member signed in on another device (uuid). */
	public static final int ERROR_SIGNED_IN_ELSEWHERE = 1202;
	/** errorCode of a member who left the service. */
	public static final int ERROR_CLOSED_MEMBER = 1301;
	/** The country of a caller on this machine, which no address table places. */
	public static final String LOOPBACK_COUNTRY = "KR";
	/** errorCode of an unknown backup code. */
	public static final int ERROR_UNKNOWN_CODE = 2501;
	/** errorCode of a plate group code that has no plate. */
	public static final int ERROR_UNKNOWN_PLATE = 2601;
	/** The plate group code that has a plate. */
	public static final int PLATE_GROUP = 1;

	private static final String[][] TERMS = {
			{"1", "Terms of Service", "service", "You may use the service as these terms allow."},
			{"2", "Privacy Policy", "privacy", "We keep your member number and sign-in token."},
			{"3", "Push Messages", "push", "You may receive push messages about the game."}};

	private static final String[][] PROMOTIONS = {{"1", "Starter Pack"}, {"2", "Weekend Event"}};

	private static HttpServer server;
	private static HttpServer pageServer;
	private static final AtomicLong nextNpsn = new AtomicLong(1000001);
	private static final SecureRandom random = new SecureRandom();
	private static final Map<String, String[]> members = new HashMap<String, String[]>(); // id -> {password, npsn}
	private static final Map<String, Long> guests = new HashMap<String, Long>();
	private static final Map<String, Long> sessions = new HashMap<String, Long>();
	private static final Map<String, Long> backupCodes = new HashMap<String, Long>();
	private static final Map<Long, String> gcIds = new HashMap<Long, String>();
	private static final Set<Long> closedMembers = new HashSet<Long>();
	private static final Map<Long, String[]> signIns = new HashMap<Long, String[]>(); // npsn -> {uuid, memType, userID}
	private static final Map<String, Integer> agreements = new HashMap<String, Integer>(); // npsn/termID -> isAgree
	/** Banners by group code: {groupCode, sn, imgURL, buttonText, landType, landURL}. */
	private static final String[][] BANNERS = {
			{"1", "101", "http://127.0.0.1:18081/banner/101.png", "Open", "1", "http://127.0.0.1:18081/notice"},
			{"1", "102", "http://127.0.0.1:18081/banner/102.png", "", "0", ""},
			{"2", "201", "http://127.0.0.1:18081/banner/201.png", "FAQ", "1", "http://127.0.0.1:18081/faq"}};
	/** Coupon codes the server knows; each member may use each one once. */
	private static final String[] COUPONS = {"WELCOME2026", "SPRING2026"};
	/** errorCode of a coupon that does not exist or that the member used already. */
	public static final int ERROR_COUPON = 3001;
	private static final java.util.Set<String> usedCoupons = new java.util.HashSet<String>(); // npsn/pin
	private static final Map<Long, String> pushAgreements = new HashMap<Long, String>(); // npsn -> yyyyMMddHHmmss (UTC)
	private static final Map<Long, String> phoneNumbers = new HashMap<Long, String>();
	private static final List<byte[]> uploads = new ArrayList<byte[]>();

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/sdk/", ToyServer::handleRequest);
		server.start();
		pageServer = HttpServer.create(new InetSocketAddress("127.0.0.1", PAGE_PORT), 0);
		pageServer.createContext("/", ToyServer::handlePage);
		pageServer.start();
	}

	private static void handleRequest(HttpExchange exchange) throws IOException {
		JsonObject params;
		try {
			params = JsonParser.parseString(read(exchange.getRequestBody())).getAsJsonObject();
		} catch (RuntimeException e) {
			send(exchange, 400, "text/plain", "Bad Request");
			return;
		}
		String path = exchange.getRequestURI().getPath().substring("/sdk/".length());
		Long npsn = sessionNpsn(exchange);
		JsonObject reply = new JsonObject();
		JsonObject result = new JsonObject();
		int errorCode = 0;
		synchronized (ToyServer.class) {
			switch (path) {
			case "login":
			case "getNpsn":
			case "recoverUser":
			case "resolveAlreadyLogined": {
				Long member = member(params, !path.equals("getNpsn"));
				if (member == null) {
					errorCode = ERROR_ID_OR_PASSWORD;
					break;
				}
				if (!path.equals("getNpsn") && (errorCode = signIn(path, member, params)) != 0) {
					break;
				}
				result.addProperty("npSN", member);
				if (!path.equals("getNpsn")) {
					String token = token(32);
					sessions.put(token, member);
					result.addProperty("npToken", token);
					result.addProperty("umKey", "um" + member);
				}
				break;
			}
			case "svcInfo":
				result.addProperty("title", "Security");
				result.addProperty("clientId", "security-client");
				break;
			case "terms":
			case "termsList": {
				JsonArray terms = new JsonArray();
				for (String[] term : TERMS) {
					if (!params.has("termID") || params.get("termID").getAsString().equals(term[0])) {
						terms.add(term(term, npsn));
					}
				}
				result.addProperty("commonCode", 0);
				result.add("terms", terms);
				result.addProperty("isTermTypePush", 1);
				break;
			}
			case "agreeTerms":
			case "encryptForRealName":
			case "dataBackup":
				if (npsn == null) {
					send(exchange, 401, "text/plain", "Unauthorized");
					return;
				}
				if (path.equals("agreeTerms")) {
					for (JsonElement term : params.getAsJsonArray("terms")) {
						JsonObject t = term.getAsJsonObject();
						agreements.put(npsn + "/" + t.get("termID").getAsInt(), t.get("isAgree").getAsInt());
					}
					result.addProperty("commonCode", 0);
					JsonArray terms = new JsonArray();
					for (String[] term : TERMS) {
						terms.add(term(term, npsn));
					}
					result.add("terms", terms);
				} else if (path.equals("dataBackup")) {
					String code = token(16);
					backupCodes.put(code, npsn);
					result.addProperty("mgToken", code);
				} else {
					result.addProperty("encryptedToken", token(16));
				}
				break;
			case "validateMGToken":
			case "migrationForGcid": {
				Long owner = backupCodes.get(string(params, "mgToken"));
				if (owner == null) {
					errorCode = ERROR_UNKNOWN_CODE;
					break;
				}
				if (path.equals("migrationForGcid")) {
					gcIds.put(owner, string(params, "gcId"));
					String token = token(32);
					sessions.put(token, owner);
					result.addProperty("npsn", owner);
					result.addProperty("npToken", token);
				}
				break;
			}
			case "country":
				result.addProperty("country", country(exchange));
				break;
			case "logout":
			case "unregister":
			case "userInfo":
				if (npsn == null) {
					send(exchange, 401, "text/plain", "Unauthorized");
					return;
				}
				account(path, npsn, result);
				break;
			case "promotion":
				result.add("promotions", promotions());
				break;
			case "bannerList":
			case "putCoupon":
			case "getPolicy":
			case "validatePolicy":
			case "onPush":
			case "offPush":
			case "dataRestore": {
				Integer code = handleAccountRequest(path, params, npsn, result);
				if (code == null) {
					send(exchange, 401, "text/plain", "Unauthorized");
					return;
				}
				errorCode = code;
				break;
			}
			case "emailCheck":
			case "emailLogin":
			case "emailGetNpsn":
			case "emailSignUp":
			case "emailResetPassword":
				errorCode = email(path, params, result);
				break;
			case "plateInfo":
			case "customerServiceInfo":
			case "gameInfo":
				errorCode = boardInfo(path, params, result);
				break;
			case "pushToken":
				pushToken(params, npsn);
				break;
			default:
				send(exchange, 404, "text/plain", "Not Found");
				return;
			}
		}
		reply.addProperty("errorCode", errorCode);
		reply.addProperty("errorText", errorText(errorCode));
		if (errorCode == 0) {
			reply.add("result", result);
		}
		send(exchange, 200, "application/json; charset=utf-8", reply.toString());
	}

	/** The npsn of the member a login names: a guest by uuid, else by ID and password (the first login signs up). */
	private static Long member(JsonObject params, boolean signUp) {
		if (params.has("memType") && params.get("memType").getAsInt() == 9999) {
			String uuid = string(params, "uuid");
			if (!guests.containsKey(uuid) && signUp) {
				guests.put(uuid, nextNpsn.getAndIncrement());
			}
			return guests.get(uuid);
		}
		if (params.has("memType") && (params.get("memType").getAsInt() == 8 || params.get("memType").getAsInt() > 100 && params.get("memType").getAsInt() < 200)) {
			return snsMember(params, signUp);
		}
		String id = string(params, "userID");
		String password = string(params, "passwd");
		if (id == null || password == null) {
			return null;
		}
		String[] member = members.get(id);
		if (member == null && signUp) {
			member = new String[] {password, String.valueOf(nextNpsn.getAndIncrement())};
			members.put(id, member);
		}
		return member != null && member[0].equals(password) ? Long.valueOf(member[1]) : null;
	}

	private static JsonObject term(String[] term, Long npsn) {
		JsonObject t = new JsonObject();
		t.addProperty("termID", Integer.parseInt(term[0]));
		t.addProperty("title", term[1]);
		t.addProperty("type", term[2]);
		t.addProperty("contents", term[3]);
		Integer agreed = agreements.get(npsn + "/" + term[0]);
		t.addProperty("isAgree", agreed == null ? 0 : agreed);
		return t;
	}

	private static Long sessionNpsn(HttpExchange exchange) {
		String token = exchange.getRequestHeaders().getFirst("nptoken");
		Long npsn = token == null ? null : sessions.get(token);
		return npsn != null && String.valueOf(npsn).equals(exchange.getRequestHeaders().getFirst("npsn")) ? npsn : null;
	}

	private static void handlePage(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String title = null;
		String body = null;
		if (path.matches("/term(/text)?/\\d+")) {
			String id = path.substring(path.lastIndexOf('/') + 1);
			for (String[] term : TERMS) {
				if (term[0].equals(id)) {
					title = term[1];
					body = term[3];
				}
			}
		} else if (path.equals("/notice")) {
			title = "Notice";
			body = "No notices.";
		} else if (path.equals("/faq")) {
			title = "FAQ";
			body = "Ask in the customer center.";
		} else if (path.matches("/promotion/\\d+")) {
			title = "Promotion";
			body = "Promotion " + path.substring("/promotion/".length()) + ".";
		} else if (path.equals("/searchId") || path.equals("/searchPw")) {
			title = path.equals("/searchId") ? "Find ID" : "Find password";
			body = "Ask in the customer center.";
		} else if (path.equals("/realName") || path.equals("/join")) {
			title = path.equals("/join") ? "Sign up" : "Real-name check";
			body = "<a href=\"" + path + "/done\">Done</a>";
		} else if (path.equals("/auth") || path.equals("/cc")) {
			title = "Customer Center";
			body = "Customer center of member " + query(exchange, "npsn") + ".";
		} else if (path.equals("/event") || path.matches("/forum(/\\d+)?") || path.startsWith("/upload")) {
			handleBoardPage(exchange, path);
			return;
		}
		if (title == null) {
			send(exchange, 404, "text/plain", "Not Found");
			return;
		}
		send(exchange, 200, "text/html; charset=utf-8", "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + body + "</p></body></html>");
	}

	private static String query(HttpExchange exchange, String name) {
		String query = exchange.getRequestURI().getQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					return pair.substring(name.length() + 1);
				}
			}
		}
		return "";
	}

	private static String string(JsonObject params, String name) {
		return params.has(name) && !params.get(name).isJsonNull() ? params.get(name).getAsString() : null;
	}

	private static String token(int length) {
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder token = new StringBuilder();
		for (int i = 0; i < length; i++) {
			token.append(chars.charAt(random.nextInt(chars.length())));
		}
		return token.toString();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** The promotions the game may show, each leading to its page on the page server. */
	private static JsonArray promotions() {
		JsonArray promotions = new JsonArray();
		for (String[] promotion : PROMOTIONS) {
			JsonObject p = new JsonObject();
			p.addProperty("promotionID", Integer.parseInt(promotion[0]));
			p.addProperty("title", promotion[1]);
			p.addProperty("landURL", "http://127.0.0.1:" + PAGE_PORT + "/promotion/" + promotion[0]);
			promotions.add(p);
		}
		return promotions;
	}

	/**
	 * Signs member in from the params' uuid: 1301 for a member who left, 1202 for one signed in on
	 * another device. recoverUser brings the member back and resolveAlreadyLogined signs the other
	 * device out first.
	 */
	private static int signIn(String path, Long member, JsonObject params) {
		if (path.equals("recoverUser")) {
			closedMembers.remove(member);
		} else if (path.equals("resolveAlreadyLogined")) {
			signOut(member);
		}
		String uuid = string(params, "uuid");
		String[] signedIn = signIns.get(member);
		if (closedMembers.contains(member)) {
			return ERROR_CLOSED_MEMBER;
		} else if (signedIn != null && !signedIn[0].equals(uuid)) {
			return ERROR_SIGNED_IN_ELSEWHERE;
		}
		signIns.put(member, new String[] {uuid, string(params, "memType"), string(params, "userID")});
		return 0;
	}

	/** logout signs the member out, unregister also closes the member, userInfo answers who it is. */
	private static void account(String path, Long npsn, JsonObject result) {
		if (path.equals("userInfo")) {
			String[] signedIn = signIns.get(npsn);
			result.addProperty("npSN", npsn);
			result.addProperty("memType", signedIn == null ? 0 : Integer.parseInt(signedIn[1]));
			result.addProperty("userID", signedIn == null ? null : signedIn[2]);
			return;
		}
		signOut(npsn);
		if (path.equals("unregister")) {
			closedMembers.add(npsn);
		}
	}

	private static void signOut(Long member) {
		sessions.values().removeIf(member::equals);
		signIns.remove(member);
	}

	private static String errorText(int errorCode) {
		switch (errorCode) {
		case 0:
			return "";
		case ERROR_ID_OR_PASSWORD:
			return "Wrong ID or password";
		case ERROR_SIGNED_IN_ELSEWHERE:
			return "Signed in on another device";
		case ERROR_CLOSED_MEMBER:
			return "This member left the service";
		case ERROR_COUPON:
			return "Invalid coupon";
		case ERROR_NO_EMAIL_ACCOUNT:
			return "No account uses this email address";
		case ERROR_EMAIL_REGISTERED:
			return "This email address has an account";
		case ERROR_UNKNOWN_PLATE:
			return "Unknown plate";
		default:
			return "Unknown code";
		}
	}

	/** The country of the caller's address: this stand-in knows only loopback callers. */
	private static String country(HttpExchange exchange) {
		return exchange.getRemoteAddress().getAddress().isLoopbackAddress() ? LOOPBACK_COUNTRY : "";
	}

	/**
	 * Banners, coupons, policies, the push agreement and restores. The answer's errorCode, with
	 * result filled in; null when the request needs a session and has none.
	 */
	private static Integer handleAccountRequest(String path, JsonObject params, Long npsn, JsonObject result) {
		switch (path) {
		case "bannerList": {
			JsonArray banners = new JsonArray();
			for (String[] b : BANNERS) {
				if (b[0].equals(string(params, "groupCode"))) {
					JsonObject banner = new JsonObject();
					banner.addProperty("sn", Integer.parseInt(b[1]));
					banner.addProperty("imgURL", b[2]);
					banner.addProperty("buttonText", b[3]);
					banner.addProperty("landType", Integer.parseInt(b[4]));
					banner.addProperty("landURL", b[5]);
					banner.addProperty("imgLandType", Integer.parseInt(b[4]));
					banner.addProperty("imgLandURL", b[5]);
					banners.add(banner);
				}
			}
			result.add("bannerList", banners);
			return 0;
		}
		case "dataRestore": {
			String code = string(params, "mgToken");
			Long owner = code != null ? backupCodes.get(code) : npsn != null && params.has("npsn") && params.get("npsn").getAsLong() == npsn ? npsn : null;
			if (owner == null) {
				return ERROR_UNKNOWN_CODE;
			}
			String token = token(32);
			sessions.put(token, owner);
			result.addProperty("serialNo", owner);
			result.addProperty("npsn", owner);
			result.addProperty("npToken", token);
			return 0;
		}
		default:
			break;
		}
		if (npsn == null) {
			return null;
		}
		switch (path) {
		case "putCoupon": {
			String pin = string(params, "pin");
			if (!java.util.Arrays.asList(COUPONS).contains(pin) || !usedCoupons.add(npsn + "/" + pin)) {
				return ERROR_COUPON;
			}
			return 0;
		}
		case "getPolicy": {
			JsonArray policies = new JsonArray();
			for (int code : new int[] {2502, 2505}) {
				JsonObject policy = new JsonObject();
				policy.addProperty("code", code);
				policies.add(policy);
			}
			result.add("policy", policies);
			return 0;
		}
		case "validatePolicy": {
			JsonObject values = params.has("params") && params.get("params").isJsonObject() ? params.getAsJsonObject("params") : new JsonObject();
			int code = params.get("code").getAsInt();
			if (code == 2502) {
				// Under 20 (by birth month) needs a parent's consent (2503), else the item is confirmed (2504).
				String born = string(values, "yyyyMM");
				if (born == null || !born.matches("\\d{6}")) {
					return ERROR_UNKNOWN_CODE;
				}
				java.time.YearMonth now = java.time.YearMonth.now(java.time.ZoneOffset.UTC);
				long months = java.time.temporal.ChronoUnit.MONTHS.between(java.time.YearMonth.of(Integer.parseInt(born.substring(0, 4)), Integer.parseInt(born.substring(4))), now);
				result.addProperty("code", months < 20 * 12 ? 2503 : 2504);
				result.addProperty("result", true);
			} else if (code == 2505) {
				String method = string(values, "method");
				if ("put".equals(method)) {
					phoneNumbers.put(npsn, string(values, "phone"));
				} else if ("delete".equals(method)) {
					phoneNumbers.remove(npsn);
				}
				result.addProperty("code", code);
				result.addProperty("result", phoneNumbers.containsKey(npsn));
			} else {
				return ERROR_UNKNOWN_CODE;
			}
			return 0;
		}
		default: { // onPush, offPush
			String now = java.time.LocalDateTime.now(java.time.ZoneOffset.UTC).format(java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
			if (path.equals("onPush")) {
				pushAgreements.put(npsn, now);
			} else {
				pushAgreements.remove(npsn);
			}
			result.addProperty("createdAt", now);
			return 0;
		}
		}
	}

	/** errorCode of an email address that has no account. */
	public static final int ERROR_NO_EMAIL_ACCOUNT = 1102;
	/** errorCode of a sign-up with an address that has an account. */
	public static final int ERROR_EMAIL_REGISTERED = 1103;
	private static final Map<String, String[]> emailMembers = new HashMap<String, String[]>(); // email -> {password, npsn}

	/**
	 * Email accounts: emailCheck and emailResetPassword answer whether the address has an account
	 * (the reset mail itself is not sent), emailSignUp opens one and signs it in, emailLogin signs
	 * in with its password and emailGetNpsn only names its npsn.
	 */
	private static int email(String path, JsonObject params, JsonObject result) {
		boolean byAddress = path.equals("emailCheck") || path.equals("emailResetPassword");
		String email = string(params, byAddress ? "email" : "userID");
		String[] member = email == null ? null : emailMembers.get(email);
		if (path.equals("emailSignUp")) {
			if (member != null) {
				return ERROR_EMAIL_REGISTERED;
			}
			member = new String[] {string(params, "passwd"), String.valueOf(nextNpsn.getAndIncrement())};
			emailMembers.put(email, member);
		} else if (member == null) {
			return ERROR_NO_EMAIL_ACCOUNT;
		}
		if (byAddress) {
			return 0;
		}
		if (!member[0].equals(string(params, "passwd"))) {
			return ERROR_ID_OR_PASSWORD;
		}
		Long npsn = Long.valueOf(member[1]);
		result.addProperty("npSN", npsn);
		if (path.equals("emailGetNpsn")) {
			return 0;
		}
		int errorCode = signIn(path, npsn, params);
		if (errorCode == 0) {
			String token = token(32);
			sessions.put(token, npsn);
			result.addProperty("npToken", token);
			result.addProperty("umKey", "um" + npsn);
		}
		return errorCode;
	}

	private static final Map<String, Long> snsMembers = new HashMap<String, Long>(); // memType/userID -> npsn

	/**
	 * The npsn of an SNS or NX-net user (memType 101-199 or 8, userID the SNS's user id, passwd its token): the
	 * first login signs up. The stand-in cannot ask the SNS whether the token is the user's, so it
	 * takes any token that is there.
	 */
	private static Long snsMember(JsonObject params, boolean signUp) {
		String key = string(params, "memType") + "/" + string(params, "userID");
		if (string(params, "userID") == null || string(params, "passwd") == null) {
			return null;
		}
		if (!snsMembers.containsKey(key) && signUp) {
			snsMembers.put(key, nextNpsn.getAndIncrement());
		}
		return snsMembers.get(key);
	}

	/**
	 * The plate (settings menu) of group PLATE_GROUP, one button of each kind; the customer service
	 * menu, whose last item has no title (the menu leaves it out); the game's title, company and
	 * rating (age 12, for violence and language).
	 */
	private static int boardInfo(String path, JsonObject params, JsonObject result) {
		if (path.equals("plateInfo")) {
			if (!params.has("groupCode") || params.get("groupCode").getAsInt() != PLATE_GROUP) {
				return ERROR_UNKNOWN_PLATE;
			}
			result.addProperty("title", "Settings");
			JsonArray items = new JsonArray();
			String[][] plate = {{"notice", "Notice", "{}"}, {"faq", "FAQ", "{}"}, {"terms", "Terms", "{}"},
					{"account", "My Account", "{}"}, {"gameinfo", "Game Info", "{}"}, {"cc", "Customer Center", "{}"},
					{"url", "Homepage", "{\"url\":\"http://127.0.0.1:" + PAGE_PORT + "/notice\",\"query\":\"from=plate\"}"},
					{"meta_js", "Daily Reward", "{\"action\":\"reward\",\"item\":\"gold\"}"},
					{"forum", "Forum", "{\"forumId\":3}"}};
			for (String[] button : plate) {
				JsonObject item = new JsonObject();
				item.addProperty("code", button[0]);
				item.addProperty("title", button[1]);
				item.add("meta", JsonParser.parseString(button[2]));
				items.add(item);
			}
			result.add("items", items);
			return 0;
		}
		result.addProperty("title", "Security");
		result.addProperty("company", "Callalin");
		result.addProperty("companyNo", "123-45-67890");
		result.addProperty("grbRating", 12);
		JsonArray fields = new JsonArray();
		fields.add("Violence");
		fields.add("Language");
		result.add("grbField", fields);
		if (path.equals("customerServiceInfo")) {
			result.addProperty("tel", "1588-0000");
			JsonArray items = new JsonArray();
			String[][] menu = {{"question", "1:1 Inquiry", "web", "https://cs.example/inquiry", null},
					{"faq", "FAQ", "sdk", null, null}, {"notice", "Notice", "sdk", null, null}, {"term", "Terms of Service", "sdk", null, "1"},
					{"question", null, "web", "https://cs.example/hidden", null}};
			for (String[] entry : menu) {
				JsonObject item = new JsonObject();
				item.addProperty("code", entry[0]);
				item.addProperty("title", entry[1]);
				item.addProperty("mode", entry[2]);
				item.addProperty("link", entry[3]);
				item.addProperty("termID", entry[4]);
				items.add(item);
			}
			result.add("items", items);
		}
		return 0;
	}

	/** The event and forum pages, which name the member of the session headers; images that pages upload. */
	private static void handleBoardPage(HttpExchange exchange, String path) throws IOException {
		if (path.startsWith("/upload")) {
			synchronized (ToyServer.class) {
				if (path.equals("/upload") && exchange.getRequestMethod().equals("POST")) {
					uploads.add(readBytes(exchange.getRequestBody()));
					send(exchange, 200, "text/plain", "http://127.0.0.1:" + PAGE_PORT + "/upload/" + (uploads.size() - 1));
					return;
				}
				String index = path.substring(path.lastIndexOf('/') + 1);
				if (index.matches("\\d+") && Integer.parseInt(index) < uploads.size()) {
					byte[] image = uploads.get(Integer.parseInt(index));
					exchange.getResponseHeaders().set("Content-Type", "image/*");
					exchange.sendResponseHeaders(200, image.length);
					exchange.getResponseBody().write(image);
					exchange.close();
					return;
				}
			}
			send(exchange, 404, "text/plain", "Not Found");
			return;
		}
		String title = path.equals("/event") ? "Event" : "Forum";
		String npsn = exchange.getRequestHeaders().getFirst("x-toy-npsn");
		send(exchange, 200, "text/html; charset=utf-8", "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>Member "
				+ (npsn == null ? "unknown" : npsn) + ".</p></body></html>");
	}

	private static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static final Map<String, String> pushTokens = new HashMap<String, String>(); // uuid -> token

	/** Keeps the device's push token by its uuid; a signed-in member's device is named by its sign-in. */
	private static void pushToken(JsonObject params, Long npsn) {
		pushTokens.put(string(params, "uuid"), string(params, "token"));
		System.out.println("ToyServer: push token of device " + string(params, "uuid") + (npsn == null ? "" : " (member " + npsn + ")"));
	}
}
