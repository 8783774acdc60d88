/*
 * Checked exception thrown by SchedExportSvc2, carrying a message or wrapped cause.
 */
package com.calbeno.wfm.ws.sched;

public class SchedExportSvcException2 extends Exception {

	SchedExportSvcException2() {		
	}
	SchedExportSvcException2(String msg) {
		super(msg);
	}
	SchedExportSvcException2(Exception e) {
		super(e.getMessage(),e);
	}
}
