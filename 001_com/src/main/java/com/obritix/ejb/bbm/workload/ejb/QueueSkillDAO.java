/*
 * Reads and writes links between queues and skills. The finders build SQL text with the IDs pasted
 * in and run it on a fresh Jdmo opened for each call, which is released in a finally block. They
 * turn each row into a QueueSkill, either in a list or grouped per queue in a map. The writers use
 * the inherited m_dmo instead. Linking first deletes any existing rows for the same queue and
 * skill IDs and then inserts one row per skill, so relinking a skill that is already linked
 * replaces its row.
 */
package com.obritix.ejb.bbm.workload.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workload.model.QueueSkill;
import com.obritix.ejb.bbm.workload.model.QueueSkillFieldInfo;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QueueSkillDAO extends DAOBase {

    /**
     * Shared by all instances; the unLink methods read the table name for their DELETE statements
     * from it.
     */
    private static FieldInfo m_fieldInfo = new QueueSkillFieldInfo();

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public QueueSkillDAO() {
    }

    /**
     * The writers run their commands on m_dmo, so the Jdmo given here is the one they use; the
     * finders ignore it and open their own.
     */
    public QueueSkillDAO(Jdmo dmo) {
        super(dmo);
    }

    /**
     * Gives the base class an empty QueueSkill to fill.
     */
    @Override
    protected ValueObjectBase createValueObject() {
        return new QueueSkill();
    }

/**
 * Gets the linked skills for a queue.
 **/

    public Collection<QueueSkill> getLinkedSkillIDsForQueue(ID idQueue) throws BbmFinderException {

        // A null queue yields Collections.emptyList(), which is immutable, unlike the ArrayList
        // returned otherwise, so callers must not add to the result.
        if (idQueue != null) {
            // A private Jdmo for this call, not m_dmo; jdmo.cleanUp() in finally runs whether or
            // not the query fails.
            Jdmo jdmo = new Jdmo();
            List<QueueSkill> retVal = new ArrayList<QueueSkill>();

            try {
                // Finds skill SIDs linked through any SPQUEUE row of the queue whose sid equals
                // idQueue. The inner "queueid = (...)" needs that subquery to return at most one
                // row. DISTINCT collapses a skill reached through several SPQUEUE rows into one
                // result.
                StringBuilder pStmt = new StringBuilder("select distinct s.SID from SPQUEUESKILL q, SKILL s where q.SKILLID=s.ID and " +
                    "q.SPQUEUEID in ( select ID from spqueue where queueid =(  select ID from QUEUE where sid = ");
                // The ID's string form goes straight into the SQL text; no parameter is bound.
                pStmt.append(idQueue);
                pStmt.append("))");
                JdmoQuery jq1 = jdmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);

                JdmoRowset rs = jdmo.createRowset(jq1, ResultSet.TYPE_FORWARD_ONLY,
                    ResultSet.CONCUR_READ_ONLY);
                // One QueueSkill per row. The skill comes from column 1, while the queue is always
                // the caller's idQueue rather than a value read from the row.
                while (rs.next()) {
                    QueueSkill objValue = new QueueSkill();
                    objValue.setSkillID(rs.getID(1));
                    objValue.setQueueID(idQueue);
                    retVal.add(objValue);
                }

                rs.close();
            } catch (Exception ex) {
                // Any exception, checked or runtime, reaches the caller as a BbmFinderException.
                throw new BbmFinderException(ex);
            } finally {
                jdmo.cleanUp();
            }
            return retVal;
        } else {
            return Collections.emptyList();
        }
    }


