package com.obritix.ejb.bbm.workrules.ejb;

import static org.junit.Assert.assertEquals;

import com.calbeno.web.fs.workrules.WorkRulesUtil;
import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.workrules.model.Shift;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The name filter of the shift list of an organization, as ShiftListPM asks for it (through
 * WorkRulesModelHandler and the work rule manager): WorkRulesUtil.getTextToFind escapes %, _ and [ the
 * way SQL Server's LIKE takes them ([%], [_], [[]), and the driver turns those into PostgreSQL's
 * (sql-server-forms.md §8b), so each is matched as itself.
 */
public class ShiftDAONameFilterTest
{
	private static final long ORG = -77100;
	private static final String NAME = "ShiftDAONameFilterTest ";

	@Before
	public void createShifts() throws Exception
	{
		Jdmo jdmo = new Jdmo(false);
		try {
			jdmo.executePCommand("INSERT INTO ORGANIZATION (ID, NAME) VALUES (?,?)", new Object[] { ORG, NAME });
			// Each name with %, _ or [ has a twin that the character would match as a wildcard:
			// a_b and axb, 5% and 50, c[x]d and cxd.
			for (String name : new String[] { "a_b", "axb", "5%", "50", "c[x]d", "cxd" }) {
				jdmo.executePCommand("INSERT INTO SHIFT (NAME, ORGANIZATIONID) VALUES (?,?)", new Object[] { NAME + name, ORG });
			}
		} finally {
			jdmo.cleanUp();
		}
	}

	@After
	public void deleteShifts() throws Exception
	{
		Jdmo jdmo = new Jdmo(false);
		try {
			// The shifts are deleted before the organization they belong to.
			jdmo.executePCommand("DELETE FROM SHIFT WHERE ORGANIZATIONID = ?", new Object[] { ORG });
			jdmo.executePCommand("DELETE FROM ORGANIZATION WHERE ID = ?", new Object[] { ORG });
		} finally {
			jdmo.cleanUp();
		}
	}

	private static List<String> shiftsNamed(String filterText) throws Exception
	{
		List<String> names = new ArrayList<String>();
		for (Shift shift : new ShiftDAO().getCompletePaginationDataSetForOrg(new ID(ORG), true, 10, 0, null, null,
				WorkRulesUtil.getTextToFind(filterText)).getValues()) {
			names.add(shift.getName());
		}
		return names;
	}

	@Test
	public void underscorePercentAndBracketInTheFilterMatchThemselves() throws Exception
	{
		// As a wildcard, _ would also match axb.
		assertEquals(Arrays.asList(NAME + "a_b"), shiftsNamed("a_b"));
		assertEquals(Arrays.asList(NAME + "5%"), shiftsNamed("5%"));
		// As a SQL Server character class, [x] would also match cxd and axb.
		assertEquals(Arrays.asList(NAME + "c[x]d"), shiftsNamed("[x]"));
	}
}
