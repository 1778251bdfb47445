/*
 * Maps plain Java objects to SQLite tables through reflection, behind one synchronized singleton.
 * init opens the database. Every write goes through createTable, which builds the CREATE statement
 * from a cached TableInfo, and every read checks tableExists first, so a class never written reads
 * as empty. toValues and ColumnInfo.put turn fields into values, fromCursor and ColumnInfo.read
 * turn rows back into new instances, and toArg converts where-clause values the way put stores
 * them so comparisons match.
 */
package jz.nfej.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.annotation.Unique;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 本地数据库（SQLite）。实体按类存表，字段经反射存成列：
 * <ul>
 * <li>表名取 @Table(name)，没有时为类的全名把 "." 换成 "_"（如 jz_nfej_entity_JpushBean）</li>
 * <li>列取类及其父类的字段，跳过 static、transient 和 @Transient；列名取 @Column(column)，没有时为字段名；@Unique 的列不可重复</li>
 * <li>名为 id 的整数字段是自增主键：插入时由数据库分配并写回实体，update(entity) 按它更新</li>
 * </ul>
 * 所有值都作为绑定参数传给 SQLite。表在第一次写入时建立；还没有表时查询返回 null、计数为 0。
 */
public class DBUtils {
	private static final String DB_NAME = "nfej.db";
	private static final String KEY_FIELD = "id";

	private static DBUtils mInstance;
	private Context mContext;
	private SQLiteDatabase mDb;
	/**
	 * One TableInfo per entity class, holding the reflective column list and whether the table is
	 * known to exist in the current database.
	 */
	private final Map<Class<?>, TableInfo> mTables = new HashMap<Class<?>, TableInfo>();

	private DBUtils() {
	}

	public static synchronized DBUtils getInstance() {
		if (mInstance == null) {
			mInstance = new DBUtils();
		}
		return mInstance;
	}

	/**
	 * 打开数据库，应用启动时调用一次
	 */
	public synchronized void init(Context context) {
		Context appContext = context.getApplicationContext();
		// Calling init again with the same application context does nothing; the database stays
		// open.
		if (mDb == null || mContext != appContext) {
			// 新的应用实例（如测试中每次新建的应用）打开自己的数据库
			mContext = appContext;
			// The cached created flags describe the previous database, so they are dropped before
			// the new one is opened.
			mTables.clear();
			// Version 1 with empty onCreate and onUpgrade: the schema comes only from createTable.
			mDb = new SQLiteOpenHelper(appContext, DB_NAME, null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					// 表在第一次写入实体时建立
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			}.getWritableDatabase();
		}
	}

	/**
	 * 插入一条记录；有自增 id 时把分配的 id 写回实体
	 */
	public synchronized void insert(Object entity) {
		if (entity == null) {
			return;
		}
		TableInfo info = createTable(entity.getClass());
		// SQLiteDatabase.insert reports a failure, such as a @Unique conflict, by returning -1
		// instead of throwing.
		long rowId = getDb().insert(info.name, null, toValues(entity, info));
		if (rowId == -1) {
			LogUtils.e("DBUtils insert failed: " + entity);
		} else if (info.key != null && info.key.autoIncrement) {
			info.key.set(entity, rowId);
		}
	}

