/*
 * Command-line entry point that gets the time-series report facade, asks it to dump the time
 * series, then removes the bean. A creation, remote or removal failure prints its stack trace and
 * exits with status -1; success exits with 0.
 */
package com.obritix.ejb.bbm.timeseries;

import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.timeseries.ejb.TimeSeriesReportFacadeManager;

import java.rmi.RemoteException;

import javax.ejb.RemoveException;

public class ReportDump {

	public static void main(String[] args) {
		try {
			TimeSeriesReportFacadeManager facadeManager = BbmManagerFactory
					.getTimeSeriesReportFacadeManager();
			facadeManager.dumpTimeSeries();
			facadeManager.remove();
		} catch (BbmEJBCreateException ex) {
			ex.printStackTrace();
			System.exit(-1);
		} catch (RemoteException ex) {
			ex.printStackTrace();
			System.exit(-1);
		} 
		catch(RemoveException ex){
			ex.printStackTrace();
			System.exit(-1);
		} 
		catch (BbmCreateException ex) {
			ex.printStackTrace();
			System.exit(-1);
		}
		System.exit(0);
	}
}
