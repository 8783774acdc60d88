/*
 * Checks the SQL condition text FilterDAO builds from a Filter's user-defined properties: each
 * becomes "A.<column> <operator> <value>", and a filter passed to orFilter adds an OR.
 */
package com.obritix.ejb.bbm.Filter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FilterDAOTest
{
    @Test
    public void buildsConditionsInKeyOrderWithQuotedStringsAndInLists()
    {
        Filter filter = new Filter();
        // Expected back as 'O''Brien': the quote inside a string value is doubled.
        filter.setUserDefinedProperty("NAME", "NAME", Filter.OP_EQUAL, "O'Brien");
        filter.setUserDefinedProperty("PID", "ID", Filter.OP_IN, "1,2,3");
        filter.setUserDefinedProperty("ISDELETED", "ISDELETED", Filter.OP_EQUAL, Integer.valueOf(0));

        // Keys ISDELETED, NAME, PID set the order; sorted by column instead, ID would have come
        // first.
        assertEquals("A.ISDELETED = 0 AND A.NAME = 'O''Brien' AND A.ID IN (1,2,3)",
                new FilterDAO(filter).getFilterText().toString());
    }

    @Test
    public void sameKeyReplacesConditionAndOrFilterIsWrapped()
    {
        Filter filter = new Filter();
        filter.setUserDefinedProperty("ID", "ID", Filter.OP_EQUAL, Integer.valueOf(1));
        filter.setUserDefinedProperty("ID", "ID", Filter.OP_GREATER, Integer.valueOf(5));
        Filter orFilter = new Filter();
        orFilter.setUserDefinedProperty("NAME", "NAME", Filter.OP_LIKE, "A%");
        filter.orFilter(orFilter);

        assertEquals("(A.ID > 5) OR (A.NAME LIKE 'A%')", new FilterDAO(filter).getFilterText().toString());
    }

    @Test
    public void emptyFilterGivesEmptyText()
    {
        assertEquals("", new FilterDAO(new Filter()).getFilterText().toString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownOperatorIsRejected()
    {
        Filter filter = new Filter();
        // 42 is passed as the operator; the test passes whether setting it or building the text
        // throws IllegalArgumentException.
        filter.setUserDefinedProperty("ID", "ID", 42, Integer.valueOf(1));
        new FilterDAO(filter).getFilterText();
    }
}
