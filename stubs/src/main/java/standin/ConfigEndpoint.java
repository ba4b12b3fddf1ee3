/*
 * Stand-in for the maker's remote-config server (check-update and config file download), which can't be had.
 * Serves the library com.heytap.nearx.tangramconfig in its TEST env (com.heytap.env.TestEnv points it here):
 *  - CHECK_UPDATE_PATH: form body "body=<base64url(gzip(BatchCheckUpdateConfigRequest))>&sdkVersion=..";
 *    answers StandInServer.gzip(BatchCheckUpdateConfigResponse) listing, per requested product, the configs whose version in the
 *    data file is newer than the client's, each with the URL of its file.
 *  - FILE_PATH<product>/<config>/<version>: the signed config file: magic(2) | fileVersion(2) | dataSize(4) |
 *    signSize(2) | sign (the config code) | contentVersion(4) | pad(1) | signature | content, where content is a
 *    gzip'd SQLite db with table hey_config (columns data1..dataN) holding the rows, and signature is
 *    SHA256withECDSA over content with the stand-in's private key (its public half is TestEnv's default key).
 * Field tags are those listed in com/heytap/nearx/tangramconfig/bean/CheckUpdateMessages.kt.
 * Rows come from the "configs" part of standin/data.json: {product: {config: {version, type, rows: [{dataN: ..}]}}};
 * the text "{server}" in a row stands for this server's base URL.
 */
package standin;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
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

import okio.Buffer;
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
        Buffer buffer = new Buffer();
        ProtoWriter response = new ProtoWriter(buffer);
        ProtoAdapter.INT32.encodeWithTag(response, 1, 200);
        ProtoReader reader = reader(request);
        long token = reader.beginMessage();
        for (int tag; (tag = reader.nextTag()) != -1; ) {
            if (tag == 1) {
                ProtoAdapter.BYTES.encodeWithTag(response, 2, product(reader.readBytes().toByteArray()));
            } else {
                reader.skip();
            }
        }
        reader.endMessageAndGetUnknownFields(token);
        return buffer.readByteArray();
    }

    /** CheckUpdateConfigRequest -> CheckUpdateConfigResponse with the configs newer than the client's. */
    private static ByteString product(byte[] request) throws IOException {
        String productId = "";
        Map<String, Integer> clientVersions = new HashMap<>();
        ProtoReader reader = reader(request);
        long token = reader.beginMessage();
        for (int tag; (tag = reader.nextTag()) != -1; ) {
            if (tag == 1) {
                productId = reader.readString();
            } else if (tag == 2) {
                ProtoReader item = reader(reader.readBytes().toByteArray());
                long itemToken = item.beginMessage();
                String code = "";
                int version = Integer.MIN_VALUE;
                for (int itemTag; (itemTag = item.nextTag()) != -1; ) {
                    if (itemTag == 1) {
                        code = item.readString();
                    } else if (itemTag == 2) {
                        version = ProtoAdapter.INT32.decode(item);
                    } else {
                        item.skip();
                    }
                }
                item.endMessageAndGetUnknownFields(itemToken);
                clientVersions.put(code, version);
            } else {
                reader.skip();
            }
        }
        reader.endMessageAndGetUnknownFields(token);

        Buffer buffer = new Buffer();
        ProtoWriter response = new ProtoWriter(buffer);
        ProtoAdapter.STRING.encodeWithTag(response, 1, productId);
        JsonObject product = StandInServer.data("configs").getAsJsonObject(productId);
        int maxVersion = 0;
        List<ByteString> items = new ArrayList<>();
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
        ProtoAdapter.INT32.encodeWithTag(response, 2, maxVersion);
        for (ByteString item : items) {
            ProtoAdapter.BYTES.encodeWithTag(response, 3, item);
        }
        return buffer.readByteString();
    }

    private static ByteString updateItem(String productId, String code, JsonObject config) throws IOException {
        int version = config.get("version").getAsInt();
        Buffer buffer = new Buffer();
        ProtoWriter item = new ProtoWriter(buffer);
        ProtoAdapter.STRING.encodeWithTag(item, 1, code);
        ProtoAdapter.INT32.encodeWithTag(item, 2, version);
        ProtoAdapter.STRING.encodeWithTag(item, 3,
                StandInServer.get().url(FILE_PATH + productId + "/" + code + "/" + version));
        ProtoAdapter.INT32.encodeWithTag(item, 4, config.has("type") ? config.get("type").getAsInt() : 1);
        ProtoAdapter.INT32.encodeWithTag(item, 5, version);
        return buffer.readByteString();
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
        byte[] der = new byte[PRIVATE_KEY.length() / 2];
        for (int i = 0; i < der.length; i++) {
            der[i] = (byte) Integer.parseInt(PRIVATE_KEY.substring(2 * i, 2 * i + 2), 16);
        }
        return KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(der));
    }

    private static ProtoReader reader(byte[] bytes) {
        return new ProtoReader(new Buffer().write(bytes));
    }
}
