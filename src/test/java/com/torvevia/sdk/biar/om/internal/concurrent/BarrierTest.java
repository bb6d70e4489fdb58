package com.torvevia.sdk.biar.om.internal.concurrent;

import static org.junit.Assert.*;

import org.junit.Test;

public class BarrierTest {

    /**
     * The import's error path: a batch importer that fails breaks the barrier while another one
     * already waits at it and before the controller waits; both, and any later arrival, are woken.
     */
    @Test(timeout = 10000)
    public void breakWakesWaitingPartyAndControllerAndStaysBroken() throws Exception {
        final Barrier barrier = new Barrier(Thread.currentThread(), 2);
        final Throwable[] seen = new Throwable[1];
        Thread party = new Thread() {
            public void run() {
                try {
                    barrier.awaitNextGeneration();
                } catch (Throwable t) {
                    seen[0] = t;
                }
            }
        };
        party.start();
        while (party.getState() != Thread.State.WAITING) {
            Thread.sleep(10);
        }

        barrier.breakBarrier();
        party.join();
        assertTrue(seen[0] instanceof BarrierBrokenException);
        try {
            barrier.awaitBarrierReached();
            fail("controller passed a broken barrier");
        } catch (BarrierBrokenException expected) {
        }
        try {
            barrier.awaitNextGeneration();
            fail("late party passed a broken barrier");
        } catch (BarrierBrokenException expected) {
        }
    }
}
