// Stand-in for the LitePal ORM, written for this project: opens the database named in
// assets/litepal.xml and creates a table for each class it maps (table = simple class name,
// column = field name, both lower-cased; a field of a model type becomes <type>_id).
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.litepal.LitePal;
import org.litepal.crud.DataSupport;
import org.xmlpull.v1.XmlPullParser;

public class Connector {

    private static SQLiteOpenHelper helper;
    /** The Application the helper is for; a new one (each Robolectric test has its own) opens anew. */
    private static Context context;

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null || context != LitePal.getContext()) {
            context = LitePal.getContext();
            String name = null;
            int version = 1;
            final List<String> classes = new ArrayList<String>();
            try (InputStream in = LitePal.getContext().getAssets().open("litepal.xml")) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                    if (e != XmlPullParser.START_TAG) {
                        continue;
                    }
                    if ("dbname".equals(parser.getName())) {
                        name = parser.getAttributeValue(null, "value");
                    } else if ("version".equals(parser.getName())) {
                        version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                    } else if ("mapping".equals(parser.getName())) {
                        classes.add(parser.getAttributeValue(null, "class"));
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException("cannot read assets/litepal.xml", e);
            }
            helper = new SQLiteOpenHelper(LitePal.getContext(), name + ".db", null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                // The empty onUpgrade means a higher version in litepal.xml changes no table here,
                // whereas LitePal itself upgrades tables to match the mapped classes. Because
                // onOpen only runs create table if not exists, an existing table never gains a
                // column for a new field.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }

                @Override
                public void onOpen(SQLiteDatabase db) {
                    for (String c : classes) {
                        createTable(db, c);
                    }
                }
            };
        }
        return helper.getWritableDatabase();
    }

    private static void createTable(SQLiteDatabase db, String className) {
        Class<?> c;
        try {
            c = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        StringBuilder sql = new StringBuilder("create table if not exists ")
                .append(c.getSimpleName().toLowerCase(Locale.US))
                .append(" (id integer primary key autoincrement");
        for (Field f : c.getDeclaredFields()) {
            Class<?> t = f.getType();
            String column = f.getName().toLowerCase(Locale.US);
            if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || column.equals("id")) {
                continue;
            }
            if (DataSupport.class.isAssignableFrom(t)) {
                sql.append(", ").append(t.getSimpleName().toLowerCase(Locale.US)).append("_id integer");
            } else if (t == String.class) {
                sql.append(", ").append(column).append(" text");
            } else if (t == double.class || t == Double.class) {
                sql.append(", ").append(column).append(" real");
            } else if (t.isPrimitive() || t == Integer.class || t == Long.class || t == Boolean.class) {
                sql.append(", ").append(column).append(" integer");
            }
        }
        db.execSQL(sql.append(")").toString());
    }
}
