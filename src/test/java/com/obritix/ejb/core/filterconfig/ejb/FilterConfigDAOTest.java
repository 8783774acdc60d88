/*
 * Round-trips a filter tree through FilterConfigDAO without a database. insertFilter's column map
 * is captured from executeInsert, and its FILTER entry is replayed as column 5 of the rowset that
 * findFilter reads. The test thus ties the form the insert writes to what the reader parses back.
 */
package com.obritix.ejb.core.filterconfig.ejb;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.core.filterconfig.model.Clause;
import com.obritix.ejb.core.filterconfig.model.Condition;
import com.obritix.ejb.core.filterconfig.model.FilterConfigVO;
import com.obritix.ejb.core.filterconfig.model.Value;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class FilterConfigDAOTest
{
	/** A stored filter tree reads back with its clause, conditions and values. */
	@Test
	public void storedFilterReadsBackWhole() throws Exception
	{
		// The tree is an AND clause over two conditions: ORG IN with two ID values and STATUS EQ
		// with one Integer value, which is why the final toString reads AND[ORG IN [4, 5], STATUS
		// EQ [2]].
		Condition org = new Condition("ORG", "IN");
		org.addValue(new Value(new ID(4)));
		org.addValue(new Value(new ID(5)));
		Condition status = new Condition("STATUS", "EQ");
		status.addValue(new Value(Integer.valueOf(2)));
		Clause and = new Clause("AND");
		and.setFilters(Arrays.asList(org, status));
		FilterConfigVO vo = new FilterConfigVO(new ID(7), "RequestFilter");
		vo.setName("mine");
		vo.setFilter(and);

		Jdmo dmo = mock(Jdmo.class);
		// The captor keeps the column map passed to executeInsert so its FILTER value can be
		// handed back by the rowset below.
		ArgumentCaptor<Map> row = ArgumentCaptor.forClass(Map.class);
		when(dmo.executeInsert(eq(FilterConfigDAO.TABLE), row.capture())).thenReturn(new ID(30));
		assertEquals(new ID(30), new FilterConfigDAO(dmo).insertFilter(vo));
		// insertFilter must both return the generated ID 30 and store it on the VO it was given.
		assertEquals(new ID(30), vo.getID());

		JdmoRowset rs = mock(JdmoRowset.class);
		// next() answers true on every call, so the test relies on findFilter reading only the
		// first row.
		when(rs.next()).thenReturn(true);
		when(rs.getID(1)).thenReturn(new ID(30));
		when(rs.getID(2)).thenReturn(new ID(7));
		when(rs.getString(3)).thenReturn("RequestFilter");
		when(rs.getString(4)).thenReturn("mine");
		// Column order as the reader expects it: 1 row ID, 2 user ID, 3 filter type, 4 name, 5 the
		// stored filter.
		when(rs.getObject(5)).thenReturn(row.getValue().get("FILTER"));
		when(dmo.createQuery(anyString(), anyInt())).thenCallRealMethod();
		when(dmo.createRowset(any(JdmoQuery.class), anyInt(), anyInt())).thenReturn(rs);

		FilterConfigVO read = new FilterConfigDAO(dmo).findFilter(new ID(30));
		assertEquals("mine", read.getName());
		assertEquals(new ID(7), read.getUserid());
		assertEquals("AND[ORG IN [4, 5], STATUS EQ [2]]", read.getFilter().toString());
		// The rowset must be closed once the filter has been read.
		verify(rs).close();
	}
}
