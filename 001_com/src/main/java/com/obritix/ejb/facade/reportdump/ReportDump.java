/*
 * Command-line entry point that runs the adherence exceptions dump once. It exits with status 0 on
 * success, or prints the stack trace of any exception and exits with -1.
 */
package com.obritix.ejb.facade.reportdump;

import com.obritix.ejb.bbm.rtaamanager.DumpAdheranceExceptions;
import com.obritix.ejb.bbm.rtaamanager.ejb.RTAAManager;

/**
 * Class that can call individual Dump classes from a single place.
 * 
 */
public class ReportDump {

    private static final int MAX_OUTPUT_LINE_LENGTH = 100;

    private boolean logging = true;
    private RTAAManager rtaaManager = null;

    
    public void dumpRTAA() throws Exception {
        DumpAdheranceExceptions dumpAdheranceExceptions = new DumpAdheranceExceptions();
        // All three dump arguments are passed as null.
        dumpAdheranceExceptions.dump(null, null, null);
    }

    public static void main(String[] args) {
        ReportDump reportDump = new ReportDump();
        try {
            reportDump.dumpRTAA();
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(-1);
        }
        System.exit(0);
    }

}
