package cn.bmob.v3;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;

/**
 * Stands in for Bmob's BmobQuery (cn.bmob.android:bmob-sdk). Bmob's served SDK only talks to
 * Bmob's cloud, which can't be reached here, so queries run over the local store (see
 * BmobStore). The table is the simple name of the listener's type argument. Rows are filtered
 * as JSON, so a condition may name a column the bean lacks (e.g. "isOpen"), then sorted, cut to
 * the limit (Bmob's default 10 when setLimit is not called) and built with Gson.
 * Callbacks come on the main thread.
 */
public class BmobQuery<T> {
    private static final String TAG = "BmobQuery";

    /** Bmob 默认每次最多返回10条 */
    private static final int DEFAULT_LIMIT = 10;

    private final Map<String, JsonElement> whereEqual = new LinkedHashMap<>();
    private String order;
    private int limit = DEFAULT_LIMIT;

    public BmobQuery() {
    }

    /**
     * Keeps only rows whose column equals the value: booleans, numbers by value, strings.
     */
    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        whereEqual.put(key, BmobStore.GSON.toJsonTree(value));
        return this;
    }

    /**
     * Sort keys separated by commas; a "-" prefix sorts that key descending.
     * Strings compare as text, numbers numerically.
     */
    public BmobQuery<T> order(String order) {
        this.order = order;
        return this;
    }

    public BmobQuery<T> setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    /**
     * Finds the matching objects; the listener gets the list, or null and the exception.
     */
    @SuppressWarnings("unchecked")
    public void findObjects(final FindListener<T> listener) {
        List<T> found = null;
        BmobException error = null;
        // Unlike Bmob's SDK, which queries its cloud off the calling thread, this reads and
        // filters the rows on the caller's thread. Only the listener call is posted.
        synchronized (BmobStore.class) {
            try {
                Class<T> cls = (Class<T>) BmobStore.typeArgument(listener);
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement row : BmobStore.table(BmobStore.load(), cls.getSimpleName())) {
                    if (matches(row.getAsJsonObject())) {
                        rows.add(row.getAsJsonObject());
                    }
                }
                if (order != null && order.trim().length() > 0) {
                    Collections.sort(rows, comparator(order));
                }
                found = new ArrayList<>();
                for (int i = 0; i < rows.size() && i < limit; i++) {
                    found.add(BmobStore.GSON.fromJson(rows.get(i), cls));
                }
            } catch (Exception e) {
                error = new BmobException(e.toString());
                found = null;
            }
        }
        final List<T> list = found;
        final BmobException e = error;
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                listener.done(list, e);
            }
        });
    }

    /**
     * Finds one object by objectId; the listener gets it, or null and "object not found"
     * (code 101) when there is none.
     */
    @SuppressWarnings("unchecked")
    public void getObject(String objectId, final QueryListener<T> listener) {
        T found = null;
        BmobException error = null;
        // Unlike Bmob's SDK, this lookup also runs on the caller's thread.
        synchronized (BmobStore.class) {
            try {
                Class<T> cls = (Class<T>) BmobStore.typeArgument(listener);
                JsonObject row = objectId == null ? null
                        : BmobStore.findRow(BmobStore.table(BmobStore.load(), cls.getSimpleName()), objectId);
                if (row == null) {
                    error = new BmobException(101, "object not found for " + objectId);
                } else {
                    found = BmobStore.GSON.fromJson(row, cls);
                }
            } catch (Exception e) {
                error = new BmobException(e.toString());
            }
        }
        final T object = found;
        final BmobException e = error;
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                listener.done(object, e);
            }
        });
    }

    private boolean matches(JsonObject row) {
        for (Map.Entry<String, JsonElement> entry : whereEqual.entrySet()) {
            JsonElement stored = row.get(entry.getKey());
            if (stored == null || !sameValue(stored, entry.getValue())) {
                return false;
            }
        }
        return true;
    }

    private static boolean sameValue(JsonElement a, JsonElement b) {
        if (a.isJsonPrimitive() && b.isJsonPrimitive()) {
            JsonPrimitive pa = a.getAsJsonPrimitive();
            JsonPrimitive pb = b.getAsJsonPrimitive();
            if (pa.isNumber() && pb.isNumber()) {
                return pa.getAsBigDecimal().compareTo(pb.getAsBigDecimal()) == 0;
            }
        }
        return a.equals(b);
    }

    private static Comparator<JsonObject> comparator(String order) {
        final String[] keys = order.split(",");
        return new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject o1, JsonObject o2) {
                for (String key : keys) {
                    key = key.trim();
                    if (key.isEmpty()) {
                        continue;
                    }
                    boolean descending = key.startsWith("-");
                    if (descending) {
                        key = key.substring(1);
                    }
                    int result = compareValues(o1.get(key), o2.get(key));
                    if (result != 0) {
                        return descending ? -result : result;
                    }
                }
                return 0;
            }
        };
    }

    /** 缺失或 null 排在最前；数字按数值，布尔 false 在前，其余按文本 */
    private static int compareValues(JsonElement a, JsonElement b) {
        boolean aNull = a == null || !a.isJsonPrimitive();
        boolean bNull = b == null || !b.isJsonPrimitive();
        if (aNull || bNull) {
            return aNull == bNull ? 0 : (aNull ? -1 : 1);
        }
        JsonPrimitive pa = a.getAsJsonPrimitive();
        JsonPrimitive pb = b.getAsJsonPrimitive();
        if (pa.isNumber() && pb.isNumber()) {
            BigDecimal da = pa.getAsBigDecimal();
            return da.compareTo(pb.getAsBigDecimal());
        }
        if (pa.isBoolean() && pb.isBoolean()) {
            return Boolean.compare(pa.getAsBoolean(), pb.getAsBoolean());
        }
        return pa.getAsString().compareTo(pb.getAsString());
    }
}
