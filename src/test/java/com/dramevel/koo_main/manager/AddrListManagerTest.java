/*
 * Parses a four-entry line list with fastjson into AddrListManager, narrows it by carrier, and
 * checks that lines are handed out one at a time until none remain.
 */
package com.dramevel.koo_main.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.dramevel.koo_main.utils.filter.LineFilterUtils;

import org.junit.Test;

/** The room's line list, parsed as the server handlers parse it, filtered by carrier and tried fastest first. */
public class AddrListManagerTest {

    @Test
    public void linesAreFilteredByCarrierAndHandedOutFastestFirst() {
        AddrListManager lines = JSON.parseObject("{\"serverlist\":["
                + "{\"ip\":\"127.0.0.1\",\"port\":1935,\"isp\":3},"
                + "{\"ip\":\"127.0.0.2\",\"port\":1936,\"isp\":2},"
                + "{\"ip\":\"127.0.0.3\",\"port\":1937,\"isp\":7},"
                + "{\"ip\":\"127.0.0.4\",\"port\":1938,\"isp\":9}]}", AddrListManager.class);

        LineFilterUtils.filterByIsp(lines.getServerlist(), new int[]{9}, 3, 100);
        assertEquals(2, lines.getServerlist().size());

        lines.getServerlist().get(0).setSpeed(80);
        lines.getServerlist().get(1).setSpeed(20);
        // After sorting, the line given speed 20 comes before the one given 80, and a third call
        // returns null once both are taken.
        lines.sortFist();
        assertEquals("127.0.0.3:1937", lines.getNextAddr().getAddress());
        assertEquals("127.0.0.1:1935", lines.getNextAddr().getAddress());
        assertNull(lines.getNextAddr());
    }
}
