/*
 * Stand-in for the maker's remote-config server (check-update and config file download), which can't be had.
 * Serves the library com.heytap.nearx.tangramconfig in its TEST env (com.heytap.env.TestEnv points it here):
 *  - CHECK_UPDATE_PATH: form body "body=<base64url(gzip(BatchCheckUpdateConfigRequest))>&sdkVersion=..";
 *    answers gzip(BatchCheckUpdateConfigResponse) listing, per requested product, the configs whose version in the
 *    data file is newer than the client's, each with the URL of its file.
 *  - FILE_PATH<product>/<config>/<version>: the signed config file: magic(2) | fileVersion(2) | dataSize(4) |
 *    signSize(2) | sign (the config code) | contentVersion(4) | pad(1) | signature | content, where content is a
 *    gzip'd SQLite db with table hey_config (columns data1..dataN) holding the rows, and signature is
 *    SHA256withECDSA over content with the stand-in's private key (its public half is TestEnv's default key).
 * Requests are read with the library's own messages (tangramconfig/bean/CheckUpdateMessages.kt); answers use
 * their tags.
 * Rows come from the "configs" part of standin/data.json: {product: {config: {version, type, rows: [{dataN: ..}]}}};
 * the text "{server}" in a row stands for this server's base URL.
 */
package standin;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.heytap.nearx.tangramconfig.bean.BatchCheckUpdateConfigRequest;
import com.heytap.nearx.tangramconfig.bean.CheckUpdateConfigItem;
import com.heytap.nearx.tangramconfig.bean.CheckUpdateConfigRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okio.ByteString;

public final class ConfigEndpoint implements HttpHandler {
    public static final String CHECK_UPDATE_PATH = "/v5/sdk/checkUpdate";
    public static final String FILE_PATH = "/tangram/config/";

    private static final String PRIVATE_KEY = "308187020100301306072a8648ce3d020106082a8648ce3d030107046d306b020101042012"
            + "203689bc521a65e450e10d367c4abf548fb70c13041ef9aea36a15997fc035a14403420004a87098a1afd52f2e3f8acd2bd667b02c"
            + "b9b197bf949cadf55e871fc926371d3abc67256fb956a9fd8173f1b0c50cc69fd860b7ff441fbffc25b063b234226aed";

