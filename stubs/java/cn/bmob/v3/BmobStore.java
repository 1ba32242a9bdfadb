package cn.bmob.v3;

import android.app.Application;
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
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Not part of Bmob's SDK: the local stand-in for Bmob's cloud tables, used by BmobObject and
 * BmobQuery (Bmob's served SDK only talks to its cloud, which can't be reached here).
 *
 * The store is one JSON file in the current application's files dir, "bmob-store.json":
 * {"TableName":[{row},…],…}, one table per model class's simple name, each row a JSON object
 * holding at least objectId, createdAt and updatedAt. Until that file exists the store reads
 * the seed file named by the system property "bmob.seed" (same shape), or starts empty.
 * Every call reads the file again and writes it after a change; callers synchronize on
 * BmobStore.class.
 */
final class BmobStore {
    private static final String TAG = "BmobStore";

    static final String STORE_FILE = "bmob-store.json";
    static final String SEED_PROPERTY = "bmob.seed";

    /** 行的 JSON 字段名就是 bean 里声明的字段名 */
    static final Gson GSON = new Gson();

    private BmobStore() {
    }

    /** Runs a callback on the main thread, as Bmob's callbacks come. */
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Current time as Bmob writes createdAt/updatedAt: "yyyy-MM-dd HH:mm:ss". */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** Reads the whole store: the store file, else the seed, else empty. */
    static JsonObject load() throws IOException {
        File file = storeFile();
        if (!file.exists()) {
            String seed = System.getProperty(SEED_PROPERTY);
            if (seed == null || !new File(seed).exists()) {
                return new JsonObject();
            }
            file = new File(seed);
        }
        Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
        try {
            JsonElement root = JsonParser.parseReader(reader);
            return root.isJsonObject() ? root.getAsJsonObject() : new JsonObject();
        } finally {
            reader.close();
        }
    }

    static void write(JsonObject root) throws IOException {
        File file = storeFile();
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
        try {
            GSON.toJson(root, writer);
        } finally {
            writer.close();
        }
    }

    /** The rows of one table, added to root when missing. */
    static JsonArray table(JsonObject root, String tableName) {
        JsonElement table = root.get(tableName);
        if (table == null || !table.isJsonArray()) {
            JsonArray rows = new JsonArray();
            root.add(tableName, rows);
            return rows;
        }
        return table.getAsJsonArray();
    }

    /** The row whose objectId is the given one, or null. */
    static JsonObject findRow(JsonArray rows, String objectId) {
        for (JsonElement row : rows) {
            JsonElement id = row.getAsJsonObject().get("objectId");
            if (id != null && id.isJsonPrimitive() && id.getAsString().equals(objectId)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The model class named by a listener's type argument, read from the anonymous subclass's
     * generic superclass (new FindListener<MainBannerBmobBean>() {…}).
     */
    static Class<?> typeArgument(Object listener) {
        Type type = listener.getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (argument instanceof Class) {
                return (Class<?>) argument;
            }
        }
        throw new IllegalArgumentException("no model class in " + listener.getClass().getName());
    }

    private static File storeFile() throws IOException {
        try {
            Object application = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (application == null) {
                throw new IOException("no current application");
            }
            return new File(((Application) application).getFilesDir(), STORE_FILE);
        } catch (ReflectiveOperationException e) {
            throw new IOException("cannot find the current application", e);
        }
    }
}
