/*
 * Matches the GSM voice calls section by its title and its Date, Time, Called Number column line.
 */
package com.lorritix.client.dat.table;

/**
 * GSM voice calls section.
 */
public class DATGSMVoiceCallTable extends DATGenericTable {

    public DATGSMVoiceCallTable() {
        super("|GSM Voice Calls|", "|Date|Time|Called Number|");
    }
}