    /** Registers this endpoint on the stand-in server and returns the server's base URL. */
    public static String serve() {
        ConfigEndpoint endpoint = new ConfigEndpoint();
        StandInServer server = StandInServer.get().serve(CHECK_UPDATE_PATH, endpoint).serve(FILE_PATH, endpoint);
        return server.url("");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith(FILE_PATH)) {
                String[] parts = path.substring(FILE_PATH.length()).split("/");
                JsonObject config = parts.length == 3 ? config(parts[0], parts[1]) : null;
                if (config == null || config.get("version").getAsInt() != Integer.parseInt(parts[2])) {
                    StandInServer.reply(exchange, 404, "text/plain", new byte[0]);
                } else {
                    StandInServer.reply(exchange, 200, "application/octet-stream", configFile(parts[1], config));
                }
            } else {
                byte[] answer = StandInServer.gzip(checkUpdate(requestBody(StandInServer.body(exchange))));
                StandInServer.reply(exchange, 200, "application/octet-stream", answer);
            }
        } catch (Exception e) {
            StandInServer.reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject config(String productId, String configCode) {
        JsonObject product = StandInServer.data("configs").getAsJsonObject(productId);
        return product == null ? null : product.getAsJsonObject(configCode);
    }

    /** The BatchCheckUpdateConfigRequest bytes in the form field "body". */
    private static byte[] requestBody(byte[] form) throws IOException {
        for (String field : new String(form, StandardCharsets.UTF_8).split("&")) {
            if (field.startsWith("body=")) {
                return StandInServer.gunzip(Base64.getUrlDecoder().decode(field.substring(5)));
            }
        }
        throw new IOException("no body field");
    }

    /** BatchCheckUpdateConfigRequest -> BatchCheckUpdateConfigResponse. */
    private static byte[] checkUpdate(byte[] request) throws IOException {
        Message response = new Message().int32(1, 200);
        for (CheckUpdateConfigRequest product : BatchCheckUpdateConfigRequest.ADAPTER.decode(request).getProduct()) {
            response.message(2, product(product));
        }
        return response.bytes();
    }

    /** CheckUpdateConfigRequest -> CheckUpdateConfigResponse with the configs newer than the client's. */
    private static Message product(CheckUpdateConfigRequest request) throws IOException {
        String productId = request.getProduct_id() != null ? request.getProduct_id() : "";
        Map<String, Integer> clientVersions = new HashMap<>();
        for (CheckUpdateConfigItem item : request.getItem()) {
            clientVersions.put(item.getConfig_code() != null ? item.getConfig_code() : "",
                    item.getVersion() != null ? item.getVersion() : Integer.MIN_VALUE);
        }
        JsonObject product = StandInServer.data("configs").getAsJsonObject(productId);
        int maxVersion = 0;
        List<Message> items = new ArrayList<>();
        if (product != null) {
            for (Map.Entry<String, JsonElement> entry : product.entrySet()) {
                int version = entry.getValue().getAsJsonObject().get("version").getAsInt();
                maxVersion = Math.max(maxVersion, version);
                Integer clientVersion = clientVersions.get(entry.getKey());
                if (clientVersion != null && version > clientVersion) {
                    items.add(updateItem(productId, entry.getKey(), entry.getValue().getAsJsonObject()));
                }
            }
        }
        Message response = new Message().string(1, productId).int32(2, maxVersion);
        for (Message item : items) {
            response.message(3, item);
        }
        return response;
    }

    private static Message updateItem(String productId, String code, JsonObject config) throws IOException {
        int version = config.get("version").getAsInt();
        return new Message().string(1, code).int32(2, version)
                .string(3, StandInServer.get().url(FILE_PATH + productId + "/" + code + "/" + version))
                .int32(4, config.has("type") ? config.get("type").getAsInt() : 1).int32(5, version);
    }

    /** The signed config file of one config. */
    private static byte[] configFile(String code, JsonObject config) throws Exception {
        byte[] content = StandInServer.gzip(database(config));
        Signature signer = Signature.getInstance("SHA256withECDSA");
        signer.initSign(privateKey());
        signer.update(content);
        byte[] signature = signer.sign();
        byte[] codeBytes = code.getBytes(StandardCharsets.UTF_8);

        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(file);
        out.writeShort(0x5443);
        out.writeShort(1);
        out.writeInt(signature.length + codeBytes.length + 7);
        out.writeShort(codeBytes.length);
        out.write(codeBytes);
        out.writeInt(config.get("version").getAsInt());
        out.writeByte(0);
        out.write(signature);
        out.write(content);
        out.flush();
        return file.toByteArray();
    }

    /** A SQLite db with table hey_config holding the rows, columns data1..dataN (missing cells are ''). */
    private static byte[] database(JsonObject config) throws IOException {
        int columns = 0;
        for (JsonElement row : config.getAsJsonArray("rows")) {
            for (String key : row.getAsJsonObject().keySet()) {
                columns = Math.max(columns, Integer.parseInt(key.substring("data".length())));
            }
        }
        StringBuilder create = new StringBuilder("CREATE TABLE hey_config (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (int i = 1; i <= columns; i++) {
            create.append(", data").append(i).append(" TEXT NOT NULL DEFAULT ''");
        }
        File file = Files.createTempFile("standin-config", ".db").toFile();
        file.delete();
        String server = StandInServer.get().url("");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        try {
            db.execSQL(create.append(")").toString());
            for (JsonElement row : config.getAsJsonArray("rows")) {
                ContentValues values = new ContentValues();
                for (Map.Entry<String, JsonElement> cell : row.getAsJsonObject().entrySet()) {
                    values.put(cell.getKey(), cell.getValue().getAsString().replace("{server}", server));
                }
                db.insert("hey_config", null, values);
            }
        } finally {
            db.close();
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        file.delete();
        return bytes;
    }

    private static PrivateKey privateKey() throws Exception {
        byte[] der = ByteString.decodeHex(PRIVATE_KEY).toByteArray();
        return KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(der));
    }
}
