/*
 * Checks how ScanEvaluation, built from a scanner's Parameters attributes, sorts scanned inputs
 * into a list number by their length, and which trigger flag and input ids it reports.
 */
package com.vellato.mobile;

import static org.junit.Assert.*;

import com.vellato.mobile.mes.messages.Message;
import com.vellato.mobile.mes.util.ScanEvaluation;

import org.junit.Test;

/**
 * Rules of the scan evaluation built from a scanner's Parameters in config.xml.
 */
public class ScanRulesTest {

    /**
     * Wraps the attribute text in a self-closing Parameters element, so each caller passes only
     * attributes.
     */
    private static ScanEvaluation scanner(String parameters) {
        return new ScanEvaluation(Message.getInstance(), "Scanner", "<Parameters " + parameters + " />");
    }

    @Test
    public void withoutScanGroupListsEveryInputIsInABasicList() {
        ScanEvaluation eval = scanner("Dialog1=\"Pallet\" Length1=\"5\" Dialog2=\"Carton\" Length2=\"8\"");
        assertEquals(1, eval.evaluateInputValue("P1234"));
        assertEquals(1, eval.evaluateInputValue("C1234567"));
        assertTrue(eval.isPrimaryTrigger());

        // With PrimaryScanGroup set to 1, the 8- and 3-character inputs both give list 2.
        eval = scanner("PrimaryScanGroup=\"1\" Length1=\"5\" Length2=\"8\" Length3=\"3\"");
        assertEquals(2, eval.evaluateInputValue("C1234567"));
        assertEquals(2, eval.evaluateInputValue("M12"));
        assertTrue(eval.isSecondaryTrigger());
    }

    @Test
    public void inputIdsKeepTheirListOrder() {
        assertArrayEquals(new String[] {"front", "back"},
                scanner("IDList=\"front, back\" Length1=\"5\"").getInputIDs());
    }
}
