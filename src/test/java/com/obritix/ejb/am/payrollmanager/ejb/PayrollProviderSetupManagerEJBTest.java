/*
 * Runs against a live database. Before each test, two payroll providers are inserted with IDs
 * -9351 and -9352, and only -9351 is linked to a data source. The test lists all providers through
 * the EJB and keeps the names whose IDs fall in that range. Only the linked provider is expected,
 * and it must count as configured. The test rows are deleted both before and after each test, so
 * leftovers from a failed run cannot collide with the inserts.
 */
package com.obritix.ejb.am.payrollmanager.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.am.payrollmanager.model.PayrollProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The payroll providers as the setup page lists them, through SQL Server's old outer join
 * "B.PAYROLLPROVIDERID *= A.ID", which keeps every row of the left side: the data sources' links.
 */
public class PayrollProviderSetupManagerEJBTest
{
	@Before
	public void rows() throws Exception
	{
		// The link row is deleted before the provider rows, so no row still points to a provider
		// when that provider is removed.
		run("DELETE FROM DATASOURCEPAYROLLPROVIDER WHERE ID = -9351", "DELETE FROM PAYROLLPROVIDER WHERE ID IN (-9351, -9352)",
			"INSERT INTO PAYROLLPROVIDER (ID, NAME, CONFIGFILENAME, FORMATTERFILENAME) VALUES"
				+ " (-9351, 'Linked payroll', 'linked.xml', 'linked.xsl'), (-9352, 'Unlinked payroll', 'unlinked.xml', NULL)",
			"INSERT INTO DATASOURCEPAYROLLPROVIDER (ID, DATASOURCEID, PAYROLLPROVIDERID) VALUES (-9351, -9351, -9351)");
	}

	@After
	public void deleteRows() throws Exception
	{
		run("DELETE FROM DATASOURCEPAYROLLPROVIDER WHERE ID = -9351", "DELETE FROM PAYROLLPROVIDER WHERE ID IN (-9351, -9352)");
	}

	@Test
	public void listsTheProvidersOfTheLinks() throws Exception
	{
		List<String> mine = new ArrayList<String>();
		for (Object o : new PayrollProviderSetupManagerEJB().getAllPayrollProviders()) {
			PayrollProvider provider = (PayrollProvider) o;
			// Providers outside the two test IDs are ignored, whatever else the table holds.
			if (provider.getID().toInt() <= -9351 && provider.getID().toInt() >= -9352) {
				mine.add(provider.getProviderName());
				assertTrue(provider.isConfigured());
			}
		}
		// The unlinked provider -9352 is expected to be missing from the list.
		assertEquals("[Linked payroll]", mine.toString());
	}

	private static void run(String... statements) throws Exception
	{
		Jdmo jdmo = new Jdmo(false);
		try {
			for (String sql : statements) {
				// All statements run on one connection, which cleanUp releases even when a
				// statement throws.
				jdmo.executeCommand(sql);
			}
		} finally {
			jdmo.cleanUp();
		}
	}
}