/**
 * Gets the linked skills for the collection of queues.
 **/
    public Map<ID, List<QueueSkill>> getLinkedSkillIDsForQueues(Collection colQueueIDs) throws BbmFinderException {

        // Null or empty input returns a new, mutable empty map without touching the database.
        if (colQueueIDs != null && !colQueueIDs.isEmpty()) {

            Jdmo jdmo = new Jdmo();
            Map<ID, List<QueueSkill>> retVal = new HashMap<ID, List<QueueSkill>>();

            try {

                StringBuilder idBuilder = new StringBuilder();
                Iterator iter = colQueueIDs.iterator();

                // Calls next() before hasNext(), which only works because the guard above rules
                // out an empty collection. For IDs A, B, C this builds "A,B,C".
                while (true) {
                    ID queID = (ID)iter.next();

                    // Pre-seeding each requested queue with an empty list means queues without
                    // skills still appear in the result.
                    retVal.put(queID, new ArrayList<QueueSkill>());

                    idBuilder.append(queID);

                    if (!iter.hasNext()) {
                        break;
                    }
                    idBuilder.append(",");
                }

                StringBuilder pStmt = new StringBuilder();

                // Joins link rows to skills and, through SPQUEUE, to QUEUE. The queue's sid is
                // returned under the alias QUEID for the grouping below.
                pStmt.append(" select distinct s.SID, queue.sid QUEID from ");
                pStmt.append(" SPQUEUESKILL q,SKILL s,SPQUEUE,QUEUE ");
                pStmt.append(" where q.SKILLID=s.ID and ");
                pStmt.append(" q.SPQUEUEID=spqueue.id and ");
                pStmt.append(" spqueue.queueid = queue.id ");
                pStmt.append(" and queue.sid in (");
                pStmt.append(idBuilder.toString());
                pStmt.append(")");

                JdmoQuery jq1 = jdmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);

                JdmoRowset rs = jdmo.createRowset(
                        jq1,
                        ResultSet.TYPE_FORWARD_ONLY,
                        ResultSet.CONCUR_READ_ONLY);

                while (rs.next()) {
                    QueueSkill objValue = new QueueSkill();
                    objValue.setSkillID(rs.getID("SID"));
                    ID queID = rs.getID("QUEID");
                    objValue.setQueueID(queID);

                    // The row's queue ID is looked up by equals/hashCode. If it matches none of
                    // the seeded keys, a new list is added under it.
                    List<QueueSkill> lst = retVal.get(queID);
                    if (lst == null) {
                        lst = new ArrayList<QueueSkill>();
                        retVal.put(queID, lst);
                    }
                    lst.add(objValue);
                }

                rs.close();
            } catch (Exception ex) {
                throw new BbmFinderException(ex);
            } finally {
                jdmo.cleanUp();
            }

            return retVal;
        } else {
            return new HashMap<ID, List<QueueSkill>>();
        }
    }

    /**
     * Same grouping as the method above, but only SPQUEUE rows whose spid belongs to an sp row
     * with sid in campIDs count. campIDs is not checked: if it is null or empty, the loop below
     * throws and the call fails with BbmFinderException.
     */
    public Map<ID, List<QueueSkill>> getLinkedSkillIDsForQueues(Collection colQueueIDs, Collection campIDs) throws BbmFinderException {

        if (colQueueIDs != null && !colQueueIDs.isEmpty()) {

            Jdmo jdmo = new Jdmo();
            Map<ID, List<QueueSkill>> retVal = new HashMap<ID, List<QueueSkill>>();

            try {

                StringBuilder idBuilder = new StringBuilder();
                Iterator iter = colQueueIDs.iterator();

                while (true) {
                    ID queID = (ID) iter.next();

                    retVal.put(queID, new ArrayList<QueueSkill>());

                    idBuilder.append(queID);

                    if (!iter.hasNext()) {
                        break;
                    }
                    idBuilder.append(",");
                }

                StringBuilder campIds = new StringBuilder();
                // Reuses the iterator variable for the campaign IDs, building the same
                // comma-separated form.
                iter = campIDs.iterator();
                while (true) {
                    campIds.append((ID) iter.next());

                    if (!iter.hasNext()) {
                        break;
                    }
                    campIds.append(",");
                }


                StringBuilder pStmt = new StringBuilder();

                pStmt.append(" select distinct s.SID, queue.sid QUEID from ");
                pStmt.append(" SPQUEUESKILL q,SKILL s,SPQUEUE,QUEUE ");
                pStmt.append(" where q.SKILLID=s.ID and ");
                pStmt.append(" q.SPQUEUEID=spqueue.id and ");
                pStmt.append(" spqueue.queueid = queue.id ");
                pStmt.append(" and queue.sid in (");
                pStmt.append(idBuilder.toString());
                pStmt.append(")");
                pStmt.append("and spqueue.spid in ( select id from sp where sid in (");
                pStmt.append(campIds.toString());
                pStmt.append("))");

                JdmoQuery jq1 = jdmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);

                JdmoRowset rs = jdmo.createRowset(
                        jq1,
                        ResultSet.TYPE_FORWARD_ONLY,
                        ResultSet.CONCUR_READ_ONLY);

                while (rs.next()) {
                    QueueSkill objValue = new QueueSkill();
                    objValue.setSkillID(rs.getID("SID"));
                    ID queID = rs.getID("QUEID");
                    objValue.setQueueID(queID);

                    List<QueueSkill> lst = retVal.get(queID);
                    if (lst == null) {
                        lst = new ArrayList<QueueSkill>();
                        retVal.put(queID, lst);
                    }
                    lst.add(objValue);
                }

                rs.close();
            } catch (Exception ex) {
                throw new BbmFinderException(ex);
            } finally {
                jdmo.cleanUp();
            }

            return retVal;
        } else {
            return new HashMap<ID, List<QueueSkill>>();
        }
    }

