/*
 * Walks orders through PaySqliteHelper's status updates and checks the (status, serverStatus) pair
 * each step leaves and which queries list the order. Order A runs through verify, the stuck-order
 * reset, payment success and payment over; order B runs through failure. The private static
 * instance is cleared before each test, so getInstance builds a fresh helper.
 */
package com.common.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The order states of the local order store (table PayInfo): which (status, serverStatus) each
 * step leaves, and which orders each query hands back for settling.
 */
@RunWith(RobolectricTestRunner.class)
public class PaySqliteHelperTest {
    private PaySqliteHelper store;

    @Before
    public void open() throws Exception {
        Field f = PaySqliteHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        store = PaySqliteHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    private PayData order(String orderNo) {
        PayData data = new PayData();
        data.orderNum = orderNo;
        // The platform order number starts equal to the order number and is replaced on payment
        // success.
        data.pltOrderNum = orderNo;
        data.productId = "sku";
        data.productDesc = "Remove Ads";
        store.insertOrder(data);
        return data;
    }

    private PayData row(String orderNo) {
        // Takes the first matching row, and throws if the order is missing.
        return store.queryByOrderNum(orderNo).get(0);
    }

    private static boolean lists(List<PayData> rows, String orderNo) {
        for (PayData d : rows) {
            if (d.orderNum.equals(orderNo)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eachStepLeavesItsStateAndStuckVerificationsAreReopened() {
        order("A");
        assertTrue(lists(store.queryPlatformUnfinished(), "A"));

        // VERIFY sets serverStatus to 3, which removes the order from the unfinished list until
        // resetStuckOrders puts it back to 0.
        store.updateStatus("A", PaySqliteHelper.PayStatus.VERIFY, "");
        assertEquals(3, row("A").serverStatus);
        assertFalse(lists(store.queryPlatformUnfinished(), "A"));
        store.resetStuckOrders();
        assertEquals(0, row("A").serverStatus);
        assertTrue(lists(store.queryPlatformUnfinished(), "A"));

        // PAYSUCCESS gives status 0 and serverStatus 1, and also stores the platform order number
        // and the quantity.
        store.updateStatusDetailed("A", PaySqliteHelper.PayStatus.PAYSUCCESS, "", "GPA.1", 2);
        assertEquals(0, row("A").status);
        assertEquals(1, row("A").serverStatus);
        assertEquals("GPA.1", row("A").pltOrderNum);
        assertEquals(2, row("A").quantity);
        assertTrue(lists(store.queryPlatformDoneClientPending(), "A"));
        store.updateStatus("A", PaySqliteHelper.PayStatus.VERIFY, "");
        assertEquals("a confirmed order is not verified again", 1, row("A").serverStatus);

        // PAYOVER sets status 1, which takes the order off the done-but-client-pending list.
        store.updateStatus("A", PaySqliteHelper.PayStatus.PAYOVER, "");
        assertEquals(1, row("A").status);
        assertFalse(lists(store.queryPlatformDoneClientPending(), "A"));

        order("B");
        // PAYFAIL sets both fields to 2 and keeps the message.
        store.updateStatus("B", PaySqliteHelper.PayStatus.PAYFAIL, "user canceled");
        assertEquals(2, row("B").status);
        assertEquals(2, row("B").serverStatus);
        assertEquals("user canceled", row("B").statusMsg);
        assertFalse(lists(store.queryPlatformUnfinished(), "B"));

        // An unknown order number updates nothing, and the call returns false.
        assertFalse(store.updateStatus("none", PaySqliteHelper.PayStatus.PAYOVER, ""));
    }
}
