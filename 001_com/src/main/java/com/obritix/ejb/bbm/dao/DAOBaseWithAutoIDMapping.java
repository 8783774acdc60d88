package com.obritix.ejb.bbm.dao;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;


/**
 * DAO whose foreign key columns store the ID of the referenced row while the value objects hold
 * its SID, as declared by getForeignKeyFieldInfo (see DAOBase); adds sorting by columns of the
 * referenced tables.
 */
public abstract class DAOBaseWithAutoIDMapping<T extends ValueObjectBase> extends DAOBase<T> {

    public DAOBaseWithAutoIDMapping() {
        super();
    }

    public DAOBaseWithAutoIDMapping(Jdmo dmo) {
        super(dmo);
    }

    public DAOBaseWithAutoIDMapping(Jdmo dmo, boolean isDmoCreated) {
        super(dmo, isDmoCreated);
    }

    /**
     * Returns a select list entry that reads strForeignColumn of the referenced table for sorting
     * by it, aliased TABLE_COLUMN; e.g. for QUEUE with alias "B", key column ID, column NAME and
     * foreign key column QUEUEID: ", (SELECT B.NAME FROM QUEUE B WHERE B.ID = A.QUEUEID) QUEUE_NAME".
     */
    protected String generateSimpleSortClauseForLinkedForeignTable(FieldInfo foreign, String strTableAlias,
            String strForeignKeyColumn, String strForeignColumn, String strLocalColumn) {
        // The subquery alias must differ from TABLE_ALIAS, or A.strLocalColumn would name the
        // inner table and the correlation would be lost. As a scalar subquery it must match at
        // most one row. The leading comma lets it follow the existing select list.
        return ", (SELECT " + strTableAlias + "." + strForeignColumn + " FROM " + foreign.getTableName() + " " + strTableAlias
                + " WHERE " + strTableAlias + "." + strForeignKeyColumn + " = " + TABLE_ALIAS + "." + strLocalColumn
                + ") " + foreign.getTableName() + "_" + strForeignColumn;
    }
}
