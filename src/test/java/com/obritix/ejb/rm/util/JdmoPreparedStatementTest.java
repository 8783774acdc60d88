/*
 * Checks that an empty list bound to "IN ?" gives a rowset with no rows instead of an exception.
 * The Jdmo is released in finally.
 */
package com.obritix.ejb.rm.util;

import static org.junit.Assert.assertFalse;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoRowset;

import java.util.ArrayList;

import org.junit.Test;

/**
 * Runs on the database of wfm.properties.
 */
public class JdmoPreparedStatementTest {

	@Test
	public void emptyInListMatchesNothing() throws Exception {
		Jdmo jdmo = new Jdmo(false);
		try {
			JdmoRowset rs = JdmoPreparedStatement.createRowset(jdmo, "SELECT ID FROM ORGANIZATION WHERE ID IN ?",
					new ArrayList<ID>());
			assertFalse(rs.next());
			rs.close();
		} finally {
			jdmo.cleanUp();
		}
	}
}
