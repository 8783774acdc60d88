/*
 * Tests the SQL that the FieldInfo-driven DAO classes build: SELECT with the alias A, INSERT and
 * UPDATE with parameters, DELETE by IDs or by condition, chunking of long IN lists, and foreign
 * keys that objects hold as SID but the table stores as ID. Most checks need no database and pass
 * a null Jdmo. The delete-by-condition check uses a mocked Jdmo to capture the commands.
 */
package com.obritix.ejb.bbm.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoParam;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.bbm.vo.ValueObjectRich;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * SQL building of the FieldInfo-driven DAO base.
 */
public class DAOBaseSQLTest {

    /** ID, NAME, SHIFTID (parent), DERIVEDNAME (not stored). */
    static class ItemFieldInfo extends FieldInfo {
        /**
         * DERIVEDNAME is flagged false; the insert test shows that such a field is never written.
         */
        private static final FieldInfoEntry[] ENTRIES = {
            new FieldInfoEntry("ID", 13),
            new FieldInfoEntry("NAME", 6),
            new FieldInfoEntry("SHIFTID", 13),
            new FieldInfoEntry("DERIVEDNAME", 6, false),
        };
        public String getTableName() { return "ITEM"; }
        public int getIDFieldIndex() { return 0; }
        public int getParentIDFieldIndex() { return 2; }
        public FieldInfoEntry[] getFieldInfo() { return ENTRIES; }
    }

    static class Item extends ValueObjectRich {
        private static final FieldInfo INFO = new ItemFieldInfo();
        protected FieldInfo getFieldInfo() { return INFO; }
    }

    static class ItemDAO extends RichObjectDAO<Item> {
        ItemDAO() { super(null); }
        /**
         * Takes a Jdmo for the tests that run commands rather than only build SQL.
         */
        ItemDAO(Jdmo dmo) { super(dmo); }
        protected FieldInfo getFieldInfo() { return Item.INFO; }
        protected Item createValueObject() { return new Item(); }
    }

    /** SID of the referenced table is held by the objects, its ID is stored. */
    static class MappedDAO extends DAOBaseWithAutoIDMapping<Item> {
        MappedDAO() { super(null); }
        protected FieldInfo getFieldInfo() { return Item.INFO; }
        protected Item createValueObject() { return new Item(); }
        /**
         * Field 2 (SHIFTID) references SHIFT, through a FieldInfo that differs from ItemFieldInfo
         * only in its table name.
         */
        protected Map<Integer, ? extends FieldInfo> getForeignKeyFieldInfo() {
            return Collections.singletonMap(2, new ItemFieldInfo() {
                public String getTableName() { return "SHIFT"; }
            });
        }
    }

    private static Item item(int id, String name) {
        Item item = new Item();
        item.setID(new ID(id));
        item.setFieldValue(1, name);
        return item;
    }

    @Test
    public void selectListsEveryFieldOfTheTableAliasedA() {
        ItemDAO dao = new ItemDAO();
        // Every field is selected, including DERIVEDNAME, which is never written.
        assertEquals("SELECT A.ID, A.NAME, A.SHIFTID, A.DERIVEDNAME  FROM ITEM A  WHERE A.NAME = 'x'",
                dao.getQuerySQL(new StringBuffer("A.NAME = 'x'")).toString());
    }

    @Test
    public void leadingWhereOfTheConditionIsDroppedAndEmptyConditionAddsNoWhere() {
        ItemDAO dao = new ItemDAO();
        // A condition that already starts with WHERE gets no second one, and an empty condition
        // leaves the statement ending at the table alias.
        assertTrue(dao.getQuerySQL(new StringBuffer(" WHERE NAME = 'x'")).toString().endsWith(" WHERE NAME = 'x'"));
        assertTrue(dao.getQuerySQL(new StringBuffer("")).toString().endsWith("FROM ITEM A "));
    }

    @Test
    public void insertWritesOnlySetAndStoredFieldsAsParameters() {
        // The apostrophe needs no escaping because values go in as parameters.
        Item item = item(5, "O'Brien");
        item.setFieldValue(3, "derived");
        List<Object> params = new ArrayList<Object>();
        String sql = new ItemDAO().buildInsertSQL(item, params);
        // SHIFTID is unset and DERIVEDNAME is not stored, so both are left out.
        assertEquals("INSERT INTO ITEM (ID, NAME) VALUES (?, ?)", sql);
        assertEquals(Arrays.asList((Object) new ID(5), "O'Brien"), params);
    }

