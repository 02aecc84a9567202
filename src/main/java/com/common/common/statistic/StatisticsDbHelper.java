/*
 * Opens the statistic database at schema version 3 and runs batch writes and status-filtered reads
 * on STATISTICS_BEAN. The data methods do not use the helper's own connection: setup must first
 * supply an open database and a StatisticsDao. Until then every data method does nothing or
 * returns an empty list. Each batch write runs in one transaction, and exceptions are logged
 * rather than thrown, so a failed batch is rolled back without the caller knowing. Static helpers
 * build the quoted INSERT statement from the dao's column names.
 */
package com.common.common.statistic;

import com.common.common.UserAppHelper;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StatisticsDbHelper extends SQLiteOpenHelper{

    /**
     * Assigned only by setup, together with database.
     */
    private StatisticsDao dao;

    private SQLiteDatabase database;

    public StatisticsDbHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        // The version 3 passed here is the newVersion that onUpgrade checks.
        super(context, "statistic.db", factory, 3);
    }

    public StatisticsDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, 3);
    }

    /**
     * count 3 appends "?,?,?", while count 0 appends nothing.
     */
    public static StringBuilder  appendPlaceholders(StringBuilder builder, int count) {
        for(int i = 0; i < count; i++) {
            if(i < count - 1) {
                builder.append("?,");
            } else {
                builder.append('?');
            }
        }
        return  builder;
    }

    private Object[] bindArgs(StatisticsBean entity) {
        return dao.bindValues(entity);
    }


    /**
     * Each name is wrapped in double quotes and joined by commas, for example UUID and EVENT give
     * "UUID","EVENT"; quotes inside names are not escaped.
     */
    public static StringBuilder appendQuotedColumns(StringBuilder builder, String[] colNames){
        final int len = colNames.length;
        for (int i = 0; i < len; i++) {
            builder.append('"');
            builder.append(colNames[i]);
            builder.append('"');
            if (i < len - 1) {
                builder.append(',');
            }
        }
        return builder;
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists){
        StatisticsDao.createTable(db, ifNotExists);
    }

    /**
     * With the dao's ten columns this yields INSERT OR REPLACE INTO "STATISTICS_BEAN"
     * ("UUID",...,"VER") VALUES (?,?,?,?,?,?,?,?,?,?). content must end with a space.
     */
    public static String buildInsertSql(String content, String tableName, String[] columns) {
        StringBuilder builder = new StringBuilder(content);
        builder.append('\"');
        builder.append(tableName);
        builder.append('\"');
        builder.append(" (");
        appendQuotedColumns(builder, columns);
        builder.append(") VALUES (");
        appendPlaceholders(builder, columns.length);
        return builder.append(')').toString();
    }

    /**
     * 删除指定的数据
     * @param entities
     */
    public void deleteInTx(List<StatisticsBean> entities) {
        // Rows are deleted one by one by primary key. If any delete throws,
        // setTransactionSuccessful is skipped, so endTransaction rolls back the whole batch.
        if(database != null){
            try{
                try{
                    database.beginTransaction();
                    // The loop holds the database object's monitor, so other code that locks the
                    // same object waits for the whole batch.
                    synchronized (database){
                        for(StatisticsBean entity:entities){
                            database.delete("STATISTICS_BEAN", dao.getPrimaryKeyColumn() + " = ?", new String[] { dao.getKey(entity)});
                        }
                    }
                    database.setTransactionSuccessful();
                }catch (Exception e){
                    UserAppHelper.logInfo("COM-StatisticsAgent","\u6570\u636e\u5e93\u64cd\u4f5c\u5931\u8d25deleteInTx"+e.getMessage());
                }
            }finally {
                try{
                    // endTransaction commits only when the batch was marked successful; it sits in
                    // its own try so that a failure here is logged, not thrown.
                    database.endTransaction();
                }catch (Exception e){
                    UserAppHelper.logInfo("COM-StatisticsAgent","\u6570\u636e\u5e93\u64cd\u4f5c\u5931\u8d25deleteInTx"+e.getMessage());
                }

            }
        }
    }

    public void insertOrReplaceInTx(Collection<StatisticsBean> entities) {
        if(database != null){
            // The SQL is built once per batch and reused for every row. OR REPLACE makes a row
            // with an existing UUID overwrite the stored one.
            String sql = buildInsertSql("INSERT OR REPLACE INTO ", "STATISTICS_BEAN", dao.getColumnNames());
            UserAppHelper.logInfo("COM-StatisticsAgent","\u63d2\u5165\u548c\u66ff\u6362sq:" + sql );

            try{
                try{
                    database.beginTransaction();
                    synchronized (database){
                        for(StatisticsBean entity:entities){
                            // bindArgs returns the dao's shared array, refilled on each pass;
                            // execSQL consumes it before the next refill.
                            database.execSQL(sql,bindArgs(entity));
                        }
                    }
                    database.setTransactionSuccessful();
                }catch (Exception e){
                    UserAppHelper.logInfo("COM-StatisticsAgent","\u6570\u636e\u5e93\u64cd\u4f5c\u5931\u8d25insertOrReplaceInTx"+e.getMessage());
                }
            }finally {
                try{
                    database.endTransaction();
                }catch (Exception e){
                    UserAppHelper.logInfo("COM-StatisticsAgent","\u6570\u636e\u5e93\u64cd\u4f5c\u5931\u8d25insertOrReplaceInTx"+e.getMessage());

                }

            }
        }
    }

    /**
     * 加载现有的需要发送的数据
     * @param  status
     * @param  limit
     */
    public List<StatisticsBean> loadByStatus(int status,int limit) {
        List<StatisticsBean> entities = new ArrayList<>();
        if(database != null) {
            // Status and limit are bound as strings: status 0 with limit 50 binds "0" and "50".
            Cursor cursor = database.rawQuery(" select * from STATISTICS_BEAN where STATUS=? LIMIT ? ", new String[] {  ""+status,""+limit});
            // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
            // skipped and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                StatisticsBean entity = new StatisticsBean();
                // Offset 0 relies on "select *" returning columns in table order, which matches
                // the dao's indices.
                dao.loadFromCursor(cursor, entity, 0);
                entities.add(entity);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return entities;
    }
    /**
     * 加载现有的需要发送的数据，VER 不为空且不等于 ver
     *  status 需要上传的状态
     *  limit   一次性发送的大小
     */
    public List<StatisticsBean> loadByStatusExcludingVer(int status, int limit, String ver) {
        List<StatisticsBean> entities = new ArrayList<>();
        if(database != null) {
            // A null ver is bound as the text "null". Rows whose VER is NULL are left out.
            Cursor cursor = database.rawQuery(" select * from STATISTICS_BEAN where STATUS=? and VER is not NULL and VER <> ?  LIMIT ? ", new String[] {  ""+status, ""+ver, ""+limit});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                StatisticsBean entity = new StatisticsBean();
                dao.loadFromCursor(cursor, entity, 0);
                entities.add(entity);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return entities;
    }

    /**
     * 加载现有的需要发送的数据 UPID 不为空
     *  status 需要上传的状态
     */
    public List<StatisticsBean> loadByStatusWithUpid(int status) {
        List<StatisticsBean> entities = new ArrayList<>();
        if(database != null) {
            // This query has no LIMIT and returns every row with this status that has an UPID.
            Cursor cursor = database.rawQuery(" select * from STATISTICS_BEAN where STATUS=? and UPID is not NULL", new String[] {  ""+status});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                StatisticsBean entity = new StatisticsBean();
                dao.loadFromCursor(cursor, entity, 0);
                entities.add(entity);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return entities;
    }


    /**
     * Must run before any data method; until then database is null and those methods do nothing.
     */
    public void setup(SQLiteDatabase db, StatisticsDao dao) {
        database = db;
        this.dao = dao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes creation a no-op if the table is already present.
        createTable(db, true);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the exact pairs 1→3 and 2→3 change the schema; any other pair leaves it as is. UPID
        // is added before VER so they land at positions 8 and 9, the order loadFromCursor reads.
        if (oldVersion == 1 && newVersion == 3) {
            // 从版本 1 升级到版本 3
            db.execSQL("alter table STATISTICS_BEAN add UPID TEXT");
            db.execSQL("alter table STATISTICS_BEAN add VER TEXT");
        } else if (oldVersion == 2 && newVersion == 3) {
            // 从版本 2 升级到版本 3
            db.execSQL("alter table STATISTICS_BEAN add VER TEXT");
        }
    }


}
