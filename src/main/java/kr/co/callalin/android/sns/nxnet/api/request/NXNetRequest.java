package kr.co.callalin.android.sns.nxnet.api.request;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kr.co.callalin.android.sns.nxnet.NXNetInfo;
import kr.co.callalin.android.sns.nxnet.api.result.NXNetResult;
import kr.co.callalin.android.sns.nxnet.session.NXNetSession;

/**
 * Base of the NX-net auth server's requests. execAsync posts params() as JSON to the server (the
 * manifest meta-data NXNetServerURL) with the session's access token as a bearer, and hands the
 * reply {code, message, data} to the listener on the main thread, data read by readData.
 */
public abstract class NXNetRequest {
	/** resultCode of a request that did not reach the server or got no reply it could read. */
	public static final int CODE_NETWORK_ERROR = 94099;
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private static final int TIMEOUT_MS = 15000;

	protected final Context context;
	protected final NXNetSession session;
	protected NXNetInfo nxNetInfo;
	private NXNetRequestListener listener;

	protected NXNetRequest(Context context, NXNetSession session) {
		this.context = context.getApplicationContext();
		this.session = session;
	}

	public void setListener(NXNetRequestListener listener) {
		this.listener = listener;
	}

	public void setNxNetInfo(NXNetInfo nxNetInfo) {
		this.nxNetInfo = nxNetInfo;
	}

	/** The request's path under the server URL. */
	protected abstract String getPath();

	protected JsonObject params() {
		return new JsonObject();
	}

	/** The result's data from the reply's data. */
	protected Object readData(JsonObject data) {
		return "";
	}

	public void execAsync() {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final NXNetResult result = exec();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onComplete(result);
						}
					}
				});
			}
		});
	}

	private NXNetResult exec() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(serverURL(context) + getPath()).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			if (session != null && session.getAccessToken() != null) {
				connection.setRequestProperty("Authorization", "Bearer " + session.getAccessToken());
			}
			try (OutputStream out = connection.getOutputStream()) {
				out.write(params().toString().getBytes(StandardCharsets.UTF_8));
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return new NXNetResult(CODE_NETWORK_ERROR, connection.getResponseCode() + " " + connection.getResponseMessage(), "");
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					body.write(buffer, 0, n);
				}
			}
			JsonObject reply = JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
			int code = reply.get("code").getAsInt();
			if (code != 0) {
				return new NXNetResult(code, reply.get("message").getAsString(), "");
			}
			return new NXNetResult(0, "", readData(reply.getAsJsonObject("data")));
		} catch (Exception e) {
			return new NXNetResult(CODE_NETWORK_ERROR, e.toString(), "");
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** The NX-net auth server (the manifest meta-data NXNetServerURL), with its closing slash. */
	public static String serverURL(Context context) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			String url = metaData == null ? "" : metaData.getString("NXNetServerURL", "");
			return url.endsWith("/") ? url : url + "/";
		} catch (PackageManager.NameNotFoundException e) {
			return "/";
		}
	}

	/** A session from a token reply {access_token, refresh_token, expires_in (seconds)}. */
	protected static NXNetSession readSession(JsonObject data) {
		return new NXNetSession(data.get("access_token").getAsString(), data.get("refresh_token").getAsString(),
				System.currentTimeMillis() / 1000 + data.get("expires_in").getAsLong());
	}
}
