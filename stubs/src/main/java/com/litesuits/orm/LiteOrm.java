// Replacement of the unserved LiteOrm library (com.litesuits.orm), written from this project's callers:
// stores annotated objects by reflection in real SQLite (android.database.sqlite). One table per entity class
// (@Table, columns from the fields of the class and its superclasses, @Column names, @PrimaryKey); @JsonType
// fields as JSON text through the project's adapter; a cascade instance also keeps @Mapping children in their
// own tables, linked through a table "map_<owner table>_<field>" (owner key, child key, position). Fields of other
// object types without @JsonType are not stored.
package com.litesuits.orm;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.litesuits.orm.db.adapter.JsonTypeAdapter;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.JsonType;
import com.litesuits.orm.db.annotation.MapCollection;
import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LiteOrm {
    private static final String TAG = "LiteOrm";
    private static final int MAX_DEPTH = 8; // how deep cascade saves and loads follow @Mapping fields
    private static final Map<Class<?>, TableInfo> sInfos = new HashMap<>();
    private static final Map<Class<?>, JsonTypeAdapter> sAdapters = new HashMap<>();

    private final Context mContext;
    private final String mName;
    private final LiteOrm mMain; // owns the database and the set of checked tables
    private final boolean mCascade;
    private final Set<String> mReady = new HashSet<>();
    private SQLiteDatabase mDb;
    private LiteOrm mSingle;
    private boolean mDebugged;

    private LiteOrm(Context context, String name, LiteOrm main, boolean cascade) {
        mContext = context;
        mName = name;
        mMain = main == null ? this : main;
        mCascade = cascade;
    }

    public static LiteOrm newCascadeInstance(Context context, String dbName) {
        return new LiteOrm(context, dbName, null, true);
    }

    public void setDebugged(boolean debugged) {
        mMain.mDebugged = debugged;
    }

    public SQLiteDatabase openOrCreateDatabase() {
        synchronized (mMain) {
            if (mMain.mDb == null || !mMain.mDb.isOpen()) {
                // Opened straight through the context, with no schema version or upgrade callback,
                // where the library opens its file through an SQLiteOpenHelper set up from its
                // config.
                mMain.mDb = mContext.openOrCreateDatabase(mName, Context.MODE_PRIVATE, null);
            }
            return mMain.mDb;
        }
    }

    public SQLiteDatabase getReadableDatabase() {
        return openOrCreateDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        return openOrCreateDatabase();
    }

    /** The same database, ignoring @Mapping fields. */
    public LiteOrm single() {
        synchronized (mMain) {
            if (mMain.mSingle == null) {
                mMain.mSingle = new LiteOrm(mContext, mName, mMain, false);
            }
            return mMain.mSingle;
        }
    }

    public <T> T queryById(long id, Class<T> claxx) {
        TableInfo info = ready(claxx);
        ArrayList<T> list = rows(info, "SELECT * FROM " + info.table + " WHERE " + info.keyColumn + "=?",
                new Object[]{id}, 0);
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> ArrayList<T> query(QueryBuilder<T> builder) {
        TableInfo info = ready(builder.getQueryClass());
        return rows(info, "SELECT * FROM " + info.table + builder.createTail(), builder.getArgs(), 0);
    }

    public <T> ArrayList<T> query(Class<T> claxx) {
        return query(QueryBuilder.create(claxx));
    }

    public long queryCount(QueryBuilder builder) {
        TableInfo info = ready(builder.getQueryClass());
        SQLiteStatement statement = compile("SELECT COUNT(*) FROM " + info.table + builder.createTail(), builder.getArgs());
        try {
            return statement.simpleQueryForLong();
        } finally {
            statement.close();
        }
    }

    /** Returns the row id, or -1 when the row could not be written. */
    public long insert(Object entity, ConflictAlgorithm conflict) {
        SQLiteDatabase db = openOrCreateDatabase();
        db.beginTransaction();
        try {
            long id = save(entity, conflict, 0);
            db.setTransactionSuccessful();
            return id;
        } finally {
            db.endTransaction();
        }
    }

    public <T> int insert(Collection<T> collection, ConflictAlgorithm conflict) {
        if (collection == null || collection.isEmpty()) {
            return 0;
        }
        SQLiteDatabase db = openOrCreateDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (T entity : collection) {
                if (entity != null && save(entity, conflict, 0) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    public <T> int insert(Collection<T> collection) {
        return insert(collection, null);
    }

    public int update(Object entity, ConflictAlgorithm conflict) {
        TableInfo info = ready(entity.getClass());
        if (info.key == null) {
            return 0;
        }
        Object[] args = new Object[info.columns.size() + 1];
        StringBuilder sql = new StringBuilder("UPDATE").append(clause(conflict)).append(' ').append(info.table).append(" SET ");
        for (int i = 0; i < info.columns.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append(quote(info.names.get(i))).append("=?");
            args[i] = toColumn(info.columns.get(i), get(info.columns.get(i), entity));
        }
        Object key = args[args.length - 1] = toDb(get(info.key, entity));
        SQLiteDatabase db = openOrCreateDatabase();
        db.beginTransaction();
        try {
            int count = change(sql.append(" WHERE ").append(info.keyColumn).append("=?").toString(), args);
            if (count > 0) {
                saveMappings(info, entity, key, 0);
            }
            db.setTransactionSuccessful();
            return count;
        } finally {
            db.endTransaction();
        }
    }

    /** Writes only the given columns with the given values. */
    public int update(Object entity, ColumnsValue columnsValue, ConflictAlgorithm conflict) {
        TableInfo info = ready(entity.getClass());
        if (info.key == null) {
            return 0;
        }
        // Values are read only from columnsValue.values, never from the entity, where the library
        // uses the entity's fields for a ColumnsValue built from column names alone; the names are
        // quoted as given and not checked against the table.
        Object[] args = new Object[columnsValue.columns.length + 1];
        StringBuilder sql = new StringBuilder("UPDATE").append(clause(conflict)).append(' ').append(info.table).append(" SET ");
        for (int i = 0; i < columnsValue.columns.length; i++) {
            sql.append(i == 0 ? "" : ", ").append(quote(columnsValue.columns[i])).append("=?");
            args[i] = toDb(columnsValue.values[i]);
        }
        args[args.length - 1] = toDb(get(info.key, entity));
        return change(sql.append(" WHERE ").append(info.keyColumn).append("=?").toString(), args);
    }

    /** Returns the number of deleted rows. */
    public int delete(WhereBuilder where) {
        String condition = where.getWhere();
        return deleteWhere(ready(where.getTableClass()), condition.isEmpty() ? "" : " WHERE " + condition, where.getArgs());
    }

    public <T> int delete(Class<T> claxx) {
        return deleteWhere(ready(claxx), "", new Object[0]);
    }

    public <T> int deleteAll(Class<T> claxx) {
        return delete(claxx);
    }

    /** Deletes the rows with the primary keys of the given objects. */
    public <T> int delete(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) {
            return 0;
        }
        SQLiteDatabase db = openOrCreateDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (T entity : collection) {
                TableInfo info = entity == null ? null : ready(entity.getClass());
                if (info != null && info.key != null) {
                    count += deleteRow(info, toDb(get(info.key, entity)), 0);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    // ---- rows ----

    private long save(Object entity, ConflictAlgorithm conflict, int depth) {
        TableInfo info = ready(entity.getClass());
        Object[] args = new Object[info.columns.size()];
        StringBuilder sql = new StringBuilder("INSERT").append(clause(conflict)).append(" INTO ").append(info.table).append(" (");
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            sql.append(i == 0 ? "" : ", ").append(quote(info.names.get(i)));
            marks.append(i == 0 ? "?" : ", ?");
            args[i] = toColumn(info.columns.get(i), get(info.columns.get(i), entity));
        }
        int keyIndex = info.columns.indexOf(info.key);
        // A generated key that is not set yet is left to SQLite and written back afterwards.
        boolean generate = info.autoIncrement && (args[keyIndex] == null || ((Number) args[keyIndex]).longValue() <= 0);
        if (generate) {
            args[keyIndex] = null;
        }
        long id;
        SQLiteStatement statement = compile(sql.append(") VALUES (").append(marks).append(')').toString(), args);
        try {
            id = statement.executeInsert();
        } catch (SQLException e) {
            Log.w(TAG, "insert failed: " + e);
            return -1;
        } finally {
            statement.close();
        }
        if (generate && id != -1) {
            Class<?> type = info.key.getType();
            set(info.key, entity, type == int.class || type == Integer.class ? (Object) (int) id : (Object) id);
        }
        if (id != -1 && info.key != null && depth < MAX_DEPTH) {
            saveMappings(info, entity, toDb(get(info.key, entity)), depth);
        }
        return id;
    }

    /** Cascade only: saves the @Mapping children and replaces the owner's relation rows. */
    private void saveMappings(TableInfo info, Object entity, Object key, int depth) {
        if (!mCascade) {
            return;
        }
        for (Field field : info.mappings) {
            Object value = get(field, entity);
            boolean many = Collection.class.isAssignableFrom(field.getType());
            if (many && value == null) {
                continue; // a collection that was not set keeps its stored children
            }
            String map = mapTable(info, field);
            change("DELETE FROM " + map + " WHERE owner=?", key);
            Collection<?> children = many ? (Collection<?>) value
                    : value == null ? Collections.emptyList() : Collections.singletonList(value);
            int position = 0;
            for (Object child : children) {
                long id = child == null ? -1 : save(child, ConflictAlgorithm.Replace, depth + 1);
                if (id != -1) {
                    TableInfo childInfo = info(child.getClass());
                    Object childKey = childInfo.key == null ? id : toDb(get(childInfo.key, child));
                    change("INSERT INTO " + map + " (owner, child, pos) VALUES (?, ?, ?)",
                            new Object[]{key, childKey, position++});
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T> ArrayList<T> rows(TableInfo info, String sql, Object[] args, int depth) {
        ArrayList<T> list = new ArrayList<>();
        Cursor cursor = rawQuery(sql, args);
        try {
            int[] indexes = new int[info.columns.size()];
            for (int i = 0; i < indexes.length; i++) {
                indexes[i] = cursor.getColumnIndex(info.names.get(i));
            }
            while (cursor.moveToNext()) {
                Object entity = newInstance(info.type);
                for (int i = 0; i < indexes.length; i++) {
                    Field field = info.columns.get(i);
                    Object value = indexes[i] < 0 ? null : fromColumn(field, cursor, indexes[i]);
                    if (value != null || !field.getType().isPrimitive()) {
                        set(field, entity, value);
                    }
                }
                list.add((T) entity);
            }
        } finally {
            cursor.close();
        }
        if (mCascade && info.key != null && depth < MAX_DEPTH) {
            for (T entity : list) {
                loadMappings(info, entity, depth);
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private void loadMappings(TableInfo info, Object entity, int depth) {
        Object key = toDb(get(info.key, entity));
        for (Field field : info.mappings) {
            TableInfo child = ready(childType(field));
            ArrayList<Object> children = rows(child, "SELECT c.* FROM " + child.table + " c, " + mapTable(info, field)
                    + " m WHERE m.owner=? AND c." + child.keyColumn + "=m.child ORDER BY m.pos", new Object[]{key}, depth + 1);
            if (children.isEmpty()) {
                set(field, entity, null); // no related rows: the field stays unset, as it was saved
            } else if (Collection.class.isAssignableFrom(field.getType())) {
                MapCollection mapCollection = field.getAnnotation(MapCollection.class);
                Collection<Object> collection = (Collection<Object>) newInstance(
                        mapCollection != null ? mapCollection.value() : ArrayList.class);
                collection.addAll(children);
                set(field, entity, collection);
            } else {
                set(field, entity, children.get(0));
            }
        }
    }

    private int deleteWhere(TableInfo info, String where, Object[] args) {
        if (!mCascade || info.mappings.isEmpty() || info.key == null) {
            return change("DELETE FROM " + info.table + where, args);
        }
        SQLiteDatabase db = openOrCreateDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (Object key : keys("SELECT " + info.keyColumn + " FROM " + info.table + where, args)) {
                count += deleteRow(info, key, 0);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /** Deletes one row by key; in cascade mode first its @Mapping children and relation rows. */
    private int deleteRow(TableInfo info, Object key, int depth) {
        if (mCascade && depth < MAX_DEPTH) {
            for (Field field : info.mappings) {
                TableInfo child = ready(childType(field));
                String map = mapTable(info, field);
                for (Object childKey : keys("SELECT child FROM " + map + " WHERE owner=?", new Object[]{key})) {
                    deleteRow(child, childKey, depth + 1);
                }
                change("DELETE FROM " + map + " WHERE owner=?", key);
            }
        }
        return change("DELETE FROM " + info.table + " WHERE " + info.keyColumn + "=?", key);
    }

    // ---- tables ----

    /** The table info of the class, its table (and relation tables) created or widened on first use. */
    private TableInfo ready(Class<?> claxx) {
        TableInfo info = info(claxx);
        synchronized (mMain.mReady) {
            if (mMain.mReady.contains(info.table)) {
                return info;
            }
        }
        SQLiteDatabase db = openOrCreateDatabase();
        db.beginTransaction(); // the connection first, then the lock: no deadlock with a running transaction
        try {
            synchronized (mMain.mReady) {
                if (!mMain.mReady.contains(info.table)) {
                    createTables(db, info);
                    mMain.mReady.add(info.table);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return info;
    }

    private void createTables(SQLiteDatabase db, TableInfo info) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(info.table).append(" (");
        for (int i = 0; i < info.columns.size(); i++) {
            Field field = info.columns.get(i);
            sql.append(i == 0 ? "" : ", ").append(quote(info.names.get(i))).append(' ').append(sqlType(field));
            if (field == info.key) {
                sql.append(info.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        change(sql.append(')').toString());
        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + info.table + ")", null);
        while (cursor.moveToNext()) {
            existing.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        for (int i = 0; i < info.columns.size(); i++) {
            if (!existing.contains(info.names.get(i))) {
                change("ALTER TABLE " + info.table + " ADD COLUMN " + quote(info.names.get(i)) + " " + sqlType(info.columns.get(i)));
            }
        }
        for (Field field : info.mappings) {
            change("CREATE TABLE IF NOT EXISTS " + mapTable(info, field) + " (owner, child, pos INTEGER)");
        }
    }

    private static synchronized TableInfo info(Class<?> claxx) {
        TableInfo info = sInfos.get(claxx);
        if (info == null) {
            info = new TableInfo(claxx);
            sInfos.put(claxx, info);
        }
        return info;
    }

    private static final class TableInfo {
        final Class<?> type;
        final String table;
        final List<Field> columns = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        final List<Field> mappings = new ArrayList<>();
        Field key;
        String keyColumn = "rowid";
        boolean autoIncrement;

        TableInfo(Class<?> claxx) {
            type = claxx;
            Table table = claxx.getAnnotation(Table.class);
            this.table = table != null ? table.value() : claxx.getName().replace('.', '_').replace('$', '_');
            for (Class<?> c = claxx; c != null && !c.getName().startsWith("java.") && !c.getName().startsWith("android.");
                    c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                        continue;
                    }
                    field.setAccessible(true);
                    Column column = field.getAnnotation(Column.class);
                    String name = column != null ? column.value() : field.getName();
                    PrimaryKey primaryKey = field.getAnnotation(PrimaryKey.class);
                    if (field.isAnnotationPresent(Mapping.class)) {
                        mappings.add(field);
                    } else if (sqlType(field) != null && !names.contains(name)) {
                        columns.add(field);
                        names.add(name);
                        if (primaryKey != null && key == null) {
                            key = field;
                            keyColumn = quote(name);
                            autoIncrement = primaryKey.value() == AssignType.AUTO_INCREMENT;
                        }
                    }
                }
            }
        }
    }

    private static String mapTable(TableInfo owner, Field field) {
        return "map_" + owner.table + "_" + field.getName();
    }

    private static Class<?> childType(Field field) {
        if (Collection.class.isAssignableFrom(field.getType()) && field.getGenericType() instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
        }
        return field.getType();
    }

    // ---- values ----

    /** The column type, or null for a field of a type that is not stored (no @JsonType on an object field). */
    private static String sqlType(Field field) {
        Class<?> type = field.getType();
        if (field.isAnnotationPresent(JsonType.class) || type == String.class || type.isEnum()) {
            return "TEXT";
        } else if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        } else if ((type.isPrimitive() && type != char.class) || Number.class.isAssignableFrom(type) || type == Boolean.class
                || Date.class.isAssignableFrom(type)) {
            return "INTEGER";
        }
        return type == byte[].class ? "BLOB" : null;
    }

    /** A value in its stored form: booleans 1/0, dates millis, enums their name, numbers long or double. */
    private static Object toDb(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        } else if (value instanceof Date) {
            return ((Date) value).getTime();
        } else if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        } else if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        } else if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value;
    }

    private static Object toColumn(Field field, Object value) {
        JsonType jsonType = field.getAnnotation(JsonType.class);
        if (value == null) {
            return null;
        } else if (jsonType != null) {
            return adapter(jsonType.value()).toJson(value);
        }
        return toDb(value);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object fromColumn(Field field, Cursor cursor, int index) {
        Class<?> type = field.getType();
        JsonType jsonType = field.getAnnotation(JsonType.class);
        if (cursor.isNull(index)) {
            return null;
        } else if (jsonType != null) {
            return adapter(jsonType.value()).fromJson(cursor.getString(index), field.getGenericType());
        } else if (type == String.class) {
            return cursor.getString(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getLong(index) != 0;
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (Date.class.isAssignableFrom(type)) {
            return new Date(cursor.getLong(index));
        } else if (type.isEnum()) {
            try {
                return Enum.valueOf((Class) type, cursor.getString(index));
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return cursor.getBlob(index);
    }

    private static synchronized JsonTypeAdapter adapter(Class<? extends JsonTypeAdapter> claxx) {
        JsonTypeAdapter adapter = sAdapters.get(claxx);
        if (adapter == null) {
            adapter = (JsonTypeAdapter) newInstance(claxx);
            sAdapters.put(claxx, adapter);
        }
        return adapter;
    }

    /** Through the no-arg constructor, or without any constructor when the class has none. */
    private static Object newInstance(Class<?> claxx) {
        try {
            try {
                Constructor<?> constructor = claxx.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            } catch (NoSuchMethodException e) {
                Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
                Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
                theUnsafe.setAccessible(true);
                return unsafeClass.getMethod("allocateInstance", Class.class).invoke(theUnsafe.get(null), claxx);
            }
        } catch (Exception e) {
            throw new RuntimeException("cannot create " + claxx, e);
        }
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void set(Field field, Object entity, Object value) {
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    // ---- SQL ----

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    private static String clause(ConflictAlgorithm conflict) {
        return conflict == null ? "" : " OR " + conflict.name().toUpperCase(Locale.US);
    }

    private void log(String sql) {
        if (mMain.mDebugged) {
            Log.d(TAG, sql);
        }
    }

    /** Binds each value in its stored form (null, long, double, blob or text). */
    private static void bind(SQLiteProgram program, Object[] args) {
        for (int i = 0; args != null && i < args.length; i++) {
            Object value = toDb(args[i]);
            if (value == null) {
                program.bindNull(i + 1);
            } else if (value instanceof Long) {
                program.bindLong(i + 1, (Long) value);
            } else if (value instanceof Double) {
                program.bindDouble(i + 1, (Double) value);
            } else if (value instanceof byte[]) {
                program.bindBlob(i + 1, (byte[]) value);
            } else {
                program.bindString(i + 1, value.toString());
            }
        }
    }

    private SQLiteStatement compile(String sql, Object[] args) {
        log(sql);
        SQLiteStatement statement = openOrCreateDatabase().compileStatement(sql);
        bind(statement, args);
        return statement;
    }

    /** Runs a statement; returns the number of rows changed. */
    private int change(String sql, Object... args) {
        SQLiteStatement statement = compile(sql, args);
        try {
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    private Cursor rawQuery(String sql, final Object[] args) {
        log(sql);
        return openOrCreateDatabase().rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                bind(query, args);
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql, null, null);
    }

    /** The first column of every result row. */
    private List<Object> keys(String sql, Object[] args) {
        List<Object> keys = new ArrayList<>();
        Cursor cursor = rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                keys.add(cursor.getType(0) == Cursor.FIELD_TYPE_INTEGER ? (Object) cursor.getLong(0) : cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return keys;
    }
}
