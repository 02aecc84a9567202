/*
 * Maps StatisticsBean objects to the STATISTICS_BEAN SQLite table, covering the column list, the
 * CREATE TABLE statement, cursor-to-bean reading and bean-to-argument binding. Every part relies
 * on the same fixed column order, with UUID at 0 through VER at 9. The constructor, createTable,
 * loadFromCursor and bindValues must therefore change together. StatisticsDbHelper builds its
 * INSERT from getColumnNames and binds the array from bindValues, so names and values must line up
 * position by position.
 */
package com.common.common.statistic;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 统计表的数据库映射类
 */
public class StatisticsDao {

    /**
     * getColumnNames reads each record's tag, and the helper uses those tags as column names in
     * its INSERT, so list order here is column order.
     */
    private ArrayList<EventRecord> properties = new ArrayList<EventRecord>();

    /**
     * One array per dao, overwritten by every bindValues call; a caller must finish using the
     * returned array before binding the next entity.
     */
    private Object[] values ;

    public StatisticsDao(){
        properties.add(new EventRecord(0,String.class,"uuid",true,"UUID"));
        properties.add(new EventRecord(1,String.class,"event",false,"EVENT"));
        properties.add(new EventRecord(2,String.class,"label",false,"LABEL"));
        properties.add(new EventRecord(3,Integer.class,"times",false,"TIMES"));
        properties.add(new EventRecord(4,Long.class,"du",false,"DU"));
        properties.add(new EventRecord(5,String.class,"date",false,"DATE"));
        properties.add(new EventRecord(6,Long.class,"tstamp",false,"TSTAMP"));
        properties.add(new EventRecord(7,Integer.class,"status",false,"STATUS"));
        properties.add(new EventRecord(8,String.class,"upid",false,"UPID"));
        properties.add(new EventRecord(9,String.class,"ver",false,"VER"));
        // Sized after all ten records are added, giving ten slots that match indices 0 to 9 in
        // bindValues.
        values = new Object[properties.size()];
    }

    /**
     * With ifNotExists true, running this against a database that already has the table does
     * nothing. With false, SQLite rejects the statement if the table exists.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        String createTableSql = "CREATE TABLE " + constraint + "\"STATISTICS_BEAN\" (" + //
                "\"UUID\" TEXT PRIMARY KEY NOT NULL ," + // 0: uuid
                "\"EVENT\" TEXT," + // 1: event
                "\"LABEL\" TEXT," + // 2: label
                "\"TIMES\" INTEGER," + // 3: times
                "\"DU\" INTEGER," + // 4: du
                "\"DATE\" TEXT," + // 5: date
                "\"TSTAMP\" INTEGER," + // 6: tstamp
                "\"STATUS\" INTEGER," + // 7 :status
                "\"UPID\" TEXT," + // 8: upid
                "\"VER\" TEXT);"; // 9: ver
        db.execSQL(createTableSql);
    }

    /**
     * offset lets the row start at a later cursor column; the helper passes 0 with "select *",
     * which works because upgrades append UPID and VER at positions 8 and 9.
     */
    public void loadFromCursor(Cursor cursor, StatisticsBean entity, int offset) {
        entity.setUuid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setEvent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLabel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // The isNull checks keep the boxed fields null, instead of turning a NULL column into 0.
        entity.setTimes(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setDu(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTstamp(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setStatus(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setUpid(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setVer(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

	protected Object[] bindValues(StatisticsBean entity) {
		values[0] = entity.getUuid();
		values[1] = entity.getEvent();
		values[2] = entity.getLabel();
		values[3] = entity.getTimes();
		values[4] = entity.getDu();
		values[5] = entity.getDate();
		values[6] = entity.getTstamp();
		values[7] = entity.getStatus();
		values[8] = entity.getUpid();
		values[9] = entity.getVer();
		return values;
	}

    /**
     * A null entity yields a null key rather than throwing.
     */
    public String getKey(StatisticsBean entity) {
        if (entity != null) {
            return entity.getUuid();
        } else {
            return null;
        }
    }

    public String[] getColumnNames(){
		String[] colNames = new String[properties.size()];
		for (int i = 0; i < properties.size(); i++) {
			colNames[i] = properties.get(i).tag;
		}
		return  colNames;
	}

    /**
     * Must match the PRIMARY KEY column in createTable, because deleteInTx builds its WHERE clause
     * from it.
     */
    public String getPrimaryKeyColumn() {
        return "UUID";
    }

}
