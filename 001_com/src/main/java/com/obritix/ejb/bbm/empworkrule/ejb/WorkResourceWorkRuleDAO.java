/*
 * Stores which work rules apply to each work resource, one row per resource and rule. The finders
 * read rows through the base class's getObjects and reduce them to field 2 values, either for one
 * resource or grouped by resource. createWorkRuleAssignments first deletes the resource's rows for
 * the given rules and then inserts one row per rule, so resubmitting a rule does not leave its
 * earlier row behind.
 */
package com.obritix.ejb.bbm.empworkrule.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.dao.DAOEffectivity;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceWorkRule;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceWorkRuleFieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * DAO Accessor for Work Rule Assignments.
 */
public class WorkResourceWorkRuleDAO extends DAOEffectivity {

    private static FieldInfo m_fieldInfo = new WorkResourceWorkRuleFieldInfo();

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public WorkResourceWorkRuleDAO() {
    }

    public WorkResourceWorkRuleDAO(Jdmo dmo) {
        super(dmo);
    }

    @Override
    protected ValueObjectBase createValueObject() {
        return new WorkResourceWorkRule();
    }

    /**
     * A null resource returns an immutable empty list with no query; otherwise the rows whose
     * field 1 equals the ID are reduced to their field 2 values.
     */
    public Collection getWorkRuleAssignments(ID idWorkResource)
            throws BbmFinderException {
        if (idWorkResource == null) {
            return Collections.emptyList();
        }

        String strFieldName = getFieldInfo().getFieldName(1);

        StringBuffer strWhere = new StringBuffer(30);
        strWhere.append("A.").append(strFieldName).append("=").append(idWorkResource);

        Collection col = getObjects(strWhere.toString());
        return ValueObjectUtil.collect(2, col);
    }

    @SuppressWarnings( { "unchecked", "rawtypes" })
    public HashMap getWorkRuleAssignments(Collection colWorkResourceIDs)
            throws BbmFinderException {
        // Null or empty input, no matching rows and an empty grouping each return an empty map;
        // otherwise each field 1 key maps to the field 2 values of its rows.
        if (colWorkResourceIDs == null || colWorkResourceIDs.size() < 1) {
            return new HashMap();
        }
        try {
            StringBuffer strWhere = new StringBuffer(30);
            int iField = 1;
            strWhere.append("A.").append(getFieldInfo().getFieldName(iField));
            strWhere.append(" in ").append(
                    m_dmo.createInClause(colWorkResourceIDs));
            strWhere.append(" ORDER BY A.").append(
                    getFieldInfo().getFieldName(iField));
            Collection items = getObjects(strWhere.toString());
            if (items == null || items.size() < 1) {
                return new HashMap();
            }
            HashMap map = ValueObjectUtil.groupByField(iField, items);
            if (map.isEmpty()) {
                return map;
            }

            // Builds a new map rather than editing the grouped one, replacing each key's list of
            // value objects with the collected field 2 values.
            HashMap mapResult = new HashMap();
            int iWorkRuleField = 2;
            Iterator it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                mapResult
                        .put(entry.getKey(), ValueObjectUtil.collect(
                                iWorkRuleField, (Collection) entry.getValue()));
            }
            return mapResult;
        } catch (JdmoException e) {
            throw new BbmFinderException(e);
        }
    }

    /**
     * Creates Work Rule Assignments
     */
    public void createWorkRuleAssignments(ID idWorkResource,
            Collection colWorkRuleIDs) throws BbmCreateException {
        try {
            // Nothing is done when either argument is missing, and a rule ID not in the collection
            // keeps any row it already has.
            if (colWorkRuleIDs == null || colWorkRuleIDs.isEmpty() ||
                    idWorkResource == null) {
                return;
            }
            // Deleting first means a rule already assigned to the resource is replaced by a fresh
            // row; a failed delete surfaces as BbmCreateException and no rows are created.
            deleteWorkRuleAssignments(idWorkResource, colWorkRuleIDs);
            Iterator it = colWorkRuleIDs.iterator();
            while (it.hasNext()) {
                WorkResourceWorkRule item = new WorkResourceWorkRule();
                item.setWorkResourceID(idWorkResource);
                item.setWorkRuleID((ID) it.next());
                createObject(item);
            }
        } catch (BbmRemoveException e) {
            throw new BbmCreateException(e);
        }
    }

    /**
     * Deletes directly with one SQL command on the field info's table; any exception, including an
     * unchecked one, becomes BbmRemoveException.
     */
    public void deleteWorkRuleAssignments(ID idWorkResource,
            Collection colWorkRuleIDs) throws BbmRemoveException {
        try {
            StringBuffer strSQL = new StringBuffer(30);
            strSQL.append(" delete ").append(getFieldInfo().getTableName());
            strSQL.append(" where WORKRESOURCEID = ").append(idWorkResource);
            strSQL.append(" and WORKRULEID in ").append(
                            m_dmo.createInClause(colWorkRuleIDs));
            m_dmo.executeCommand(strSQL.toString());
        } catch (Exception e) {
            throw new BbmRemoveException(e);
        }
    }
}
