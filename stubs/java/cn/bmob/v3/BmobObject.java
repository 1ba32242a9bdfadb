package cn.bmob.v3;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

/**
 * Stands in for Bmob's BmobObject (cn.bmob.android:bmob-sdk). Bmob's served SDK only talks to
 * Bmob's cloud, which can't be reached here, so save() and update() write to the local store
 * (see BmobStore): the table is the model class's simple name and the row is the object as Gson
 * writes it, with the field names as declared. Callbacks come on the main thread.
 */
public class BmobObject {
    private static final String TAG = "BmobObject";

    private static final String ID_CHARS =
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final Random random = new Random();

    // bmob默认的唯一标识、创建时间、更新时间
    private String objectId;
    private String createdAt;
    private String updatedAt;

    /** 下次 update 时要累加的字段 */
    private transient Map<String, Integer> increments;

    public String getObjectId() {
        return objectId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Adds a new row for this object, which gets a new objectId, createdAt and updatedAt. The
     * listener gets the objectId.
     */
    public void save(final SaveListener<String> listener) {
        BmobException error = null;
        // Unlike Bmob's SDK, which sends its request off the calling thread, this reads and writes
        // the store file on the caller's thread. Only the listener call is posted to the main
        // thread.
        synchronized (BmobStore.class) {
            try {
                JsonObject root = BmobStore.load();
                JsonArray rows = BmobStore.table(root, getClass().getSimpleName());
                String id;
                do {
                    id = newObjectId();
                } while (BmobStore.findRow(rows, id) != null);
                objectId = id;
                createdAt = BmobStore.now();
                updatedAt = createdAt;
                rows.add(BmobStore.GSON.toJsonTree(this));
                BmobStore.write(root);
            } catch (Exception e) {
                error = new BmobException(e.toString());
            }
        }
        final BmobException e = error;
        final String id = error == null ? objectId : null;
        if (listener != null) {
            BmobStore.post(new Runnable() {
                @Override
                public void run() {
                    listener.done(id, e);
                }
            });
        }
    }

    /**
     * Adds one to the stored value of the field at the next update().
     */
    public void increment(String key) {
        if (increments == null) {
            increments = new LinkedHashMap<>();
        }
        Integer amount = increments.get(key);
        increments.put(key, amount == null ? 1 : amount + 1);
    }

    /**
     * Writes this object's non-null fields into the stored row with that objectId, and adds the
     * pending increments to the stored values. The listener gets null on success, else
     * "object not found" (code 101) when there is no such row.
     */
    public void update(String objectId, final UpdateListener listener) {
        BmobException error = null;
        // As in save(), the file work runs on the caller's thread, unlike Bmob's network update.
        // Only the listener call is posted.
        synchronized (BmobStore.class) {
            try {
                JsonObject root = BmobStore.load();
                JsonObject row = BmobStore.findRow(BmobStore.table(root, getClass().getSimpleName()), objectId);
                if (row == null) {
                    error = new BmobException(101, "object not found for " + objectId);
                } else {
                    // 累加要在覆盖之前读出原值
                    Map<String, Long> added = new LinkedHashMap<>();
                    if (increments != null) {
                        for (Map.Entry<String, Integer> entry : increments.entrySet()) {
                            JsonElement stored = row.get(entry.getKey());
                            long base = stored != null && stored.isJsonPrimitive()
                                    && stored.getAsJsonPrimitive().isNumber() ? stored.getAsLong() : 0;
                            added.put(entry.getKey(), base + entry.getValue());
                        }
                    }
                    JsonObject changes = BmobStore.GSON.toJsonTree(this).getAsJsonObject();
                    changes.remove("objectId");
                    changes.remove("createdAt");
                    changes.remove("updatedAt");
                    for (Map.Entry<String, JsonElement> entry : changes.entrySet()) {
                        row.add(entry.getKey(), entry.getValue());
                    }
                    for (Map.Entry<String, Long> entry : added.entrySet()) {
                        row.add(entry.getKey(), new JsonPrimitive(entry.getValue()));
                    }
                    updatedAt = BmobStore.now();
                    row.addProperty("updatedAt", updatedAt);
                    BmobStore.write(root);
                    increments = null;
                }
            } catch (Exception e) {
                error = new BmobException(e.toString());
            }
        }
        final BmobException e = error;
        if (listener != null) {
            BmobStore.post(new Runnable() {
                @Override
                public void run() {
                    listener.done(e);
                }
            });
        }
    }

    private static String newObjectId() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            builder.append(ID_CHARS.charAt(random.nextInt(ID_CHARS.length())));
        }
        return builder.toString();
    }
}
