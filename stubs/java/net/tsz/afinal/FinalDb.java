// Stand-in for afinal's FinalDb (net.tsz.afinal): a small ORM over android.database.sqlite.
// A class is stored in the table named by @Table (else its class name with '.' as '_'); its key is the
// field "id" (or "_id"), an int/long key being INTEGER PRIMARY KEY AUTOINCREMENT. Fields of simple types
// become columns named like the field; numbers and booleans (0/1) are INTEGER. Where-clauses are raw SQL.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import net.tsz.afinal.annotation.sqlite.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {
    private static final Map<String, FinalDb> dbs = new HashMap<String, FinalDb>();

    private final Context context;
    private final SQLiteDatabase db;
    private final boolean debug;
    private final Set<Class<?>> checkedTables = new HashSet<Class<?>>();

    private FinalDb(Context context, String dbName, boolean debug) {
        this.context = context;
        this.debug = debug;
        this.db = new SQLiteOpenHelper(context, dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    /** One FinalDb per database name and application; debug logs the table definitions. */
    public static synchronized FinalDb create(Context context, String dbName, boolean debug) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        FinalDb finalDb = dbs.get(dbName);
        if (finalDb == null || finalDb.context != app || !finalDb.db.isOpen()) {
            finalDb = new FinalDb(app, dbName, debug);
            dbs.put(dbName, finalDb);
        }
        return finalDb;
    }

    public void save(Object entity) {
        checkTable(entity.getClass());
        Field key = keyField(entity.getClass());
        ContentValues values = toValues(entity, isAutoKey(key) ? key : null);
        long rowId = db.insert(tableName(entity.getClass()), null, values);
        if (isAutoKey(key) && rowId != -1) {
            setValue(entity, key, rowId);
        }
    }

    /** Updates the row whose key equals the entity's key. */
    public void update(Object entity) {
        checkTable(entity.getClass());
        Field key = keyField(entity.getClass());
        Object id = getValue(entity, key);
        db.update(tableName(entity.getClass()), toValues(entity, key), key.getName() + "=?",
                new String[]{String.valueOf(id)});
    }

    /** Updates every column but the key in the rows that strWhere selects. */
    public void update(Object entity, String strWhere) {
        checkTable(entity.getClass());
        db.update(tableName(entity.getClass()), toValues(entity, keyField(entity.getClass())), strWhere, null);
    }

    public void deleteAll(Class<?> clazz) {
        checkTable(clazz);
        db.delete(tableName(clazz), null, null);
    }

    public void deleteByWhere(Class<?> clazz, String strWhere) {
        checkTable(clazz);
        db.delete(tableName(clazz), strWhere, null);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return findAllByWhere(clazz, null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        checkTable(clazz);
        List<T> list = new ArrayList<T>();
        Cursor cursor = db.query(tableName(clazz), null, strWhere, null, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                T entity = clazz.newInstance();
                for (Field field : columns(clazz)) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        setValue(entity, field, readColumn(cursor, index, field.getType()));
                    }
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private void checkTable(Class<?> clazz) {
        if (checkedTables.contains(clazz)) {
            return;
        }
        Field key = keyField(clazz);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(clazz)).append("\" (");
        for (Field field : columns(clazz)) {
            sql.append('"').append(field.getName()).append("\" ");
            if (field.equals(key)) {
                sql.append(isAutoKey(key) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : "TEXT PRIMARY KEY");
            } else {
                sql.append(columnType(field.getType()));
            }
            sql.append(',');
        }
        sql.setCharAt(sql.length() - 1, ')');
        if (debug) {
            Log.d("FinalDb", sql.toString());
        }
        db.execSQL(sql.toString());
        checkedTables.add(clazz);
    }

    private static String tableName(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        return table != null ? table.name() : clazz.getName().replace('.', '_');
    }

    private static Field keyField(Class<?> clazz) {
        Field key = null;
        for (Field field : columns(clazz)) {
            if (field.getName().equals("_id") || (key == null && field.getName().equals("id"))) {
                key = field;
            }
        }
        if (key == null) {
            throw new IllegalArgumentException(clazz + " has no id field");
        }
        return key;
    }

    private static boolean isAutoKey(Field key) {
        Class<?> t = key.getType();
        return t == int.class || t == Integer.class || t == long.class || t == Long.class;
    }

    /** The stored fields: non-static, non-transient fields of simple types, superclasses included. */
    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()
                        && columnType(field.getType()) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String columnType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
                || t == Boolean.class || t == Date.class) {
            return "INTEGER";
        }
        return null;
    }

    private static ContentValues toValues(Object entity, Field skip) {
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            if (field.equals(skip)) {
                continue;
            }
            Object value = getValue(entity, field);
            String name = field.getName();
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Date) {
                values.put(name, ((Date) value).getTime());
            } else if (value instanceof Double || value instanceof Float) {
                values.put(name, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(name, ((Number) value).longValue());
            } else {
                values.put(name, value.toString());
            }
        }
        return values;
    }

    private static Object readColumn(Cursor cursor, int index, Class<?> t) {
        if (t == String.class) {
            return cursor.getString(index);
        } else if (t == char.class || t == Character.class) {
            String s = cursor.getString(index);
            return s.isEmpty() ? null : s.charAt(0);
        } else if (t == boolean.class || t == Boolean.class) {
            return cursor.getLong(index) != 0;
        } else if (t == Date.class) {
            return new Date(cursor.getLong(index));
        } else if (t == float.class || t == Float.class) {
            return cursor.getFloat(index);
        } else if (t == double.class || t == Double.class) {
            return cursor.getDouble(index);
        }
        return cursor.getLong(index);
    }

    private static Object getValue(Object entity, Field field) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** Sets a field, narrowing a long read from the database to the field's integer type. */
    private static void setValue(Object entity, Field field, Object value) {
        Class<?> t = field.getType();
        if (value instanceof Long) {
            long l = (Long) value;
            if (t == int.class || t == Integer.class) {
                value = (int) l;
            } else if (t == short.class || t == Short.class) {
                value = (short) l;
            } else if (t == byte.class || t == Byte.class) {
                value = (byte) l;
            }
        }
        try {
            if (value != null || !t.isPrimitive()) {
                field.set(entity, value);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
