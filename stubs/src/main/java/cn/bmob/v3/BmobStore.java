/*
 * Local stand-in for the Bmob cloud's tables: each table (a row class' simple name) is one JSON
 * array file under getFilesDir()/bmob/, read and written with Gson. Calls run on the caller's thread;
 * the SDK classes post their answers to the main looper.
 */
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import cn.bmob.v3.exception.BmobException;

final class BmobStore {
    static final Gson GSON = new Gson();
    static volatile File dir;

    private BmobStore() {
    }

    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** True when the row's field equals value as JSON (numbers compare by value). */
    static boolean matches(JsonObject row, String key, Object value) {
        return GSON.toJsonTree(value).equals(row.get(key));
    }

    /** All rows of a table; a table never written yet has none. */
    static synchronized List<JsonObject> rows(String table) throws BmobException {
        List<JsonObject> rows = new ArrayList<>();
        File file = file(table);
        if (!file.exists()) {
            return rows;
        }
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            for (JsonElement row : JsonParser.parseReader(in).getAsJsonArray()) {
                rows.add(row.getAsJsonObject());
            }
        } catch (IOException | RuntimeException e) {
            throw new BmobException(9015, "cannot read table " + table + ": " + e);
        }
        return rows;
    }

    /**
     * Adds row with a new objectId and the creation time; when uniqueKey is given, a row already
     * holding the same value there is refused. Answers the stored row.
     */
    static synchronized JsonObject insert(String table, JsonObject row, String uniqueKey) throws BmobException {
        List<JsonObject> rows = rows(table);
        if (uniqueKey != null) {
            for (JsonObject old : rows) {
                if (old.has(uniqueKey) && old.get(uniqueKey).equals(row.get(uniqueKey))) {
                    throw new BmobException(202, uniqueKey + " '" + row.get(uniqueKey).getAsString() + "' already taken.");
                }
            }
        }
        String id;
        do {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        } while (find(rows, id) != null);
        row.addProperty("objectId", id);
        row.addProperty("createdAt", now());
        rows.add(row);
        write(table, rows);
        return row;
    }

    /** Overwrites the stored row's fields with the given ones (objectId and createdAt stay). */
    static synchronized void update(String table, String objectId, JsonObject fields) throws BmobException {
        List<JsonObject> rows = rows(table);
        JsonObject row = find(rows, objectId);
        if (row == null) {
            throw notFound(table, objectId);
        }
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            if (!field.getKey().equals("objectId") && !field.getKey().equals("createdAt")) {
                row.add(field.getKey(), field.getValue());
            }
        }
        write(table, rows);
    }

    static synchronized void delete(String table, String objectId) throws BmobException {
        List<JsonObject> rows = rows(table);
        JsonObject row = find(rows, objectId);
        if (row == null) {
            throw notFound(table, objectId);
        }
        rows.remove(row);
        write(table, rows);
    }

    static JsonObject find(List<JsonObject> rows, String objectId) {
        for (JsonObject row : rows) {
            if (objectId != null && matches(row, "objectId", objectId)) {
                return row;
            }
        }
        return null;
    }

    private static BmobException notFound(String table, String objectId) {
        return new BmobException(101, "Object not found for " + table + ": " + objectId);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static File file(String table) throws BmobException {
        if (dir == null) {
            throw new BmobException(9001, "Bmob.initialize has not been called");
        }
        return new File(dir, table + ".json");
    }

    private static void write(String table, List<JsonObject> rows) throws BmobException {
        File file = file(table);
        File tmp = new File(dir, table + ".json.tmp");
        dir.mkdirs();
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row);
        }
        try (Writer out = new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8)) {
            GSON.toJson(array, out);
        } catch (IOException e) {
            throw new BmobException(9015, "cannot write table " + table + ": " + e);
        }
        if (!tmp.renameTo(file)) {
            throw new BmobException(9015, "cannot write table " + table);
        }
    }
}
