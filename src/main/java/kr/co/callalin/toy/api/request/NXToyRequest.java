package kr.co.callalin.toy.api.request;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import kr.co.callalin.npaccount.stats.NPMapWrapper;
import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.session.NXToySession;

/**
 * Base of the toy server requests. execAsync runs onPreExec, which checks the input and adds the
 * params; if it returns false the request has answered by itself. Otherwise the params are posted
 * as JSON to the type's URL with the session's headers, the reply is read into getResultClass()
 * and onPostExec runs on the main thread, which hands the result to the listener. Each answer's
 * time since sending is reported first, as the type's sdk_response_f.
 */
public abstract class NXToyRequest {
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private static final int TIMEOUT_MS = 15000;

	protected NXToySession toySession;
	protected NXToyRequestListener listener;
	protected NXToyRequestTools tools;

	private final NXToyRequestType type;
	private final Map<String, String> headers = new HashMap<String, String>();
	private final Map<String, Object> params = new HashMap<String, Object>();

	public NXToyRequest(NXToySession toySession, NXToyRequestType type, NXToyRequestTools tools) {
		this.toySession = toySession;
		this.type = type;
		this.tools = tools;
	}

	public void setListener(NXToyRequestListener listener) {
		this.listener = listener;
	}

	/** Checks the input and adds the params. False when the request must not be sent. */
	public boolean onPreExec() {
		return true;
	}

	/** Runs on the main thread with the reply; hands it to the listener. */
	public void onPostExec(NXToyResult result) {
		if (listener != null) {
			listener.onComplete(result);
		}
	}

	@SuppressWarnings("rawtypes")
	protected abstract Class getResultClass();

	protected void putHeader(String key, String value) {
		headers.put(key, value);
	}

	protected void addParam(String key, Object value) {
		params.put(key, value);
	}

	public void execAsync() {
		putHeader("npsn", String.valueOf(toySession.getNpsn()));
		if (toySession.getNptoken() != null) {
			putHeader("nptoken", toySession.getNptoken());
		}
		if (!onPreExec()) {
			return;
		}
		final String body = new Gson().toJson(params);
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final long sentAt = System.currentTimeMillis();
				final NXToyResult result = send(body);
				final long elapsedTime = System.currentTimeMillis() - sentAt;
				result.requestTag = type.getCode();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						NPMapWrapper.responseElapsedTime(type.name(), elapsedTime);
						onPostExec(result);
					}
				});
			}
		});
	}

	private NXToyResult send(String body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(type.getURL()).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			for (Map.Entry<String, String> header : headers.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes(StandardCharsets.UTF_8));
			out.close();

			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				return httpErrorResult(status, connection.getResponseMessage());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				reply.write(buffer, 0, n);
			}
			in.close();
			NXToyResult result = (NXToyResult) new Gson().fromJson(reply.toString("UTF-8"), getResultClass());
			return result != null ? result : httpErrorResult(-3, "Empty reply");
		} catch (SocketTimeoutException e) {
			return httpErrorResult(-2, e.toString());
		} catch (JsonParseException e) {
			return httpErrorResult(-3, e.toString());
		} catch (Exception e) {
			return httpErrorResult(-1, e.toString());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static NXToyResult httpErrorResult(int httpError, String httpErrorString) {
		NXToyResult result = new NXToyResult(httpError, httpErrorString, null);
		result.setHttpError(httpError, httpErrorString);
		return result;
	}
}
