/*
 * Keeps payment orders in one SQLite table, PayInfo, with one row per order keyed by orderNum,
 * behind a process-wide helper that getInstance creates. Each row carries two integer state
 * columns: status for the client side (0 open, 1 finished, 2 failed) and serverStatus for the
 * server side (0 initial, 1 success, 2 failed, 3 verifying). updateOrder maps each PayStatus onto
 * that pair, and the query methods select rows by the pair so unfinished orders can be resumed.
 * Several methods read the static instance field, so getInstance must run before them; saveOrder,
 * queryByOrderNumAsync and deleteOrder run later on the "pay_sqlite" executor.
 */
package com.common.pay;

import com.common.common.UserApp;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.common.common.utils.LogUtils;
import com.common.common.utils.ThreadUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Silences the lint check that getColumnIndex may return -1; every read uses select * on a table
 * that onCreate or onUpgrade has given all twelve columns, so each name is found.
 */
@SuppressLint("Range")
public class PaySqliteHelper extends SQLiteOpenHelper {

    /**
     * Set only by getInstance and never cleared; until the first getInstance call it is null, and
     * peekInstance and the methods that use it directly depend on it.
     */
    private static PaySqliteHelper instance = null;
    /**
     * Code throughout refers to columns by position (columns[6] is serverStatus, columns[10] is
     * orderSign), so reordering this array silently changes every query, update and upgrade
     * statement; getColumns hands out this same array object.
     */
    private static final String[] columns = {
            "orderNum", //0
            "pltOrderNum", //1
            "productId", //2
            "productPrice", //3
            "productDesc", //4
            "status", //5
            "serverStatus", //6
            "createTime", //7
            "statusMsg", //8
            "quantity", //9
            "orderSign", //10
            "receiptId" //11
    };
    /**
     * Column order here differs from the array (quantity comes right after productId), which is
     * harmless because every read looks columns up by name. orderNum is the primary key, and
     * pltOrderNum, productId, productDesc, orderSign and createTime are not null, so inserting a
     * duplicate key or a null in any of these fails.
     */
    private static final String createTableSql = "create table PayInfo("
            + columns[0]
            + " VARCHAR(128) PRIMARY KEY not null,"
            + columns[1]
            + " VARCHAR(128) not null, "
            + columns[2]
            + " VARCHAR(128) not null, "
            + columns[9]
            + " INTEGER default 1, "
            + columns[3]
            + " REAL, "
            + columns[4]
            + " VARCHAR(256) not null, "
            + columns[5]
            + " INTEGER default 0, "
            + columns[10]
            + " VARCHAR(256) not null, "
            + columns[6]
            + " INTEGER default 0, "
            + columns[7]
            + " TEXT not null, "
            + columns[8]
            + " VARCHAR(256) ,"
            + columns[11]
            + " TEXT);";

    /**
     * Raising the version number makes SQLiteOpenHelper call onUpgrade with the stored version on
     * next open; a null factory gives the default cursor type.
     */
    public PaySqliteHelper(Context context) {

        // 构造方法 factory是cursor 因为有时我们做查询的时候 需要返回一个自定义的cursor
        super(context, "DobestPay.db", null, 11);
    }


    /**
     * Returns the current instance without creating one, so it yields null before the first
     * getInstance call.
     */
    public static PaySqliteHelper peekInstance() {
        return instance;
    }




    /**
     * A new formatter per call because SimpleDateFormat is not safe to share across threads; the
     * fixed-width year-month-day hour:minute:second pattern in the default time zone makes text
     * order match time order.
     */
    public static String currentTime() {
        Date dNow = new Date();
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return ft.format(dNow);
    }

    public static String[] getColumns() {
        return columns;
    }

    /**
     * A null context falls back to UserApp.curApp(); only the context of the first call is used,
     * later ones are ignored, and synchronized keeps two threads from building two helpers.
     */
    public static synchronized PaySqliteHelper getInstance(Context context) {
        if (context == null) {
            context = UserApp.curApp();
        }
        if (instance == null) {
            instance = new PaySqliteHelper(context);
        }

        return instance;
    }