	/**
	 * 在一个事务里插入全部记录
	 */
	public synchronized void insertAll(List<?> entities) {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		try {
			// Each insert re-enters the lock and joins this transaction; a failing row returns -1
			// and is logged while the rest still commit together.
			for (Object entity : entities) {
				insert(entity);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 按主键 id 更新记录；实体没有 id 时按它的 @Unique 列更新
	 */
	public synchronized void update(Object entity) {
		if (entity == null) {
			return;
		}
		TableInfo info = tableInfo(entity.getClass());
		ColumnInfo where = info.key;
		// An id of null or 0 counts as absent: an entity with id 0 and a @Unique phone field is
		// updated where phone matches, while id 5 updates where id matches "5".
		if (where == null || isUnset(where.get(entity))) {
			where = info.unique;
		}
		if (where == null) {
			throw new IllegalArgumentException(entity.getClass().getName()
					+ " has neither an id nor a @Unique field to update by");
		}
		updateById(entity, where.name, where.get(entity));
	}

	/**
	 * 把 column 列等于 value 的记录更新为实体的值（主键不变）
	 */
	public synchronized void updateById(Object entity, String column, Object value) {
		if (entity == null) {
			return;
		}
		// createTable rather than tableInfo, so the UPDATE never fails on a missing table; it
		// simply matches no rows.
		TableInfo info = createTable(entity.getClass());
		ContentValues values = toValues(entity, info);
		if (info.key != null) {
			// Dropping the key keeps the primary key as it is; every other column, including
			// fields that are null, is overwritten.
			values.remove(info.key.name);
		}
		try {
			// The value is bound as text from toArg; against an INTEGER column SQLite applies
			// numeric affinity, so "5" matches the stored 5.
			getDb().update(info.name, values, quote(column) + " = ?", new String[] { toArg(value) });
		} catch (SQLException e) {
			LogUtils.e("DBUtils update failed: " + e.getMessage());
		}
	}

	/**
	 * 读出一个类的全部记录（按插入顺序）；还没有这张表时返回 null
	 */
	public synchronized <T> List<T> queryAll(Class<T> entityType) {
		TableInfo info = tableInfo(entityType);
		if (!tableExists(info)) {
			return null;
		}
		Cursor cursor = getDb().rawQuery("SELECT * FROM " + quote(info.name) + " ORDER BY rowid", null);
		try {
			List<T> list = new ArrayList<T>();
			while (cursor.moveToNext()) {
				list.add(fromCursor(entityType, info, cursor));
			}
			return list;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 读出 column 列等于 value 的第一条记录；没有时返回 null
	 */
	public synchronized <T> T queryById(Class<T> entityType, String column, Object value) {
		TableInfo info = tableInfo(entityType);
		if (!tableExists(info)) {
			return null;
		}
		Cursor cursor = getDb().rawQuery("SELECT * FROM " + quote(info.name) + " WHERE " + quote(column)
				+ " = ? ORDER BY rowid LIMIT 1", new String[] { toArg(value) });
		try {
			return cursor.moveToFirst() ? fromCursor(entityType, info, cursor) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 记录条数
	 */
	public synchronized long count(Class<?> entityType) {
		TableInfo info = tableInfo(entityType);
		return tableExists(info) ? DatabaseUtils.queryNumEntries(getDb(), info.name) : 0;
	}

	/**
	 * 删除一个类的全部记录
	 */
	public synchronized void deleteAll(Class<?> entityType) {
		TableInfo info = tableInfo(entityType);
		if (tableExists(info)) {
			getDb().delete(info.name, null, null);
		}
	}

	/**
	 * 删除 column 列等于 value 的记录
	 */
	public synchronized void deleteById(Class<?> entityType, String column, Object value) {
		TableInfo info = tableInfo(entityType);
		if (tableExists(info)) {
			getDb().delete(info.name, quote(column) + " = ?", new String[] { toArg(value) });
		}
	}

	/**
	 * 执行一条 SQL 并返回结果游标；语句出错（如表还不存在）时返回 null
	 */
	public synchronized Cursor queryBySql(String sql) {
		// The caller owns the returned cursor and must close it.
		try {
			return getDb().rawQuery(sql, null);
		} catch (SQLException e) {
			LogUtils.e("DBUtils queryBySql failed: " + e.getMessage());
			return null;
		}
	}

	private SQLiteDatabase getDb() {
		if (mDb == null) {
			throw new IllegalStateException("DBUtils.init(Context) has not been called");
		}
		return mDb;
	}

	private TableInfo createTable(Class<?> entityType) {
		TableInfo info = tableInfo(entityType);
		if (!info.created) {
			// For fields int id and String name this builds CREATE TABLE IF NOT EXISTS "…" ("id"
			// INTEGER PRIMARY KEY AUTOINCREMENT, "name" TEXT); IF NOT EXISTS covers a table left
			// by an earlier run.
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(info.name)).append(" (");
			for (int i = 0; i < info.columns.size(); i++) {
				ColumnInfo column = info.columns.get(i);
				sql.append(i == 0 ? "" : ", ").append(quote(column.name)).append(' ').append(column.sqlType);
				if (column == info.key) {
					sql.append(column.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
				} else if (column.unique) {
					sql.append(" UNIQUE");
				}
			}
			getDb().execSQL(sql.append(')').toString());
			info.created = true;
		}
		return info;
	}

	private boolean tableExists(TableInfo info) {
		if (info.created) {
			return true;
		}
		// Only a positive answer is cached; a missing table is looked up again on the next call,
		// so a table created outside createTable is picked up.
		Cursor cursor = getDb().rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
				new String[] { info.name });
		try {
			info.created = cursor.moveToFirst() && cursor.getInt(0) > 0;
			return info.created;
		} finally {
			cursor.close();
		}
	}

	private TableInfo tableInfo(Class<?> entityType) {
		TableInfo info = mTables.get(entityType);
		if (info == null) {
			info = new TableInfo(entityType);
			mTables.put(entityType, info);
		}
		return info;
	}

	private static ContentValues toValues(Object entity, TableInfo info) {
		ContentValues values = new ContentValues();
		for (ColumnInfo column : info.columns) {
			Object value = column.get(entity);
			// Leaving the unset auto-increment key out lets SQLite assign the next id.
			if (column == info.key && column.autoIncrement && isUnset(value)) {
				continue; // 由数据库分配
			}
			column.put(values, value);
		}
		return values;
	}

	private static <T> T fromCursor(Class<T> entityType, TableInfo info, Cursor cursor) {
		try {
			// The no-argument constructor may have any visibility, but it must exist; otherwise
			// the failure is rethrown as IllegalArgumentException.
			Constructor<T> constructor = entityType.getDeclaredConstructor();
			constructor.setAccessible(true);
			T entity = constructor.newInstance();
			for (ColumnInfo column : info.columns) {
				int index = cursor.getColumnIndex(column.name);
				// Columns absent from the cursor or holding NULL leave the field at whatever the
				// constructor set.
				if (index >= 0 && !cursor.isNull(index)) {
					column.read(entity, cursor, index);
				}
			}
			return entity;
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(entityType.getName() + " needs a no-argument constructor", e);
		}
	}

	private static boolean isUnset(Object value) {
		// Zero counts as unset for every numeric type, so an auto-increment id of 0 is left for
		// SQLite to assign and update ignores a key of 0.
		return value == null || (value instanceof Number && ((Number) value).longValue() == 0);
	}

	private static String toArg(Object value) {
		if (value instanceof Boolean) {
			// Booleans and dates are converted the way ColumnInfo.put stores them, so true matches
			// the stored 1 and a Date matches its milliseconds.
			return ((Boolean) value) ? "1" : "0";
		}
		if (value instanceof java.util.Date) {
			return String.valueOf(((java.util.Date) value).getTime());
		}
		return String.valueOf(value);
	}

	private static String quote(String name) {
		// Embedded double quotes are doubled, so the name a"b becomes "a""b" and cannot end the
		// identifier early.
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	/** 一个实体类对应的表 */
	private static class TableInfo {
		final String name;
		final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
		/**
		 * The first stored field whose field name, not column name, is id.
		 */
		ColumnInfo key;
		ColumnInfo unique;
		boolean created;

		TableInfo(Class<?> entityType) {
			Table table = entityType.getAnnotation(Table.class);
			name = table != null && table.name().length() > 0 ? table.name() : entityType.getName().replace('.', '_');
			Set<String> names = new HashSet<String>();
			// 子类的字段在前，父类里同名的列不再重复
			for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					int modifiers = field.getModifiers();
					if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
							|| field.isAnnotationPresent(Transient.class)) {
						continue;
					}
					String sqlType = sqlType(field.getType());
					Column columnAnnotation = field.getAnnotation(Column.class);
					String columnName = columnAnnotation != null ? columnAnnotation.column() : field.getName();
					// Fields of unsupported types are dropped here, and names.add returns false
					// for a column name already taken.
					if (sqlType == null || !names.add(columnName)) {
						continue;
					}
					ColumnInfo column = new ColumnInfo(field, columnName, sqlType);
					column.unique = field.isAnnotationPresent(Unique.class);
					if (key == null && KEY_FIELD.equals(field.getName())) {
						key = column;
						// Only an INTEGER key is auto-increment; a String id becomes a plain
						// PRIMARY KEY that the caller must fill.
						column.autoIncrement = "INTEGER".equals(sqlType);
					} else if (unique == null && column.unique) {
						unique = column;
					}
					columns.add(column);
				}
			}
			if (columns.isEmpty()) {
				// A class with nothing storable fails here rather than at CREATE TABLE.
				throw new IllegalArgumentException(entityType.getName() + " has no field to store");
			}
		}

		private static String sqlType(Class<?> type) {
			if (type == int.class || type == Integer.class || type == long.class || type == Long.class
					|| type == short.class || type == Short.class || type == byte.class || type == Byte.class
					|| type == boolean.class || type == Boolean.class || java.util.Date.class.isAssignableFrom(type)) {
				// Booleans are stored as 0 or 1 and dates as milliseconds, which put and read
				// follow.
				return "INTEGER";
			}
			if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
				return "REAL";
			}
			if (type == String.class || type == char.class || type == Character.class) {
				return "TEXT";
			}
			if (type == byte[].class) {
				return "BLOB";
			}
			return null; // 其它类型不存
		}
	}

	/** 一个字段对应的列 */
	private static class ColumnInfo {
		final Field field;
		final String name;
		final String sqlType;
		final Class<?> type;
		boolean unique;
		boolean autoIncrement;

		ColumnInfo(Field field, String name, String sqlType) {
			this.field = field;
			this.name = name;
			this.sqlType = sqlType;
			this.type = field.getType();
			field.setAccessible(true);
		}

		Object get(Object entity) {
			try {
				return field.get(entity);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}

		void set(Object entity, long number) {
			try {
				if (type == int.class || type == Integer.class) {
					// The row id is narrowed to int for int fields; for key types other than int
					// or long nothing is written back.
					field.set(entity, (int) number);
				} else if (type == long.class || type == Long.class) {
					field.set(entity, number);
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}

		void put(ContentValues values, Object value) {
			if (value == null) {
				values.putNull(name);
			} else if (value instanceof Boolean) {
				values.put(name, ((Boolean) value) ? 1 : 0);
			} else if (value instanceof java.util.Date) {
				values.put(name, ((java.util.Date) value).getTime());
			} else if (value instanceof Float || value instanceof Double) {
				// Float values are widened to double so REAL columns get one stored form.
				values.put(name, ((Number) value).doubleValue());
			} else if (value instanceof Number) {
				values.put(name, ((Number) value).longValue());
			} else if (value instanceof byte[]) {
				values.put(name, (byte[]) value);
			} else {
				// Strings and Characters are stored through toString, so the char 'a' is stored as
				// "a".
				values.put(name, value.toString());
			}
		}

		void read(Object entity, Cursor cursor, int index) throws IllegalAccessException {
			Object value;
			if (type == int.class || type == Integer.class) {
				value = cursor.getInt(index);
			} else if (type == long.class || type == Long.class) {
				value = cursor.getLong(index);
			} else if (type == short.class || type == Short.class) {
				value = cursor.getShort(index);
			} else if (type == byte.class || type == Byte.class) {
				value = (byte) cursor.getInt(index);
			} else if (type == boolean.class || type == Boolean.class) {
				value = cursor.getInt(index) != 0;
			} else if (type == float.class || type == Float.class) {
				value = cursor.getFloat(index);
			} else if (type == double.class || type == Double.class) {
				value = cursor.getDouble(index);
			} else if (type == char.class || type == Character.class) {
				String text = cursor.getString(index);
				// An empty text leaves a char field unchanged, since there is no first character.
				if (text.length() == 0) {
					return;
				}
				value = text.charAt(0);
			} else if (type == byte[].class) {
				value = cursor.getBlob(index);
			} else if (java.util.Date.class.isAssignableFrom(type)) {
				long time = cursor.getLong(index);
				// A java.sql.Date field gets its own type back; any other Date field receives a
				// java.util.Date.
				value = type == java.sql.Date.class ? new java.sql.Date(time) : new java.util.Date(time);
			} else {
				value = cursor.getString(index);
			}
			field.set(entity, value);
		}
	}
}
