/*
 * Runs SchedulingPeriodDAO.updateSchedulingPeriods against a mocked Jdmo. Every query returns one
 * rowset that always has a next row and gives IDs 11 then 12, and every addBatchUpdate for the SP
 * table is recorded as a copy of its column map. Two periods are written, a sub period with a
 * parent and a top-level one without, and the two recorded maps are compared.
 */
package com.obritix.ejb.bbm.campaign.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.mockito.invocation.InvocationOnMock;
import org.mockito.stubbing.Answer;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;

/**
 * SchedulingPeriodDAO.updateSchedulingPeriods writing several periods, on a mocked Jdmo.
 */
public class SchedulingPeriodDAOUpdateTest
{
	/** A top-level period written after a sub period gets no PARENTSPID of the sub period. */
	@Test
	public void aPeriodWithoutParentIsNotWrittenWithThePreviousPeriodsParent() throws Exception
	{
		JdmoRowset rs = mock( JdmoRowset.class );
		when( rs.next() ).thenReturn( true );
		// Mockito returns 11 on the first call and 12 on every later one.
		when( rs.getID( 1 ) ).thenReturn( new ID( 11 ), new ID( 12 ) );
		Jdmo jdmo = mock( Jdmo.class );
		when( jdmo.createRowset( anyString() ) ).thenReturn( rs );
		final List<Map<?, ?>> updates = new ArrayList<Map<?, ?>>();
		doAnswer( new Answer<Object>() {
			public Object answer( InvocationOnMock invocation )
			{
				// Copied at the call, so the record keeps its values even if the DAO later changes
				// or reuses the map it passed.
				updates.add( new HashMap<Object, Object>( (Map<?, ?>) invocation.getArgument( 1 ) ) );
				return null;
			}
		} ).when( jdmo ).addBatchUpdate( eq( "SP" ), any( Map.class ) );

		SchedulingPeriod sub = new SchedulingPeriod();
		sub.setID( new ID( 1 ) );
		sub.setParentSPID( new ID( "PARENT-DEID" ) );
		SchedulingPeriod top = new SchedulingPeriod();
		top.setID( new ID( 2 ) );
		new SchedulingPeriodDAO( jdmo ).updateSchedulingPeriods( Arrays.asList( sub, top ) );

		assertEquals( 2, updates.size() );
		assertEquals( "PARENT-DEID", updates.get( 0 ).get( "PARENTSPID" ) );
		// No PARENTSPID key at all, not a key with a null value.
		assertFalse( updates.get( 1 ).containsKey( "PARENTSPID" ) );
	}
}
