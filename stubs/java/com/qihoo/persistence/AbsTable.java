// Stand-in for the persistence library's AbsTable (com.qihoo.persistence): one SQLite table per
// entity class, found by reflection. Table = the entity's simple name; columns = its declared
// instance fields, plus "_id" INTEGER PRIMARY KEY. All operations finish before they return.
package com.qihoo.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qihoo.persistence.listener.CallbackListener;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

public class AbsTable<T extends AbsTableEntity> {
    private static final String ID = "_id";

    private final Class<T> mEntityClass;
    private final String mName;
    private final List<Field> mColumns = new ArrayList<Field>();
    private SQLiteDatabase mDb;

    @SuppressWarnings("unchecked")
    public AbsTable() {
        // the entity class is the type argument of "class XxxTable extends AbsTable<Entity>"
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        mEntityClass = (Class<T>) type.getActualTypeArguments()[0];
        mName = mEntityClass.getSimpleName();
        for (Field f : mEntityClass.getDeclaredFields()) {
            int mod = f.getModifiers();
            if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isSynthetic()) {
                f.setAccessible(true);
                mColumns.add(f);
            }
        }
    }

    void attach(SQLiteDatabase db) {
        mDb = db;
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(mName)
                .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : mColumns) {
            sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
        }
        mDb.execSQL(sql.append(')').toString());
    }

    /** Loads every row and hands the list (never null) to listener before returning. */
    public void query(CallbackListener<List<T>> listener) {
        List<T> list = new ArrayList<T>();
        Cursor c = mDb.query(mName, null, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                T entity = mEntityClass.newInstance();
                entity._id = c.getLong(c.getColumnIndexOrThrow(ID));
                for (Field f : mColumns) {
                    readColumn(c, c.getColumnIndexOrThrow(f.getName()), f, entity);
                }
                list.add(entity);
            }
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } finally {
            c.close();
        }
        listener.callback(list);
    }

    /** Inserts the row and writes its new id into entity. */
    public void insert(T entity) {
        entity._id = mDb.insert(mName, null, values(entity));
    }

    public void update(T entity) {
        mDb.update(mName, values(entity), ID + "=?", new String[]{String.valueOf(entity._id)});
    }

    public void delete(T entity) {
        mDb.delete(mName, ID + "=?", new String[]{String.valueOf(entity._id)});
    }

    public void delete(List<T> entities) {
        mDb.beginTransaction();
        try {
            for (T entity : entities) {
                delete(entity);
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }

    private ContentValues values(T entity) {
        ContentValues cv = new ContentValues();
        try {
            for (Field f : mColumns) {
                Object v = f.get(entity);
                String name = f.getName();
                if (v == null) {
                    cv.putNull(name);
                } else if (v instanceof Integer || v instanceof Long) {
                    cv.put(name, ((Number) v).longValue());
                } else {
                    cv.put(name, v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return cv;
    }

    // column types: int/long as INTEGER, anything else as TEXT (the entities hold int, long, String)
    private static void readColumn(Cursor c, int i, Field f, Object entity) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class) {
            f.set(entity, c.getInt(i));
        } else if (t == long.class || t == Long.class) {
            f.set(entity, c.getLong(i));
        } else {
            f.set(entity, c.isNull(i) ? null : c.getString(i));
        }
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class) {
            return "INTEGER";
        }
        return "TEXT";
    }
}