    @Test
    public void updateSetsFieldsByIDAndDeletedFieldsBecomeTypedNulls() {
        Item item = item(7, "a");
        // A field marked null is still written, with a JdmoParam standing for a typed null, while
        // unset fields are omitted.
        item.setFieldNull(2);
        List<Object> params = new ArrayList<Object>();
        String sql = new ItemDAO().buildUpdateSQL(item, params);
        // The ID is the last parameter, after the SET values.
        assertEquals("UPDATE ITEM SET NAME = ?, SHIFTID = ? WHERE ID = ?", sql);
        assertEquals("a", params.get(0));
        assertTrue(params.get(1) instanceof JdmoParam);
        assertEquals(new ID(7), params.get(2));
    }

    @Test
    public void updateWithNothingToWriteBuildsNoStatement() {
        Item item = new Item();
        item.setID(new ID(1));
        // With only the ID set there is nothing to SET, so null comes back instead of a statement.
        assertNull(new ItemDAO().buildUpdateSQL(item, new ArrayList<Object>()));
    }

    @Test
    public void deleteTakesTheIDsAsParameters() {
        List<Object> params = new ArrayList<Object>();
        // One placeholder per ID, each ID added to params.
        assertEquals("DELETE FROM ITEM WHERE ID IN (?, ?)",
                new ItemDAO().buildDeleteSQL("ID", Arrays.asList(new ID(1), new ID(2)), params));
        assertEquals(2, params.size());
    }

    @Test
    public void deleteByConditionOrBySelectOfIDs() throws Exception {
        Jdmo dmo = mock(Jdmo.class);
        ItemDAO dao = new ItemDAO(dmo);
        // A plain condition goes after WHERE, with its leading space collapsed; a string starting
        // with "select" becomes an ID IN subquery.
        dao.deleteObjects(" NAME = 'x'");
        dao.deleteObjects("select id from ITEMSTATE where SHIFTID = 10");
        verify(dmo).executeCommand("DELETE FROM ITEM WHERE NAME = 'x'");
        verify(dmo).executeCommand("DELETE FROM ITEM WHERE ID IN (select id from ITEMSTATE where SHIFTID = 10)");
    }

    @Test
    public void largeValueListsAreSplitIntoChunks() {
        List<Integer> values = new ArrayList<Integer>();
        // One value past the limit gives two chunks: a full one of MAX_IN_PARAMS values and a
        // second holding just the last value.
        for (int i = 0; i < DAOBase.MAX_IN_PARAMS + 1; ++i) {
            values.add(i);
        }
        assertEquals(2, DAOBase.split(values).size());
        assertEquals(1, DAOBase.split(values).get(1).size());
    }

    @Test
    public void foreignKeysAreMappedBetweenSIDAndIDInTheSQL() {
        MappedDAO dao = new MappedDAO();
        // Reading turns the stored ID into the SHIFT row's SID, and writing turns the given SID
        // back into its ID through a subselect.
        assertTrue(dao.getSelectStatement().toString().contains(
                "(SELECT F.SID FROM SHIFT F WHERE F.ID = A.SHIFTID) SHIFTID"));
        Item item = item(3, "b");
        item.setFieldValue(2, new ID(40));
        List<Object> params = new ArrayList<Object>();
        assertEquals("INSERT INTO ITEM (ID, NAME, SHIFTID) VALUES (?, ?, (SELECT ID FROM SHIFT WHERE SID = ?))",
                dao.buildInsertSQL(item, params));
        // The SID 40 is the third parameter, feeding the subselect.
        assertEquals(new ID(40), params.get(2));
    }

    @Test
    public void oneToManyRelationshipSetsTheParentKeyOnCopiedChildrenAsNewRows() {
        ItemDAO dao = new ItemDAO();
        // The indexes 0 and 2 match ID and SHIFTID in ItemFieldInfo.
        OneToManyRelationship<Item> rel = new OneToManyRelationship<Item>(dao, new ItemDAO(), 0, 2, "CHILDREN");
        Item parent = item(1, "parent");
        parent.setRelatedObjects("CHILDREN", Arrays.asList(item(2, "child")));
        rel.prepareForCopy(parent);
        // The copied child loses its ID, so it is saved as a new row.
        assertNull(((Item) parent.getRelatedObjects("CHILDREN").iterator().next()).getID());
        assertEquals("CHILDREN", rel.getKey());
    }
}
