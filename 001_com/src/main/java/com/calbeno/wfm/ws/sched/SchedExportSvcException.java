/*
 * Checked exception that carries either a message or a wrapped cause.
 */
package com.calbeno.wfm.ws.sched;

public class SchedExportSvcException extends Exception {

	SchedExportSvcException() {		
	}
	SchedExportSvcException(String msg) {
		super(msg);
	}
	SchedExportSvcException(Exception e) {
		super(e.getMessage(),e);
	}
}
