/*
 * Checks replaceAll, split and WaitTimer edge cases: replacement text is not searched again, an
 * empty search changes nothing, and an ended cycle releases a later waiter.
 */
package com.vellato.mobile;

import static org.junit.Assert.*;

import com.vellato.mobile.mes.factories.XmlAttributeFactory;
import com.vellato.mobile.mes.util.MwString;
import com.vellato.mobile.mes.util.WaitTimer;

import org.junit.Test;

/**
 * Rules of the string and wait helpers that the jobs rest on.
 */
public class UtilRulesTest {

    /**
     * The timeout fails the test if a replacement containing the search text makes replaceAll
     * loop.
     */
    @Test(timeout = 5000)
    public void replaceAllSearchesOnAfterEachReplacement() {
        XmlAttributeFactory xmlAttr = new XmlAttributeFactory();
        assertEquals("<a x=\"1\" /><b x=\"1\" />", xmlAttr.replaceAll("<a /><b />", "/>", "x=\"1\" />"));
        assertEquals("abc", xmlAttr.replaceAll("abc", "", "-"));
        // Search resumes after the inserted text: aab becomes ab, not b, because the new ab is not
        // replaced again.
        assertEquals("ab", MwString.replaceAll("aab", "ab", "b"));
        assertEquals("a..b..", MwString.replaceAll("a.b.", ".", ".."));
        assertEquals("abc", MwString.replaceAll("abc", "", "-"));
    }

    @Test
    public void splitWithoutSeparatorGivesOneElement() {
        assertArrayEquals(new String[] {"1"}, MwString.split(" 1 ", "."));
    }

    @Test
    public void waitForEndsWhenTheCycleWasEndedBefore() throws Exception {
        WaitTimer timer = new WaitTimer();
        timer.endWaitCycle();
        Thread waiter = new Thread(timer::waitFor);
        // Daemon, so a waiter stuck forever can't keep the JVM alive.
        waiter.setDaemon(true);
        waiter.start();
        waiter.join(2000);
        assertFalse(waiter.isAlive());
    }
}
