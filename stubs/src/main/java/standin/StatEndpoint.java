/*
 * Stand-in for the statistics upload endpoint of the maker's servers (com.ixtavio.acs.st.STManager posts its events
 * there as a JSON array). It keeps every event it receives, decoded as the stack sends it (un-gzipped when the
 * request says so), so that a test can read them, and answers {"code":0}; a body that is no JSON array gets 400.
 * The statistics stack upgrades its test URL to https (ststrategyenv EnvConfig), so this endpoint can also be served
 * on a TLS server of its own on 127.0.0.1 (serveTls) with the self-signed key in standin/stat.p12 (issued for
 * 127.0.0.1, password "standin"); a client trusts that server through the same file.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StatEndpoint implements HttpHandler {
    public static final String KEY_STORE = "standin/stat.p12";
    public static final String KEY_STORE_PASSWORD = "standin";

    private final List<JsonObject> events = new CopyOnWriteArrayList<>();
    private HttpsServer tlsServer;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JsonArray batch;
        try {
            batch = JsonParser.parseString(new String(StandInServer.body(exchange), StandardCharsets.UTF_8))
                    .getAsJsonArray();
        } catch (RuntimeException e) {
            StandInServer.reply(exchange, 400, "application/json", "{\"code\":-1}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        for (JsonElement event : batch) {
            events.add(event.getAsJsonObject());
        }
        StandInServer.reply(exchange, 200, "application/json", "{\"code\":0}".getBytes(StandardCharsets.UTF_8));
    }

    /** The events received so far, in the order they came. */
    public List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    /** Serves this endpoint under {@code path} on a TLS server of its own (127.0.0.1, free port); its https URL. */
    public synchronized String serveTls(String path) throws Exception {
        if (tlsServer == null) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = StatEndpoint.class.getClassLoader().getResourceAsStream(KEY_STORE)) {
                keyStore.load(in, KEY_STORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, KEY_STORE_PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            tlsServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
            tlsServer.setExecutor(Executors.newCachedThreadPool());
            tlsServer.start();
        }
        tlsServer.createContext(path, this);
        return "https://127.0.0.1:" + tlsServer.getAddress().getPort() + path;
    }
}