/**
 * Links skills to a queue.
 **/

    public void linkSkillsToQueue(ID idQueue, Collection colSkillIDs) throws BbmCreateException {

        // If the queue is null or there are no skills, nothing happens and no error is raised.
        if ((idQueue != null) && (colSkillIDs != null) && !colSkillIDs.isEmpty()) {

            try {

                // Deleting the same queue and skill pairs first keeps a pair from being stored
                // twice. A BbmRemoveException thrown here is rewrapped as BbmCreateException by
                // the catch below.
                unLinkSkillsFromQueue(idQueue, colSkillIDs);

                Iterator it = colSkillIDs.iterator();
                while (it.hasNext()) {
                    QueueSkill item = new QueueSkill();
                    item.setQueueID(idQueue);
                    // An element that is not an ID throws ClassCastException. Rows already
                    // inserted earlier in this loop are not undone here.
                    item.setSkillID((ID) it.next());
                    createObject(item);
                }

            } catch (Exception e) {
                throw new BbmCreateException(e);
            }
        }

    }

/**
 * Unlinks skills from a queue.
 **/

    public void unLinkSkillsFromQueue(ID idQueue, Collection colSkillIDs) throws BbmRemoveException {

        // Null queue or no skills makes this a silent no-op.
        if ((idQueue != null) && (colSkillIDs != null) && !colSkillIDs.isEmpty()) {

            try {

                StringBuilder strSQL = new StringBuilder(30);
                strSQL.append("delete ").append(getFieldInfo().getTableName());
                strSQL.append(" where QUEUEID = ").append(idQueue);
                // m_dmo.createInClause turns the skill collection into the IN list. The queue ID
                // is pasted in as text.
                strSQL.append(" and SKILLID in ").append(m_dmo.createInClause(colSkillIDs));

                m_dmo.executeCommand(new String(strSQL));

            } catch (JdmoException e) {
                // Only JdmoException is translated; runtime exceptions pass through unchanged.
                throw new BbmRemoveException(e);
            }
        }

    }

/**
 * Unlinks all skills from a queue.
 **/

    public void unLinkAllSkillsFromQueue(ID idQueue) throws BbmRemoveException {

        // A null queue returns silently rather than failing.
        if (idQueue == null) return;

        try {

            StringBuilder strSQL = new StringBuilder(30);
            strSQL.append("delete ").append(getFieldInfo().getTableName());
            // No skill filter, so every row for this QUEUEID in the table is deleted.
            strSQL.append(" where QUEUEID = ").append(idQueue);

            m_dmo.executeCommand(new String(strSQL));

        } catch (JdmoException e) {
            throw new BbmRemoveException(e);
        }


    }

}
