// Stand-in for afinal's FinalDb (not served): a small ORM over SQLiteDatabase. One table per bean class,
// one column per declared non-static, non-transient field of a simple type (primitive, boxed, String);
// no generated key, so a bean's own id is stored and found as given.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FinalDb {
	private SQLiteDatabase db;
	private Set<Class<?>> tables = new HashSet<Class<?>>();

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * This stub ignores isDebug, unlike afinal, which then logs its SQL. On a version upgrade with
	 * a null listener this stub fails, where afinal drops the tables instead. Each call here opens
	 * a new instance, while afinal reuses one instance per database name.
	 */
	public static FinalDb create(Context context, String dbName, boolean isDebug, int dbVersion, final DbUpdateListener listener) {
		return new FinalDb(new SQLiteOpenHelper(context, dbName, null, dbVersion) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				listener.onUpgrade(db, oldVersion, newVersion);
			}
		}.getWritableDatabase());
	}

	public void save(Object bean) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : columns(bean.getClass())) {
				Object v = f.get(bean);
				values.put(f.getName(), v instanceof Boolean ? ((Boolean) v ? "1" : "0") : v == null ? null : v.toString());
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		db.insertOrThrow(table(bean.getClass()), null, values);
	}

	public void deleteAll(Class<?> cls) {
		db.delete(table(cls), null, null);
	}

	public void deleteByWhere(Class<?> cls, String where) {
		db.delete(table(cls), where, null);
	}

	public <T> List<T> findAll(Class<T> cls) {
		return findAllByWhere(cls, null);
	}

	public <T> List<T> findAllByWhere(Class<T> cls, String where) {
		List<T> result = new ArrayList<T>();
		Cursor c = db.query(table(cls), null, where, null, null, null, null);
		try {
			while (c.moveToNext()) {
				T bean = cls.newInstance();
				for (Field f : columns(cls)) {
					int i = c.getColumnIndex(f.getName());
					if (!c.isNull(i)) f.set(bean, value(f.getType(), c.getString(i)));
				}
				result.add(bean);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return result;
	}

	/** The class's table name, created on first use. */
	private String table(Class<?> cls) {
		String name = cls.getName().replace('.', '_');
		if (tables.add(cls)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (_rowid INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field f : columns(cls)) {
				Class<?> t = f.getType();
				sql.append(", \"").append(f.getName()).append("\" ").append(t == String.class ? "TEXT"
						: t == float.class || t == Float.class || t == double.class || t == Double.class ? "REAL" : "INTEGER");
			}
			db.execSQL(sql.append(")").toString());
		}
		return name;
	}

	private static List<Field> columns(Class<?> cls) {
		List<Field> fields = new ArrayList<Field>();
		for (; cls != Object.class; cls = cls.getSuperclass()) {
			for (Field f : cls.getDeclaredFields()) {
				if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && !f.isSynthetic() && value(f.getType(), "0") != null) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}

	/** The text stored for a simple type as that type; null for other types. */
	private static Object value(Class<?> t, String s) {
		if (t == String.class) return s;
		if (t == boolean.class || t == Boolean.class) return !"0".equals(s);
		if (t == int.class || t == Integer.class) return Integer.valueOf(s);
		if (t == long.class || t == Long.class) return Long.valueOf(s);
		if (t == short.class || t == Short.class) return Short.valueOf(s);
		if (t == float.class || t == Float.class) return Float.valueOf(s);
		if (t == double.class || t == Double.class) return Double.valueOf(s);
		return null;
	}

	public interface DbUpdateListener {
		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}
}
