package com.rennetix.lib.kozen.view.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The PAN block the online PIN entry hands to the PIN pad. */
public class PanFormatterTest {

    @Test
    public void panBlockTakesTwelveDigitsBeforeCheckDigit() {
        assertEquals("0000173900101001", PinEntryDialog.PanFormatter.formatPanBlock("4761739001010010"));
        assertEquals("0000\u000012345678901", PinEntryDialog.PanFormatter.formatPanBlock("123456789012"));
    }
}
