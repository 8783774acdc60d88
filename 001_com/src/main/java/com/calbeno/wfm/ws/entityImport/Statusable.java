/*
 * Lets a type report a single integer status through getStatus.
 */
package com.calbeno.wfm.ws.entityImport;

public interface Statusable
{
	public int getStatus();
}
