/* Stand-in for the afinal library's FinalDb (not served by any registry): keeps objects in SQLite,
 * one table per class, one column per field of a plain type (String, numbers, boolean); static,
 * @Transient and other fields are skipped, @Property names a column, and the int field "id" is the
 * autoincrement key. The where-texts the callers pass are used as written. */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Transient;

public class FinalDb {

    /** One open database per application. */
    private static final Map<Context, SQLiteDatabase> databases = new WeakHashMap<Context, SQLiteDatabase>();

    private final SQLiteDatabase db;
    private final boolean debug;
    private final Set<Class<?>> tables = new HashSet<Class<?>>();

    private FinalDb(SQLiteDatabase db, boolean debug) {
        this.db = db;
        this.debug = debug;
    }

    public static FinalDb create(Context context) {
        return create(context, false);
    }

    /** isDebug logs the SQL that is run. */
    public static synchronized FinalDb create(Context context, boolean isDebug) {
        Context app = context.getApplicationContext();
        SQLiteDatabase db = databases.get(app);
        if (db == null) {
            db = app.openOrCreateDatabase("afinal.db", Context.MODE_PRIVATE, null);
            databases.put(app, db);
        }
        return new FinalDb(db, isDebug);
    }

    /** Inserts the object and sets its id field to the new row's key. */
    public void save(Object entity) {
        ContentValues values = new ContentValues();
        Field key = null;
        try {
            for (Field field : columns(entity.getClass())) {
                if (field.getName().equals("id")) {
                    key = field;
                    continue;
                }
                Object value = field.get(entity);
                String column = column(field);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof String) {
                    values.put(column, (String) value);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(column, ((Number) value).doubleValue());
                } else {
                    values.put(column, ((Number) value).longValue());
                }
            }
            // Writing the new key back into the id field is what afinal's saveBindId does;
            // afinal's save only inserts the row and leaves the entity's id untouched.
            long id = db.insertOrThrow(table(entity.getClass()), null, values);
            if (key != null) {
                key.set(entity, (int) id);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return findAllByWhere(clazz, null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        List<Field> fields = columns(clazz);
        StringBuilder sql = new StringBuilder("SELECT ");
        for (int i = 0; i < fields.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append(column(fields.get(i)));
        }
        sql.append(" FROM ").append(table(clazz));
        if (strWhere != null) {
            sql.append(" WHERE ").append(strWhere);
        }
        log(sql.toString());
        List<T> list = new ArrayList<T>();
        Cursor cursor = db.rawQuery(sql.toString(), null);
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (int i = 0; i < fields.size(); i++) {
                    if (!cursor.isNull(i)) {
                        fields.get(i).set(entity, read(cursor, i, fields.get(i).getType()));
                    }
                }
                list.add(entity);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    public void deleteAll(Class<?> clazz) {
        db.delete(table(clazz), null, null);
    }

    public void deleteByWhere(Class<?> clazz, String strWhere) {
        db.delete(table(clazz), strWhere, null);
    }

    private static Object read(Cursor cursor, int i, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(i);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(i);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(i);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(i);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(i);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(i);
        }
        return cursor.getInt(i) != 0;
    }

    /** The table of the class, made when first used. */
    private String table(Class<?> clazz) {
        // The table name here always comes from the class name; afinal also lets a @Table
        // annotation on the class set it.
        String table = clazz.getName().replace('.', '_');
        if (tables.add(clazz)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
            List<Field> fields = columns(clazz);
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);
                Class<?> type = field.getType();
                sql.append(i == 0 ? "" : ", ").append(column(field));
                // The key column is found only by the field name id; afinal also takes a field
                // marked with its @Id annotation.
                if (field.getName().equals("id")) {
                    sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
                } else if (type == String.class) {
                    sql.append(" TEXT");
                } else if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
                    sql.append(" REAL");
                } else {
                    sql.append(" INTEGER");
                }
            }
            sql.append(")");
            log(sql.toString());
            db.execSQL(sql.toString());
        }
        return table;
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : clazz.getDeclaredFields()) {
            Class<?> type = field.getType();
            // Only String, the number types and boolean become columns here; afinal also stores
            // java.util.Date fields, which this stub skips.
            boolean plain = type == String.class || type.isPrimitive() && type != char.class && type != byte.class
                    || type == Integer.class || type == Long.class || type == Double.class || type == Float.class
                    || type == Short.class || type == Boolean.class;
            if (plain && !Modifier.isStatic(field.getModifiers()) && field.getAnnotation(Transient.class) == null) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String column(Field field) {
        Property property = field.getAnnotation(Property.class);
        return property != null ? property.column() : field.getName();
    }

    private void log(String sql) {
        if (debug) {
            Log.d("FinalDb", sql);
        }
    }
}