    /**
     * Returns at once; the task runs later on the shared executor named "pay_sqlite", and any
     * exception it throws is not caught here.
     */
    private void runAsync(final Runnable task) {
        ThreadUtils.getInstance("pay_sqlite").getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        });
    }

    /**
     * Invoked from the executor thread that ran the query, not from the caller's thread.
     */
    public interface QueryCallback {
        void onQuerySuccess(List<PayData> datas);
    }

    /**
     * updateOrder turns these into (status, serverStatus) pairs; PAYSTART has no branch there, so
     * passing it only merges the other fields.
     */
    public enum PayStatus {
        PAYSTART,
        PAYFAIL, // 支付失败
        PAYSUCCESS, // 服务器返回成功
        PAYOVER, // 支付过程结束
        VERIFY // 验单中
    }

    /**
     * 查询客户端未完成
     */
    public synchronized List<PayData> queryClientUnfinished(String productId) {
        app.payment.NetLogger.logDebug("PayModule-PaySqlite", "开始查询\"客户端未完成\"订单.");
        SQLiteDatabase w = getReadableDatabase();
        String sql = "select * from PayInfo where " + columns[2] + " = ? and " + columns[5] + " = 0";
        Cursor cursor = w.rawQuery(sql, new String[]{String.valueOf(productId)});
        w.beginTransaction(); // 手动设置开始事务
        List<PayData> datas = new ArrayList<PayData>();
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PayData data = new PayData();
                data.orderNum = cursor.getString(cursor
                        .getColumnIndex(columns[0]));
                data.pltOrderNum = cursor.getString(cursor
                        .getColumnIndex(columns[1]));
                data.productId = cursor.getString(cursor
                        .getColumnIndex(columns[2]));
                data.productPrice = cursor.getFloat(cursor
                        .getColumnIndex(columns[3]));
                data.productDesc = cursor.getString(cursor
                        .getColumnIndex(columns[4]));
                data.status = cursor.getInt(cursor.getColumnIndex(columns[5]));
                data.serverStatus = cursor.getInt(cursor
                        .getColumnIndex(columns[6]));
                data.createTime = cursor.getString(cursor
                        .getColumnIndex(columns[7]));
                data.statusMsg = cursor.getString(cursor
                        .getColumnIndex(columns[8]));
                data.quantity = cursor.getInt(cursor
                        .getColumnIndex(columns[9]));
                data.orderSign = cursor.getString(cursor
                        .getColumnIndex(columns[10]));
                data.receiptId = cursor.getString(cursor
                        .getColumnIndex(columns[11]));
                datas.add(data);
                app.payment.NetLogger.logDebug("PayModule-PaySqlite", "客户端未完成订单:" + data.toString());
                cursor.moveToNext();
            }
            w.setTransactionSuccessful(); // 设置事务处理完成
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            w.endTransaction();
        }

        return datas;
    }

    /**
     * 查询平台未完成
     */
    public synchronized List<PayData> queryPlatformUnfinished() {
        app.payment.NetLogger.logDebug("PayModule-PaySqlite", "开始查询\"平台未完成\"订单.");

        SQLiteDatabase w = getReadableDatabase();
        w.beginTransaction(); // 手动设置开始事务

        String sql = "select * from PayInfo where " + columns[5] + " = 0 and "
                + columns[6] + " = 0";
        Cursor cursor = w.rawQuery(sql, null);
        List<PayData> datas = new ArrayList<PayData>();
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PayData data = new PayData();
                data.orderNum = cursor.getString(cursor
                        .getColumnIndex(columns[0]));
                data.pltOrderNum = cursor.getString(cursor
                        .getColumnIndex(columns[1]));
                data.productId = cursor.getString(cursor
                        .getColumnIndex(columns[2]));
                data.productPrice = cursor.getFloat(cursor
                        .getColumnIndex(columns[3]));
                data.productDesc = cursor.getString(cursor
                        .getColumnIndex(columns[4]));
                data.status = cursor.getInt(cursor.getColumnIndex(columns[5]));
                data.serverStatus = cursor.getInt(cursor
                        .getColumnIndex(columns[6]));
                data.createTime = cursor.getString(cursor
                        .getColumnIndex(columns[7]));
                data.statusMsg = cursor.getString(cursor
                        .getColumnIndex(columns[8]));
                data.quantity = cursor.getInt(cursor
                        .getColumnIndex(columns[9]));
                data.orderSign = cursor.getString(cursor
                        .getColumnIndex(columns[10]));
                data.receiptId = cursor.getString(cursor
                        .getColumnIndex(columns[11]));
                datas.add(data);
                app.payment.NetLogger.logDebug("PayModule-PaySqlite", "平台未完成订单：" + data.toString());
                cursor.moveToNext();
            }
            w.setTransactionSuccessful(); // 设置事务处理完成
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            w.endTransaction();
        }

        return datas;
    }

    /**
     * 平台已完成，客户端未完成
     */
    public synchronized List<PayData> queryPlatformDoneClientPending() {
        app.payment.NetLogger.logDebug("PayModule-PaySqlite", "开始查询\"平台已完成，客户端未完成\"订单.");

        SQLiteDatabase w = getReadableDatabase();
        w.beginTransaction(); // 手动设置开始事务

        String sql = "select * from PayInfo where " + columns[5] + " = 0 and "
                + columns[6] + " = 1";
        Cursor cursor = w.rawQuery(sql, null);
        List<PayData> datas = new ArrayList<PayData>();
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PayData data = new PayData();
                data.orderNum = cursor.getString(cursor
                        .getColumnIndex(columns[0]));
                data.pltOrderNum = cursor.getString(cursor
                        .getColumnIndex(columns[1]));
                data.productId = cursor.getString(cursor
                        .getColumnIndex(columns[2]));
                data.productPrice = cursor.getFloat(cursor
                        .getColumnIndex(columns[3]));
                data.productDesc = cursor.getString(cursor
                        .getColumnIndex(columns[4]));
                data.status = cursor.getInt(cursor.getColumnIndex(columns[5]));
                data.serverStatus = cursor.getInt(cursor
                        .getColumnIndex(columns[6]));
                data.createTime = cursor.getString(cursor
                        .getColumnIndex(columns[7]));
                data.statusMsg = cursor.getString(cursor
                        .getColumnIndex(columns[8]));
                data.quantity = cursor.getInt(cursor
                        .getColumnIndex(columns[9]));
                data.orderSign = cursor.getString(cursor
                        .getColumnIndex(columns[10]));
                data.receiptId = cursor.getString(cursor
                        .getColumnIndex(columns[11]));
                datas.add(data);
                app.payment.NetLogger.logDebug("PayModule-PaySqlite", String.format(Locale.ENGLISH, "平台已完成，客户端未完成订单:%s", data.toString()));
                cursor.moveToNext();
            }
            w.setTransactionSuccessful(); // 设置事务处理完成
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            w.endTransaction();
        }

        return datas;
    }


    /**
     * Reset orders left in the verifying state (serverStatus=3)
     * back to serverStatus=0.
     */
    public void resetStuckOrders() {
        List<PayData> stuckOrders = queryByServerStatus(3);
        if (stuckOrders.size() == 0) {
            return;
        }
        for (int i = 0; i < stuckOrders.size(); i++) {
            resetServerStatus(stuckOrders.get(i).orderNum);
        }
    }

    /**
     * Query orders with the given serverStatus value.
     */
    public List<PayData> queryByServerStatus(int serverStatus) {
        SQLiteDatabase w = instance.getReadableDatabase();
        w.beginTransaction();
        String sql = "select * from PayInfo where " + columns[6] + " = '" + serverStatus + "'";
        Cursor cursor = w.rawQuery(sql, null);
        List<PayData> datas = new ArrayList<PayData>();

        try {
            cursor.moveToFirst();

            while(!cursor.isAfterLast()) {
                PayData data = new PayData();
                data.orderNum = cursor.getString(cursor.getColumnIndex(columns[0]));
                data.pltOrderNum = cursor.getString(cursor.getColumnIndex(columns[1]));
                data.productId = cursor.getString(cursor.getColumnIndex(columns[2]));
                data.productPrice = cursor.getFloat(cursor.getColumnIndex(columns[3]));
                data.productDesc = cursor.getString(cursor.getColumnIndex(columns[4]));
                data.status = cursor.getInt(cursor.getColumnIndex(columns[5]));
                data.serverStatus = cursor.getInt(cursor.getColumnIndex(columns[6]));
                data.createTime = cursor.getString(cursor.getColumnIndex(columns[7]));
                data.statusMsg = cursor.getString(cursor.getColumnIndex(columns[8]));
                data.quantity = cursor.getInt(cursor.getColumnIndex(columns[9]));
                data.orderSign = cursor.getString(cursor.getColumnIndex(columns[10]));
                data.receiptId = cursor.getString(cursor.getColumnIndex(columns[11]));
                datas.add(data);
                cursor.moveToNext();
            }

            w.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
            w.endTransaction();
        }

        return datas;
    }

    /**
     * Only serverStatus is set to 0; status and the other fields stay. An unknown orderNum updates
     * no row and gives no signal.
     */
    public void resetServerStatus(String orderNum) {
        SQLiteDatabase w = instance.getWritableDatabase();
        String sql = "update PayInfo set " + columns[6] + " = ? where " + columns[0] + " = ?";
        app.payment.NetLogger.logDebug("PayModule-PaySqlite", String.format(Locale.ENGLISH, "数据库重置支付状态状态:%s", sql));
        w.execSQL(sql, new Object[]{Integer.valueOf(0), orderNum});
    }

    /**
     * createTime is always the current time, whatever orderInfo holds. SQLiteDatabase.insert
     * returns -1 instead of throwing on a duplicate orderNum or a null in a not-null column, and
     * that result is dropped, so an existing row stays unchanged.
     */
    public void insertOrder(PayData orderInfo) {

        SQLiteDatabase w = getReadableDatabase();

        ContentValues values = new ContentValues();

        values.put(columns[0], orderInfo.orderNum);
        values.put(columns[1], orderInfo.pltOrderNum);
        values.put(columns[2], orderInfo.productId);
        values.put(columns[3], orderInfo.productPrice);
        values.put(columns[4], orderInfo.productDesc);
        values.put(columns[5], orderInfo.status);
        values.put(columns[6], orderInfo.serverStatus);

        String dateNow = currentTime().toString();
        values.put(columns[7], dateNow);
        values.put(columns[8], orderInfo.statusMsg);
        values.put(columns[9], orderInfo.quantity);
        app.payment.NetLogger.logDebug("PayModule-PaySqlite", "=====newOrderInfo---orderSign222222222 ==:" + orderInfo.orderSign);

        values.put(columns[10], orderInfo.orderSign);
        values.put(columns[11], orderInfo.receiptId);
        w.insert("PayInfo", null, values);
    }

    /**
     * Passes an empty receiptId so the stored receipt is kept.
     */
    public boolean updateStatusDetailed(String orderNum, PayStatus status,
                                        String statusMsg, String pltOrderNum, int quantity) {
        return updateOrder(orderNum, status, statusMsg, pltOrderNum, quantity, "");
    }

    /**
     * The empty pltOrderNum and quantity 0 both fall under updateOrder's keep-old rules, so only
     * the state pair and statusMsg can change.
     */
    public boolean updateStatus(String orderNum, PayStatus status,
                                String statusMsg) {
        return updateStatusDetailed(orderNum, status, statusMsg, "", 0);
    }

    /**
     * Loads the row, changes the state pair and merges the given fields, then writes six columns
     * back in one UPDATE. It returns false only when the row is missing and true otherwise, even
     * if nothing changed. receiptId must be non-null because isEmpty is called on it.
     */
    public synchronized boolean updateOrder(String orderNum, PayStatus status,
                                            String statusMsg, String pltOrderNum, int quantity,
                                            String receiptId) {

        List<PayData> arry = queryByOrderNum(orderNum);
        if (arry.size() == 0) {
            app.payment.NetLogger.logDebug("PayModule-PaySqlite", String.format(Locale.ENGLISH, "查询订单号%s为空", orderNum));
            return false;
        }
        PayData orderInfo = arry.get(0);


        // Comparing ordinals is the same as comparing the enum constants, so each branch runs for
        // exactly one PayStatus.
        if (status.ordinal() == PayStatus.PAYFAIL.ordinal()) {
            orderInfo.status = 2;
            orderInfo.serverStatus = 2;
            app.payment.NetLogger.logDebug("PayModule-PaySqlite", String.format(Locale.ENGLISH, "支付失败"));
        } else if (status.ordinal() == PayStatus.PAYSUCCESS.ordinal()) {
            orderInfo.status = 0;
            orderInfo.serverStatus = 1;
            app.payment.NetLogger.logDebug("PayModule-PaySqlite", String.format(Locale.ENGLISH, "服务器返回成功"));
        } else if (status.ordinal() == PayStatus.PAYOVER.ordinal()) {
            orderInfo.status = 1;
            orderInfo.serverStatus = 1;
            app.payment.NetLogger.logDebug("PayModule-PaySqlite", String.format(Locale.ENGLISH, "游戏回调获取道具成功，支付过程结束"));
        } else if (status.ordinal() == PayStatus.VERIFY.ordinal()) {
            // VERIFY does not undo a server success: a row at serverStatus 1 stays 1, while one at
            // 0 or 2 becomes 3 and status is left as it was.
            if (orderInfo.serverStatus != 1) {
                orderInfo.serverStatus = 3;
            }
            app.payment.NetLogger.logDebug("PayModule-PaySqlite", String.format(Locale.ENGLISH, "验单中"));
        }

        // A null or empty argument keeps the stored value, so callers cannot clear pltOrderNum or
        // statusMsg through this method.
        if (pltOrderNum != null && pltOrderNum.length() > 0) {
            orderInfo.pltOrderNum = pltOrderNum;
        }
        if (statusMsg != null && statusMsg.length() > 0) {
            orderInfo.statusMsg = statusMsg;
        }
        // Only values above 1 overwrite, so a stored quantity of 3 stays 3 when 1 or 0 is passed;
        // the column defaults to 1.
        if (quantity > 1) {
            orderInfo.quantity = quantity;
        }
        if (!receiptId.isEmpty()) {
            orderInfo.receiptId = receiptId;
        }


        SQLiteDatabase w = instance.getWritableDatabase();
        // Leaves productId, productPrice, productDesc, orderSign and createTime unchanged; bind
        // values follow the placeholder order pltOrderNum, quantity, status, serverStatus,
        // statusMsg, receiptId, then orderNum for the where clause.
        String sql = "update PayInfo set " + columns[1] + " = ?, " + columns[9] + " = ?, " + columns[5] + " = ?, " + columns[6] + " = ?, " + columns[8] + " = ? ," + columns[11] + " = ? where " + columns[0] + " = ?";
        app.payment.NetLogger.logDebug("PayModule-PaySqlite", String.format(Locale.ENGLISH, "数据库修改本地状态:%s", sql));
        w.execSQL(sql, new Object[]{orderInfo.pltOrderNum, Integer.valueOf(orderInfo.quantity), orderInfo.status, orderInfo.serverStatus, orderInfo.statusMsg, orderInfo.receiptId, orderInfo.orderNum});
        return true;
    }

    /**
     * 根据订单号查询
     *
     * @param norderNo  orderNum
     */
    public List<PayData> queryByOrderNum(String norderNo) {
        SQLiteDatabase w = instance.getReadableDatabase();
        w.beginTransaction();
        String sql = "select * from PayInfo where " + columns[0] + " = ?";
        Cursor cursor = w.rawQuery(sql, new String[]{String.valueOf(norderNo)});
        List<PayData> datas = new ArrayList<PayData>();
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PayData data = new PayData();
                data.orderNum = cursor.getString(cursor
                        .getColumnIndex(columns[0]));
                data.pltOrderNum = cursor.getString(cursor
                        .getColumnIndex(columns[1]));
                data.productId = cursor.getString(cursor
                        .getColumnIndex(columns[2]));
                data.productPrice = cursor.getFloat(cursor
                        .getColumnIndex(columns[3]));
                data.productDesc = cursor.getString(cursor
                        .getColumnIndex(columns[4]));
                data.status = cursor.getInt(cursor.getColumnIndex(columns[5]));
                data.serverStatus = cursor.getInt(cursor
                        .getColumnIndex(columns[6]));
                data.createTime = cursor.getString(cursor
                        .getColumnIndex(columns[7]));
                data.statusMsg = cursor.getString(cursor
                        .getColumnIndex(columns[8]));
                data.quantity = cursor.getInt(cursor
                        .getColumnIndex(columns[9]));
                data.orderSign = cursor.getString(cursor
                        .getColumnIndex(columns[10]));
                data.receiptId = cursor.getString(cursor
                        .getColumnIndex(columns[11]));
                // Reads orderSign from the cursor again only to log it; the value is already in
                // data.orderSign.
                app.payment.NetLogger.logDebug("PayModule-PaySqlite", "=====newOrderInfo---orderSign333333 ==:" + cursor.getString(cursor.getColumnIndex(columns[10])));
                datas.add(data);
                cursor.moveToNext();
            }
            w.setTransactionSuccessful(); // 设置事务处理完成
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            w.endTransaction();
        }
        return datas;
    }

    /**
     * 异步保存订单：订单已存在则更新，否则插入
     *
     * @param model PayData
     */
    public void saveOrder(PayData model) {

        runAsync(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase mSQLiteDatabase = getReadableDatabase();
                Cursor cursor = mSQLiteDatabase.query("PayInfo", null,
                        null, null, null, null, null);
                String[] tableNameList = cursor.getColumnNames();
                int length = tableNameList.length;
                for (int i = 0; i < length; ++i) {
                    String tableName = tableNameList[i];
                    app.payment.NetLogger.logDebug("PayModule-PaySqlite", "name:" + tableName);
                }

                List<PayData> datas = queryByOrderNum(model.orderNum);
                if (datas.size() > 0) {
                    app.payment.NetLogger.logDebug("PayModule-PaySqlite", "=====newOrderInfo---orderSign444444444 ==:");

                    // On Android getReadableDatabase normally returns the same writable database
                    // object, which is what lets this update run.
                    SQLiteDatabase w = getReadableDatabase();
                    ContentValues values = new ContentValues();
                    values.put(getColumns()[1], model.pltOrderNum);
                    values.put(getColumns()[2], model.productId);
                    values.put(getColumns()[3], model.productPrice);
                    values.put(getColumns()[4], model.productDesc);
                    values.put(getColumns()[5], model.status);
                    values.put(getColumns()[6], model.serverStatus);
                    String dateNow = currentTime().toString();
                    values.put(getColumns()[7], dateNow);
                    values.put(getColumns()[8], model.statusMsg);
                    values.put(getColumns()[9], model.quantity);
                    values.put(getColumns()[11], model.receiptId);
                    // orderSign is written, as empty text, only when the column names read above
                    // do not include it; otherwise the stored orderSign is left as it was.
                    if (!Arrays.asList(tableNameList).contains("orderSign")) {
                        values.put(getColumns()[10], "");
                    }
                    w.update("PayInfo", values, getColumns()[0] + "=?",
                            new String[]{model.orderNum});
                } else {
                    insertOrder(model);
                }
            }
        });
    }

    /**
     * 异步查询单个订单
     *
     * @param orderNum 订单号
     * @param callback 查询回调
     */
    public void queryByOrderNumAsync(final String orderNum, final QueryCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase w = PaySqliteHelper.peekInstance().getReadableDatabase();
                w.beginTransaction();

                String sql = "select * from PayInfo where " + getColumns()[0] + " = ?";
                Cursor cursor = w.rawQuery(sql, new String[]{String.valueOf(orderNum)});
                List<PayData> datas = new ArrayList<PayData>();
                try {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        PayData data = new PayData();
                        data.orderNum = cursor.getString(cursor
                                .getColumnIndex(getColumns()[0]));
                        data.pltOrderNum = cursor.getString(cursor
                                .getColumnIndex(getColumns()[1]));
                        data.productId = cursor.getString(cursor
                                .getColumnIndex(getColumns()[2]));
                        data.productPrice = cursor.getFloat(cursor
                                .getColumnIndex(getColumns()[3]));
                        data.productDesc = cursor.getString(cursor
                                .getColumnIndex(getColumns()[4]));
                        data.status = cursor.getInt(cursor.getColumnIndex(getColumns()[5]));
                        data.serverStatus = cursor.getInt(cursor
                                .getColumnIndex(getColumns()[6]));
                        data.createTime = cursor.getString(cursor
                                .getColumnIndex(getColumns()[7]));
                        data.statusMsg = cursor.getString(cursor
                                .getColumnIndex(getColumns()[8]));
                        data.quantity = cursor.getInt(cursor
                                .getColumnIndex(getColumns()[9]));
                        data.orderSign = cursor.getString(cursor
                                .getColumnIndex(columns[10]));
                        data.receiptId = cursor.getString(cursor
                                .getColumnIndex(columns[11]));
                        datas.add(data);
                        cursor.moveToNext();
                    }
                    w.setTransactionSuccessful(); // 设置事务处理完成
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    w.endTransaction();
                }

                callback.onQuerySuccess(datas);
            }
        });
    }

    /**
     * Runs only when the database file does not exist yet and builds the full current schema in
     * one statement, so onUpgrade is skipped for new installs.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        app.payment.NetLogger.logDebug("PayModule-PaySqlite", "创建数据库");
        db.execSQL(createTableSql);
    }

    /**
     * Each case adds only the columns that stored version lacks; the groups end in break, so there
     * is no fall-through. Upgrading from 2 adds quantity, orderSign and receiptId; stored versions
     * 9 and 11 match no case and change nothing. An exception in cases 1 to 8 ends the upgrade
     * before the new version is recorded.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        app.payment.NetLogger.logDebug("PayModule-PaySqlite", String.format(Locale.ENGLISH, "数据库老版本:%d,新版本:%d", oldVersion, newVersion));

        // The table and column names are written in single quotes, which SQLite accepts as
        // identifiers here; the added columns get no not-null constraint, unlike in
        // createTableSql.
        String alterAddStatusMsgSql = String.format(Locale.ENGLISH, "ALTER TABLE '%s' ADD COLUMN '%s' VARCHAR(256)", "PayInfo", columns[8]);
        String alterAddQuantitySql = String.format(Locale.ENGLISH, "ALTER TABLE '%s' ADD COLUMN '%s' INTEGER default 1", "PayInfo",
                columns[9]);
        String alterAddOrderSignSql = String.format(Locale.ENGLISH, "ALTER TABLE '%s' ADD COLUMN '%s' VARCHAR(256)", "PayInfo", columns[10]);
        String alterAddReceiptIdSql = String.format(Locale.ENGLISH, "ALTER TABLE '%s' ADD COLUMN '%s' TEXT", "PayInfo", columns[11]);
        switch (oldVersion) {
            case 1:
                db.execSQL(alterAddStatusMsgSql);
                db.execSQL(alterAddQuantitySql);
                db.execSQL(alterAddOrderSignSql);
                db.execSQL(alterAddReceiptIdSql);
                break;

            case 2:
            case 4:
                db.execSQL(alterAddQuantitySql);
                db.execSQL(alterAddOrderSignSql);
                db.execSQL(alterAddReceiptIdSql);
                break;
            case 3:
            case 5:
                db.execSQL(alterAddOrderSignSql);
                db.execSQL(alterAddReceiptIdSql);
                break;
            case 6:
            case 7:
            case 8:
                db.execSQL(alterAddReceiptIdSql);
                break;
            case 10:
                // Only this case catches a failed ALTER, such as a receiptId column that is
                // already present, so the upgrade to 11 still completes.
                try {
                    db.execSQL(alterAddReceiptIdSql);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * 根据订单号删除订单
     *
     * @param orderNum 订单号
     */
    public void deleteOrder(final String orderNum) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase w = PaySqliteHelper.peekInstance().getReadableDatabase();
                w.beginTransaction();
                try {
                    // 执行删除操作
                    int raw = w.delete("PayInfo", "orderNum = ?", new String[]{orderNum});
                    w.setTransactionSuccessful();
                    LogUtils.debug("PayModule-PaySqlite", "delete order " + orderNum + " success , raw = " + raw);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    w.endTransaction();
                }
            }
        });
    }
}
