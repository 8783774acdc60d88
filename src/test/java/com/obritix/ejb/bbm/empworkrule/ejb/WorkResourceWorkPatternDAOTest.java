/*
 * Tests that WorkResourceWorkPatternDAO reads work-pattern assignment rows from a mocked rowset.
 * Each row becomes an assignment filed under its employee ID, and the row order is kept within
 * each employee.
 */
package com.obritix.ejb.bbm.empworkrule.ejb;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceWorkPattern;

public class WorkResourceWorkPatternDAOTest
{
	/** Work pattern assignment rows are read into assignments and grouped per employee, in row order. */
	@Test
	public void assignmentsAreGroupedPerEmployee() throws Exception
	{
		JdmoRowset rs = mock( JdmoRowset.class );
		// Three rows, then the rowset ends.
		when( rs.next() ).thenReturn( true, true, true, false );
		when( rs.getID( "SID" ) ).thenReturn( new ID( 100 ), new ID( 101 ), new ID( 102 ) );
		// Rows 1 and 3 belong to employee 5, so that employee gets two assignments in that order.
		when( rs.getID( "WORKRESOURCEID" ) ).thenReturn( new ID( 5 ), new ID( 6 ), new ID( 5 ) );
		when( rs.getID( "ID" ) ).thenReturn( new ID( 1 ), new ID( 2 ), new ID( 3 ) );
		when( rs.getInt( "PREFERENCE" ) ).thenReturn( 1, 2, 3 );
		Jdmo jdmo = mock( Jdmo.class );
		when( jdmo.createInClause( any( Collection.class ) ) ).thenReturn( "(5,6)" );
		// Any SQL string returns the same rowset, so the test does not depend on the query text.
		when( jdmo.createRowset( anyString() ) ).thenReturn( rs );

		HashMap<ID, Collection<WorkResourceWorkPattern>> map = new WorkResourceWorkPatternDAO( jdmo )
			.getWorkPatternAssignments( Arrays.asList( new ID( 5 ), new ID( 6 ) ), null, null );

		assertEquals( 2, map.size() );
		List<WorkResourceWorkPattern> emp5 = new ArrayList<WorkResourceWorkPattern>( map.get( new ID( 5 ) ) );
		assertEquals( 2, emp5.size() );
		assertEquals( new ID( 100 ), emp5.get( 0 ).getWorkPatternSID() );
		assertEquals( new ID( 102 ), emp5.get( 1 ).getWorkPatternSID() );
		// Preference is read per row, so the third row's value of 3 lands on employee 5's second
		// assignment.
		assertEquals( 3, emp5.get( 1 ).getPreference() );
		assertEquals( new ID( 2 ), map.get( new ID( 6 ) ).iterator().next().getID() );
	}
}
