// Stand-in for the persistence library's DBTableManager (com.qihoo.persistence): opens the app's
// SQLite database and keeps one instance of each registered AbsTable subclass.
package com.qihoo.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

public class DBTableManager {
    private static final String DB_NAME = "persistence.db";
    private static SQLiteDatabase sDb;
    private static final Map<Class<?>, AbsTable<?>> sTables = new HashMap<Class<?>, AbsTable<?>>();

    /** Creates the table of each AbsTable subclass (if missing) and keeps an instance of it. */
    public static synchronized void register(Context context, Class<?>[] tables) {
        if (sDb == null) {
            sDb = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
        }
        for (Class<?> cls : tables) {
            if (sTables.containsKey(cls)) {
                continue;
            }
            AbsTable<?> table;
            try {
                table = (AbsTable<?>) cls.newInstance();
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            table.attach(sDb);
            sTables.put(cls, table);
        }
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T extends AbsTable<?>> T getTable(Class<T> cls) {
        return (T) sTables.get(cls);
    }
}
