// Stand-in for afinal's FinalDb (net.tsz.afinal): a small ORM over android.database.sqlite.
// A class is stored in the table named by its @Table (every stored bean has one); its key is the int
// field "id", an INTEGER PRIMARY KEY AUTOINCREMENT. Its String, integer and boolean fields become columns
// named like the field, TEXT or INTEGER (booleans 0/1); other fields are not stored. Where-clauses are raw SQL.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.tsz.afinal.annotation.sqlite.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {
    private static final Map<String, FinalDb> dbs = new HashMap<String, FinalDb>();

    private final Context context;
    private final SQLiteDatabase db;
    private final Set<Class<?>> checkedTables = new HashSet<Class<?>>();

    private FinalDb(Context context, String dbName) {
        this.context = context;
        this.db = new SQLiteOpenHelper(context, dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    /** One FinalDb per database name and application; the app passes debug false, so nothing is logged. */
    public static synchronized FinalDb create(Context context, String dbName, boolean debug) {
        Context app = context.getApplicationContext();
        FinalDb finalDb = dbs.get(dbName);
        if (finalDb == null || finalDb.context != app) {
            finalDb = new FinalDb(app, dbName);
            dbs.put(dbName, finalDb);
        }
        return finalDb;
    }

    /**
     * Unlike afinal's save, which leaves the key field alone (its saveBindId is the call that
     * writes the new key back), this stub writes the generated row id into the entity's id field.
     */
    public void save(Object entity) {
        checkTable(entity.getClass());
        Field key = keyField(entity.getClass());
        long rowId = db.insert(tableName(entity.getClass()), null, toValues(entity, key));
        if (rowId != -1) {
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
            sql.append(field.equals(key) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : columnType(field.getType()));
            sql.append(',');
        }
        sql.setCharAt(sql.length() - 1, ')');
        db.execSQL(sql.toString());
        checkedTables.add(clazz);
    }

    private static String tableName(Class<?> clazz) {
        return clazz.getAnnotation(Table.class).name();
    }

    private static Field keyField(Class<?> clazz) {
        try {
            Field key = clazz.getDeclaredField("id");
            key.setAccessible(true);
            return key;
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The stored fields: the class's own fields of the column types (the beans have no static fields). */
    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : clazz.getDeclaredFields()) {
            if (columnType(field.getType()) != null) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Only strings, int, long and boolean get a column here; afinal also stores types such as
     * float, double and Date, which this stub drops from the table.
     */
    private static String columnType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == boolean.class) {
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
        } else if (t == boolean.class) {
            return cursor.getLong(index) != 0;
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

    /** Sets a field, narrowing a long read from the database to an int field. */
    private static void setValue(Object entity, Field field, Object value) {
        Class<?> t = field.getType();
        if (t == int.class || t == Integer.class) {
            value = (int) (long) (Long) value;
        }
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
