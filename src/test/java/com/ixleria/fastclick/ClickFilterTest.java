/*
 * Calls ClickFilter.isFastClick with window lengths and asserts its answers across calls made in
 * sequence.
 */
package com.ixleria.fastclick;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ClickFilterTest {

    @Test
    public void aSecondTapWithinTheWindowIsFast() throws InterruptedException {
        assertFalse(ClickFilter.isFastClick(0));
        // An immediate second call with a 60-second window counts as fast.
        assertTrue(ClickFilter.isFastClick(60_000));
        Thread.sleep(20);
        // After a 20 ms sleep, a 10 ms window no longer counts as fast.
        assertFalse(ClickFilter.isFastClick(10));
    }
}
