// Stand-in for the LitePal ORM, written for this project: base class of the models, with save,
// find and where over the tables Connector creates. Column = field name lower-cased; a field of a
// model type is stored as <type>_id and left null on load; booleans are stored as 1/0.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.litepal.tablemanager.Connector;

public abstract class DataSupport {

    /** Row id once saved or loaded; 0 while new. */
    private transient long baseObjId;

    /** Inserts a new object (and writes the row id to its id field), updates a saved or loaded one. */
    public boolean save() {
        // Any exception in saving, a reflection failure included, leaves save() by throwing in
        // this stub, while LitePal's save() catches it and returns false.
        try {
            ContentValues values = new ContentValues();
            Field idField = null;
            for (Field f : fields(getClass())) {
                String column = f.getName().toLowerCase(Locale.US);
                Object v = f.get(this);
                if (column.equals("id")) {
                    idField = f;
                    continue;
                }
                if (DataSupport.class.isAssignableFrom(f.getType())) {
                    column = f.getType().getSimpleName().toLowerCase(Locale.US) + "_id";
                    v = v == null ? null : ((DataSupport) v).baseObjId;
                }
                if (v == null) {
                    values.putNull(column);
                } else if (v instanceof String) {
                    values.put(column, (String) v);
                } else if (v instanceof Boolean) {
                    values.put(column, (Boolean) v ? 1 : 0);
                } else if (v instanceof Double) {
                    values.put(column, (Double) v);
                } else if (v instanceof Number) {
                    values.put(column, ((Number) v).longValue());
                }
            }
            SQLiteDatabase db = Connector.getDatabase();
            String table = getClass().getSimpleName().toLowerCase(Locale.US);
            if (baseObjId > 0) {
                return db.update(table, values, "id = ?", new String[] {String.valueOf(baseObjId)}) > 0;
            }
            long rowId = db.insert(table, null, values);
            if (rowId == -1) {
                return false;
            }
            baseObjId = rowId;
            if (idField != null) {
                boolean isLong = idField.getType() == long.class || idField.getType() == Long.class;
                idField.set(this, isLong ? (Object) rowId : (Object) (int) rowId);
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static <T> T find(Class<T> modelClass, long id) {
        List<T> list = load(modelClass, "id = ?", new String[] {String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    /** conditions[0] is the where clause, the rest its ? arguments. */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    static <T> List<T> load(Class<T> modelClass, String where, String[] args) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = Connector.getDatabase().query(
                modelClass.getSimpleName().toLowerCase(Locale.US), null, where, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                T model = modelClass.getDeclaredConstructor().newInstance();
                // Only int, long, boolean, double and String fields are filled here; LitePal also
                // loads other types such as float, short and Date, which this stub leaves at their
                // defaults.
                for (Field f : fields(modelClass)) {
                    int i = cursor.getColumnIndex(f.getName().toLowerCase(Locale.US));
                    Class<?> t = f.getType();
                    if (i < 0 || cursor.isNull(i)) {
                        continue;
                    } else if (t == int.class || t == Integer.class) {
                        f.set(model, cursor.getInt(i));
                    } else if (t == long.class || t == Long.class) {
                        f.set(model, cursor.getLong(i));
                    } else if (t == boolean.class || t == Boolean.class) {
                        f.set(model, cursor.getInt(i) == 1);
                    } else if (t == double.class || t == Double.class) {
                        f.set(model, cursor.getDouble(i));
                    } else if (t == String.class) {
                        f.set(model, cursor.getString(i));
                    }
                }
                ((DataSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> list = new ArrayList<Field>();
        for (Field f : modelClass.getDeclaredFields()) {
            if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }
}
