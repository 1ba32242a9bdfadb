package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.litepal.LitePalApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for LitePal's DataSupport (org.litepal:core), which is not served here. It is a small
 * object store over the app's own SQLite database file "litepal.db", with only the members the
 * app calls: save(), findAll, findFirst, count and deleteAll.
 *
 * One table per model class (the simple class name in lower case) with the row id column "id"
 * and one column per plain field (int/long/short/float/double/boolean, their boxed forms and
 * String), named as the field. Tables are made on first use and get new columns when a field is
 * missing. A field whose type is another DataSupport model is kept as the column
 * "fieldname_id" (lower case) holding that object's row id. A model's own field named "id" takes
 * the row id on insert and on load.
 *
 * The saved state lives in baseObjId. DataSupport is not Serializable, so a model that went
 * through an Intent comes back unsaved and save() inserts it again.
 */
public class DataSupport {
    private static final String TAG = "DataSupport";

    /**
     * LitePal names the file after dbname in litepal.xml; this stub always opens litepal.db.
     */
    private static final String DB_NAME = "litepal.db";
    private static final String ID = "id";

    /** 打开数据库时的上下文；应用换了就重新打开 */
    private static Context dbContext;
    private static SQLiteDatabase db;
    /** 表名 -> 已有列名（小写） */
    private static final Map<String, Set<String>> tableColumns = new HashMap<>();

    /** Row id once inserted or loaded, 0 while unsaved. transient keeps it out of Gson. */
    private transient long baseObjId;

    /**
     * Inserts this object when it is unsaved, otherwise updates its row.
     *
     * @return whether a row was written
     */
    public boolean save() {
        synchronized (DataSupport.class) {
            try {
                Class<?> cls = getClass();
                SQLiteDatabase database = openTable(cls);
                ContentValues values = toValues(this);
                if (baseObjId > 0) {
                    int rows = database.update(quote(tableName(cls)), values, ID + " = ?",
                            new String[]{String.valueOf(baseObjId)});
                    return rows > 0;
                }
                long rowId = database.insert(quote(tableName(cls)), null, values);
                if (rowId == -1) {
                    return false;
                }
                baseObjId = rowId;
                setOwnId(this, rowId);
                return true;
            } catch (Exception e) {
                Log.e(TAG, "save() failed: " + e);
                return false;
            }
        }
    }

    /**
     * All rows of the table in row id order, associated models left null.
     */
    public static synchronized <T> List<T> findAll(Class<T> modelClass) {
        return findAll(modelClass, false);
    }

    /**
     * All rows of the table in row id order. With isEager the associated models are loaded
     * from their own tables.
     */
    public static synchronized <T> List<T> findAll(Class<T> modelClass, boolean isEager) {
        return query(modelClass, isEager, null, null, null);
    }

