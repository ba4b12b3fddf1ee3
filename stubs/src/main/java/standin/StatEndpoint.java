/*
 * Stand-in for the statistics upload endpoint of the maker's servers (com.ixtavio.acs.st.STManager posts its events
 * there as a JSON array). It keeps every event it receives, decoded as the stack sends it (un-gzipped when the
 * request says so), so that a test can read them, and answers {"code":0}; a body that is no JSON array gets 400.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StatEndpoint implements HttpHandler {
    private final List<JsonObject> events = new CopyOnWriteArrayList<>();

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
}
