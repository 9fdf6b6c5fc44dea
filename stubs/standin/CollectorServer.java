package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the analytics collector that NxSignal posts event batches to
 * (POST {api_server_url of the environment}api/raw, body {"nxa", "nxenv", "e": [events], "nxv"}).
 * Listens on 127.0.0.1 only. Answers each batch with the status set by setStatus (200 by default);
 * a batch answered 200 is kept and each of its events printed, any other answer keeps nothing.
 */
public class CollectorServer {
    private static HttpServer server;
    private static final List<JSONObject> batches = new ArrayList<JSONObject>();
    private static int status = 200;
    private static int requestCount = 0;

    /**
     * Starts the collector on the port once; later calls do nothing.
     */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/raw", CollectorServer::handle);
        server.start();
    }

    public static synchronized void setStatus(int code) {
        status = code;
    }

    public static synchronized int getRequestCount() {
        return requestCount;
    }

    /**
     * @return the batches answered 200, oldest first
     */
    public static synchronized List<JSONObject> getBatches() {
        return new ArrayList<JSONObject>(batches);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int code = 405;
        if ("POST".equals(exchange.getRequestMethod())) {
            code = accept(read(exchange.getRequestBody()));
        }
        exchange.sendResponseHeaders(code, -1);
        exchange.close();
    }

    private static synchronized int accept(String body) {
        requestCount++;
        int code = status;
        try {
            JSONObject batch = new JSONObject(body);
            if (code == 200) {
                batches.add(batch);
                JSONArray events = batch.getJSONArray("e");
                for (int i = 0; i < events.length(); ++i) {
                    System.out.println("collector: " + batch.optString("nxa") + " " + events.get(i));
                }
            }
        } catch (JSONException e) {
            code = 400;
        }
        return code;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