    /**
     * The row with the lowest id, or null when there is none.
     */
    public static synchronized <T> T findFirst(Class<T> modelClass) {
        List<T> list = query(modelClass, false, null, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Number of rows; 0 for a table that was never used.
     */
    public static synchronized int count(Class<?> modelClass) {
        SQLiteDatabase database = openTable(modelClass);
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM " + quote(tableName(modelClass)), null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Deletes rows. conditions[0] is a where clause using the field names as columns, the rest
     * are its "?" arguments; with no conditions every row goes.
     *
     * @return the number of rows deleted
     */
    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase database = openTable(modelClass);
        String where = "1"; // "1" 让 delete 返回删除的行数
        String[] args = null;
        if (conditions != null && conditions.length > 0 && conditions[0] != null) {
            where = conditions[0];
            args = new String[conditions.length - 1];
            System.arraycopy(conditions, 1, args, 0, args.length);
        }
        return database.delete(quote(tableName(modelClass)), where, args);
    }

    // ---- 内部实现 ----

    private static <T> List<T> query(Class<T> modelClass, boolean isEager, String where,
                                     String[] args, String limit) {
        SQLiteDatabase database = openTable(modelClass);
        ArrayList<T> result = new ArrayList<>();
        Cursor cursor = database.query(quote(tableName(modelClass)), null, where, args,
                null, null, ID, limit);
        try {
            Map<String, Integer> columnIndex = new HashMap<>();
            String[] names = cursor.getColumnNames();
            for (int i = 0; i < names.length; i++) {
                columnIndex.put(names[i].toLowerCase(Locale.US), i);
            }
            while (cursor.moveToNext()) {
                result.add(fromCursor(modelClass, cursor, columnIndex, isEager));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private static <T> T fromCursor(Class<T> modelClass, Cursor cursor,
                                    Map<String, Integer> columnIndex, boolean isEager) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            long rowId = cursor.getLong(columnIndex.get(ID));
            ((DataSupport) model).baseObjId = rowId;
            setOwnId(model, rowId);
            for (Field field : modelFields(modelClass)) {
                if (isAssociation(field)) {
                    Integer index = columnIndex.get(associationColumn(field));
                    if (isEager && index != null && !cursor.isNull(index)) {
                        field.set(model, findById(field.getType(), cursor.getLong(index)));
                    }
                } else if (!ID.equalsIgnoreCase(field.getName())) {
                    Integer index = columnIndex.get(field.getName().toLowerCase(Locale.US));
                    if (index != null) {
                        readValue(model, field, cursor, index);
                    }
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot build " + modelClass.getName(), e);
        }
    }

    private static Object findById(Class<?> modelClass, long rowId) {
        List<?> list = query(modelClass, false, ID + " = ?", new String[]{String.valueOf(rowId)}, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    private static void readValue(Object model, Field field, Cursor cursor, int index)
            throws IllegalAccessException {
        Class<?> type = field.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                field.set(model, null);
            }
            return;
        }
        if (type == String.class) {
            field.set(model, cursor.getString(index));
        } else if (type == int.class || type == Integer.class) {
            field.set(model, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(model, cursor.getLong(index));
        } else if (type == short.class || type == Short.class) {
            field.set(model, cursor.getShort(index));
        } else if (type == float.class || type == Float.class) {
            field.set(model, cursor.getFloat(index));
        } else if (type == double.class || type == Double.class) {
            field.set(model, cursor.getDouble(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(model, cursor.getInt(index) != 0);
        }
    }

    private static ContentValues toValues(DataSupport model) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : modelFields(model.getClass())) {
            if (isAssociation(field)) {
                DataSupport other = (DataSupport) field.get(model);
                if (other != null && other.baseObjId > 0) {
                    values.put(associationColumn(field), other.baseObjId);
                } else {
                    values.putNull(associationColumn(field));
                }
                continue;
            }
            String name = field.getName();
            if (ID.equalsIgnoreCase(name)) {
                continue; // 行 id 由数据库分配
            }
            Object value = field.get(model);
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof String) {
                values.put(name, (String) value);
            } else if (value instanceof Boolean) {
                values.put(name, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(name, ((Number) value).doubleValue());
            } else {
                values.put(name, ((Number) value).longValue());
            }
        }
        return values;
    }

    /** Sets the model's own "id" field, where it has one, to the row id. */
    private static void setOwnId(Object model, long rowId) throws IllegalAccessException {
        for (Field field : modelFields(model.getClass())) {
            if (ID.equals(field.getName())) {
                Class<?> type = field.getType();
                if (type == int.class || type == Integer.class) {
                    field.set(model, (int) rowId);
                } else if (type == long.class || type == Long.class) {
                    field.set(model, rowId);
                }
                return;
            }
        }
    }

    /**
     * The stored fields: plain ones and DataSupport models, declared on the class and its
     * superclasses below DataSupport, without static and transient ones.
     */
    private static List<Field> modelFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class;
             c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                    continue;
                }
                // Date and char fields, which LitePal stores, are skipped here, so they are never
                // saved or loaded.
                if (!isPlain(field.getType()) && !isAssociation(field)) {
                    continue;
                }
                if (seen.add(field.getName().toLowerCase(Locale.US))) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static boolean isPlain(Class<?> type) {
        return type == String.class
                || type == int.class || type == Integer.class
                || type == long.class || type == Long.class
                || type == short.class || type == Short.class
                || type == float.class || type == Float.class
                || type == double.class || type == Double.class
                || type == boolean.class || type == Boolean.class;
    }

    private static boolean isAssociation(Field field) {
        return DataSupport.class.isAssignableFrom(field.getType());
    }

    private static String associationColumn(Field field) {
        return field.getName().toLowerCase(Locale.US) + "_id";
    }

    private static String columnType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    private static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.US);
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    /**
     * Opens the database of the current application (again when the application changed) and
     * makes sure the model's table has all its columns.
     */
    private static SQLiteDatabase openTable(Class<?> modelClass) {
        Context context = LitePalApplication.getContext();
        if (context == null) {
            throw new IllegalStateException("LitePalApplication has not been created");
        }
        if (db == null || context != dbContext || !db.isOpen()) {
            if (db != null) {
                try {
                    db.close();
                } catch (RuntimeException e) {
                    Log.w(TAG, "close old database: " + e);
                }
            }
            db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            dbContext = context;
            tableColumns.clear();
        }
        String table = tableName(modelClass);
        Set<String> columns = tableColumns.get(table);
        if (columns == null) {
            // LitePal makes tables only for the classes mapped in litepal.xml; this stub makes one
            // for any model class on first use.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + quote(table)
                    + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT)");
            columns = new HashSet<>();
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
            try {
                int nameIndex = cursor.getColumnIndex("name");
                while (cursor.moveToNext()) {
                    columns.add(cursor.getString(nameIndex).toLowerCase(Locale.US));
                }
            } finally {
                cursor.close();
            }
            tableColumns.put(table, columns);
        }
        // 缺少的列用 ALTER TABLE 补上
        for (Field field : modelFields(modelClass)) {
            String column;
            String type;
            if (isAssociation(field)) {
                column = associationColumn(field);
                type = "INTEGER";
            } else {
                column = field.getName();
                type = columnType(field.getType());
            }
            if (columns.add(column.toLowerCase(Locale.US))) {
                // LitePal changes columns only when the version in litepal.xml goes up; this stub
                // adds a missing column at once and never drops one.
                db.execSQL("ALTER TABLE " + quote(table) + " ADD COLUMN " + quote(column) + " " + type);
            }
        }
        return db;
    }
}
