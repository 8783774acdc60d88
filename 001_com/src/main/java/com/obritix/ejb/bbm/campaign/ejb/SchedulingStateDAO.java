/*
 * Loads scheduling state records together with their child messages and warnings, and reports when
 * states were last updated. loadChildObjects attaches to each state the messages and warnings that
 * share its SPID and MODE, then deletes the attached messages from the database. Messages are
 * therefore handed out once, while warnings stay until deleteWarnings removes them by ID. Child
 * DAOs come from createChildDAO and share this DAO's m_dmo; the timing queries take their column
 * names from the static field info by index.
 */
package com.obritix.ejb.bbm.campaign.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.campaign.model.SchedulingState;
import com.obritix.ejb.bbm.campaign.model.SchedulingStateFieldInfo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.dao.DAONode;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SchedulingStateDAO extends DAONode {
    private static FieldInfo m_fieldInfo = new SchedulingStateFieldInfo();
    /**
     * Used only to log failures when closing a rowset.
     */
    private static Category m_cat = Log.initCategory(SchedulingStateDAO.class.getName());

    @Override
    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected com.obritix.ejb.bbm.dao.DAOBase createChildDAO(int iType) {
        // Type 0 builds the message DAO; every other value, not only 1, builds the warning DAO.
        if (iType == 0) {
            return new SchedulingStateMessageDAO(m_dmo);
        } else {
            return new SchedulingWarningDAO(m_dmo);
        }
    }

    @Override
    protected com.obritix.ejb.bbm.vo.ValueObjectBase createValueObject() {
        return new SchedulingState();
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void loadChildObjects(Collection arrParents) throws BbmFinderException {
        if (arrParents == null) {
            return;
        }
        // Both child DAOs are built once per call and reused for every parent in the collection.
        DAOBase msgDAO = createChildDAO(0);
        DAOBase warningDAO = createChildDAO(1);
        for (Iterator i = arrParents.iterator(); i.hasNext();) {
            SchedulingState state = (SchedulingState) i.next();
            // The same filter, on the state's parent ID and mode, selects both the messages and
            // the warnings of this state.
            StringBuffer filter = new StringBuffer("SPID=");
            JdmoUtil.asSqlLiteral(String.valueOf(state.getParentID()), filter);
            filter.append(" and MODE=");
            JdmoUtil.asSqlLiteral(String.valueOf(state.getMode()), filter);
            Collection msgs = msgDAO.getObjects(filter.toString());
            if (msgs != null) {
                for (Iterator iMsg = msgs.iterator(); iMsg.hasNext();) {
                    // Child type 0 on the state holds messages, matching the type passed to
                    // createChildDAO.
                    state.fillChildObject(0, (ValueObjectBase) iMsg.next());
                }
            }
            Collection warnings =
                warningDAO.getObjects(filter.toString());
            if (warnings != null) {
                for (Iterator iWarning = warnings.iterator(); iWarning.hasNext();) {
                    state.fillChildObject(1, (ValueObjectBase) iWarning.next());
                }
            }
            // loaded messages are removed from the database once attached to the state
            try {
                // Messages are deleted after each parent is filled, inside the loop; a remove
                // failure stops the loop and is rethrown as BbmFinderException.
                Collection<ID> ids = ValueObjectUtil.getIDFromObjects(msgs);
                msgDAO.deleteObjects(ids);
            } catch (BbmRemoveException e) {
                throw new BbmFinderException(e);
            }
        }
    }

    public Map<ID, Date> getTimeLastUpdatedBySPs() throws BbmFinderException {
        Map<ID, Date> spIdVsDate = new HashMap<ID, Date>();
        JdmoRowset rs = null;
        try {
            StringBuilder pStmt = new StringBuilder();
            // Groups on the field at index 1 and takes the largest value of the field at index 7
            // in each group, giving one map entry per distinct key; for example, three rows with
            // one key collapse to their latest time.
            pStmt.append(" SELECT ");
            pStmt.append(m_fieldInfo.getFieldName(1));
            pStmt.append(" , ");
            pStmt.append("MAX(");
            pStmt.append(m_fieldInfo.getFieldName(7));
            pStmt.append(") AS ");
            pStmt.append(m_fieldInfo.getFieldName(7));
            pStmt.append(" FROM ");
            pStmt.append(m_fieldInfo.getTableName());
            pStmt.append(" GROUP BY ");
            pStmt.append(m_fieldInfo.getFieldName(1));
            rs = m_dmo.createRowset(pStmt.toString());
            while (rs.next()) {
                spIdVsDate.put(rs.getID(1), rs.getTimestamp(2));
            }
        } catch (Exception any) {
            throw new BbmFinderException(any);
        } finally {
            // A failure to close is only logged, so it never replaces the result or an exception
            // already thrown.
            if (rs != null) {
                try {
                    rs.close();
                } catch (JdmoException e) {
                    m_cat.warn("Error closing the ResultSet", e);
                }
            }
        }
        return spIdVsDate;
    }

    public Date getTimeLastUpdated(ID spID, String mode) throws BbmFinderException {
        JdmoRowset rs = null;
        try {
            StringBuffer pStmt = new StringBuffer();
            pStmt.append(" SELECT ");
            pStmt.append("MAX(");
            pStmt.append(m_fieldInfo.getFieldName(7));
            pStmt.append(") AS ");
            pStmt.append(m_fieldInfo.getFieldName(7));
            pStmt.append(" FROM ");
            pStmt.append(m_fieldInfo.getTableName());
            pStmt.append(" WHERE ");
            pStmt.append(m_fieldInfo.getFieldName(1));
            pStmt.append(" = ");
            // The ID is converted to an integer before being written as a literal, while mode is
            // written through the String form of asSqlLiteral.
            JdmoUtil.asSqlLiteral(Integer.valueOf(spID.toInt()), pStmt);
            pStmt.append(" AND ");
            pStmt.append(m_fieldInfo.getFieldName(6));
            pStmt.append("=");
            JdmoUtil.asSqlLiteral(mode, pStmt);
            rs = m_dmo.createRowset(pStmt.toString());
            // The null return covers only a rowset with no row at all; in standard SQL an
            // aggregate without GROUP BY returns one row even when nothing matches, with a null
            // maximum.
            if (!rs.next()) {
                return null;
            }
            return rs.getTimestamp(1);
        } catch (Exception any) {
            throw new BbmFinderException(any);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (JdmoException e) {
                    m_cat.warn("Error closing the ResultSet", e);
                }
            }
        }
    }

    @SuppressWarnings("rawtypes")
    public void deleteWarnings(Collection<ID> ids) throws BbmFinderException {
        // Warnings are removed through the type 1 child DAO, and a remove failure is rethrown as
        // BbmFinderException.
        DAOBase warningDAO = createChildDAO(1);
        try {
            warningDAO.deleteObjects(ids);
        } catch (BbmRemoveException e) {
            throw new BbmFinderException(e);
        }
    }

}
