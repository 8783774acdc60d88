/*
 * Reads and writes queue rows through the Jdmo database helper, joining QUEUE with MEDIA and
 * ORGANIZATION and turning each result row into a Queue with getQueue. Most methods open their own
 * Jdmo, build SQL in a StringBuilder, run it and release the Jdmo in a finally block; several hand
 * the finished SQL to getQueues, which expects the column aliases that getQueue reads. A queue has
 * two keys: the numeric SID that callers pass around, and the ID column that PARENTQUEUEID and
 * SPQUEUE refer to, so many queries translate between them with subselects. Organization trees are
 * walked either by recursive Java calls or by recursive common table expressions, and the last few
 * methods only return SQL text for other code to run.
 */
package com.obritix.ejb.bbm.workload.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoPKGeneratorFactory;
import com.obritix.common.jdmo.JdmoParam;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriodFieldInfo;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.workload.model.MediaFieldInfo;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.QueueFieldInfo;
import com.obritix.ejb.bbm.workload.model.QueuePaginationData;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueueDAO {

    /**
     * A single QueueFieldInfo created when the class loads and shared by every QueueDAO instance;
     * getFieldInfo hands it out.
     */
    private static final FieldInfo m_fieldInfo = new QueueFieldInfo();

    private static final String FROM_ORGANIZATION = "FROM ORGANIZATION ";

    protected FieldInfo getFieldInfo() {

        return m_fieldInfo;
    }


    /**
     * Looks a queue up by its SID through a prepared statement and returns null when no row
     * matches; only the first row is read. PARENTSID comes from a correlated subselect that turns
     * the parent's ID column into that parent's SID.
     */
    static Queue getQueueByID(ID sID) throws JdmoException {
        Jdmo jdmo = new Jdmo();
        try {
            // The inner joins to MEDIA and ORGANIZATION mean a queue whose media or organization
            // row is missing is not found at all.
            StringBuilder pStmt = new StringBuilder("select A.ID, A.NAME, A.DESCRIPTION, A.PARENTQUEUEID,")
                .append("(select sid from queue q where a.parentqueueid = q.id) as PARENTSID , A.QUEUETYPE, A.SID as QUEUEID, A.ORGANIZATIONID,")
                .append(" C.NAME as ORGANIZATIONNAME, B.SID as MEDIAID, B.NAME as MEDIANAME, B.ID as MEDIASTRID")
                .append(" from QUEUE A, MEDIA B, ORGANIZATION C")
                .append(" where A.ORGANIZATIONID = C.ID and A.MEDIAID = B.ID and A.SID=?");

            JdmoQuery jq = jdmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
            jq.setParID(1,sID);
            JdmoRowset rs = jdmo.createRowset(jq,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
            Queue queue = null;
            if(rs.next()) {
                queue = getQueue(rs);
            }
            return queue;
        } finally {
            // Runs on success and on exception, so the resources held by this Jdmo are released
            // even when the query fails.
            jdmo.cleanUp();
        }
    }


    /**
     * Returns every queue that has matching media and organization rows, with no filter and no
     * ORDER BY, so the order is whatever the database returns.
     */
    static Collection<Queue> getAllQueues() throws JdmoException {
        Jdmo jdmo = new Jdmo();
        try {
            StringBuilder pStmt = new StringBuilder("select a.SID as QUEUEID,")
                .append(" a.NAME, a.DESCRIPTION, A.PARENTQUEUEID,(select sid from queue q where a.parentqueueid = q.id) as PARENTSID , A.QUEUETYPE,")
                .append(" A.ORGANIZATIONID, c.NAME as ORGANIZATIONNAME, b.SID as MEDIAID, b.NAME as MEDIANAME,")
                .append(" B.ID as MEDIASTRID from QUEUE a, MEDIA b, ORGANIZATION c")
                .append(" where a.ORGANIZATIONID = c.ID and a.MEDIAID = b.ID");
            // getQueues runs the statement on this method's Jdmo; the finally block below still
            // owns the cleanup.
            return getQueues(jdmo,pStmt);
        } finally {
            jdmo.cleanUp();
        }
    }

    /**
     * Returns at most totalrows queues of the given media type, queue type and organizations,
     * optionally filtered by a name search string.
     */
    static List<Queue> getQueuesByOrgIdsMediaTypeAndSearchString(String searchString, ID mediaType, List<ID> orgIds, int type, ID queueId, int totalrows) throws JdmoException {
        Jdmo jdmo = new Jdmo();
        try {
            // TOP limits the row count on the database side; totalrows is appended as a number, so
            // 25 yields "select TOP 25".
            StringBuilder pStmt = new StringBuilder("select TOP ").append(totalrows).append(" a.SID as QUEUEID,")
                .append(" a.NAME, a.DESCRIPTION, A.PARENTQUEUEID,(select sid from queue q where a.parentqueueid = q.id) as PARENTSID , A.QUEUETYPE,")
                .append(" A.ORGANIZATIONID, c.NAME as ORGANIZATIONNAME, b.SID as MEDIAID, b.NAME as MEDIANAME,")
                .append(" B.ID as MEDIASTRID from QUEUE a, MEDIA b, ORGANIZATION c")
                .append(" where a.ORGANIZATIONID = c.ID and a.MEDIAID = b.ID ");

            // Filter by queue name when a search string is given
            if (searchString != null && !searchString.trim().isEmpty() ) {
                // The search text goes through JdmoUtil.formatDBString before being placed between
                // the % wildcards, which gives a contains-style match on NAME.
                pStmt.append(" and a.NAME LIKE '%").append(JdmoUtil.formatDBString(searchString)).append("%'");
            }

            // Keeps only queues of the media whose SID is mediaType, in one of orgIds, of the
            // given queue type, and not children of the queue with SID queueId. A NOT IN test on a
            // null PARENTQUEUEID is unknown in SQL, so the explicit "OR is null" keeps top-level
            // queues. The last subselect drops every top-level queue that is already attached to a
            // scheduling period through SPQUEUE and CAMPAIGN.
            pStmt.append(" and b.SID = ").append(mediaType)
                .append(" and c.ID in ").append(jdmo.createInClause(orgIds)).append(" and a.QUEUETYPE = ").append(type)
                .append(" and (a.PARENTQUEUEID not in (select ID from QUEUE where SID = ").append(queueId).append(") ")
                .append("OR a.PARENTQUEUEID is null)")
                .append(" and a.id not in (")
                .append(" select distinct qq.id")
                .append(" from CAMPAIGN cp inner join sp s on s.CAMPAIGNID = cp.ID")
                .append(" inner join SPQUEUE sq on s.ID = sq.SPID")
                .append(" inner join QUEUE qq on qq.id = sq.QUEUEID")
                .append(" where qq.PARENTQUEUEID is null)")
                .append(" ORDER BY NAME");

            // There are no bind parameters, so the plain string form of createRowset is used.
            JdmoRowset rs = jdmo.createRowset(pStmt.toString());
            List<Queue> queuesColl = new ArrayList<Queue>();
            while (rs.next()){
                queuesColl.add(QueueDAO.getQueue(rs));
            }
            return queuesColl;

        } finally {
            jdmo.cleanUp();
        }
    }

    /**
     * Returns only the queues owned directly by one organization, with no walk up or down the
     * tree; orgID must not be null because toString is called on it.
     */
    static Collection<Queue> getQueuesByOrgID(ID orgID) throws JdmoException {
        Jdmo jdmo = new Jdmo();
        try {
            StringBuilder pStmt = new StringBuilder("select a.SID as QUEUEID,")
                .append(" a.NAME, a.DESCRIPTION, A.PARENTQUEUEID,(select sid from queue q where a.parentqueueid = q.id) as PARENTSID , A.QUEUETYPE, A.ORGANIZATIONID, C.NAME as ORGANIZATIONNAME,")
                .append(" b.SID as MEDIAID, b.NAME as MEDIANAME, B.ID as MEDIASTRID")
                .append(" from QUEUE a, MEDIA b, ORGANIZATION C")
                .append(" where a.MEDIAID = b.ID and a.ORGANIZATIONID = c.ID and A.ORGANIZATIONID = ");
            pStmt.append(orgID.toString());
            return getQueues(jdmo,pStmt);
        } finally {
            jdmo.cleanUp();
        }
    }

    /**
     * Returns the queues for the given organization and for all organizations
     * above the organization
     */
    static Collection<Queue> getQueuesByRecursedOrgID(ID orgID) throws JdmoException {
        // Delegates with a null media filter, so queues of every media are collected.
        return getQueuesByRecursedOrgID(orgID, null);

    }

    /**
     * Reads the organization row to get its parent, collects queue SIDs of the organization and
     * each ancestor through recurseQueuesUP, then loads the full queues in one getQueuesByIDs
     * call. An unknown orgID leaves the list empty.
     */
    static Collection<Queue> getQueuesByRecursedOrgID(ID orgID , Collection<ID> mediaIDs) throws JdmoException {
        Jdmo jdmo = new Jdmo();
        try {
            Collection<ID> queueIds = new ArrayList<ID>();  // queue ids belonging to org

            // All organization have a parent id except root organization..
            // Retrieve Organization details and get the parent id for the organization
            StringBuilder query = new StringBuilder();
            query.append("SELECT ID, Name, ParentID")
                .append(" FROM ORGANIZATION")
                .append(" WHERE ID = ").append(JdmoUtil.asSqlLiteral(orgID));

            JdmoRowset x = jdmo.createRowset(query.toString());

            if(x.next()){
                // Taken from the database row rather than from orgID, so the recursion starts from
                // the stored value.
                ID idOrg = x.getID("ID");        // my organization id
                ID idOrgParent = x.getID("ParentID");  // parent organization id

                // - find all queues by recursively getting all queues by organizations from child to parent
                Collection<ID> qcoll = recurseQueuesUP(idOrg , idOrgParent, mediaIDs);
                queueIds.addAll(qcoll); // all queue ids
            }

            //-- to complete we must grab the set of queues which came from the recursion queueIds
            if(queueIds.isEmpty()) {
                // An empty result is an immutable empty list, not null, unlike
                // getQueuesByRecursedOrgIDDown; callers must not add to it.
                return Collections.<Queue>emptyList();
            }

            // The queues are fetched by SID in a single query, so their order follows the
            // database, not the order of the tree walk.
            return getQueuesByIDs(queueIds);
        } finally {
            jdmo.cleanUp();
        }
    }

    /**
     * Returns one page of the queues of the organization hierarchy of the given organization
     */
    static QueuePaginationData getPaginatedQueuesByRecursedOrgID(ID orgID, String sortColumn, String sortOrder, int from, int limit, boolean down,
        Collection<ID> queueTypes) throws JdmoException {
        QueuePaginationData queuePaginationData = new QueuePaginationData();
        // Need organization Id to move down on the Hierarchy
        if(orgID == null) {
            // Nothing is queried; the caller gets a fresh QueuePaginationData that this method has
            // not filled.
            return queuePaginationData;
        }
        // sortColumn should be "NAME" by defalt
        if(StringUtil.isEmpty(sortColumn)) {
            sortColumn = "NAME";
        }
        // only a plain column name may go into the ORDER BY clause
        if(!sortColumn.matches("[A-Za-z_][A-Za-z0-9_.]*")) {
            // A value such as "NAME DESC" or "NAME;1" fails the pattern and falls back to NAME,
            // while a dotted name such as TEMP.NAME passes unchanged.
            sortColumn = "NAME";
        }
        Jdmo jdmo = new Jdmo();
        try {
            List<Queue> queues = new ArrayList<Queue>();  // queues belonging to org
            // Getting the big query for organization hierarchy
            StringBuilder query = new StringBuilder(getOrganizationHierarchyQuery(down));
            // ROW_NUMBER numbers the filtered rows in the requested order and COUNT(*) OVER()
            // repeats the full row count on each row, so one query yields both the page and the
            // total. Any sortOrder other than "descending", case ignored and including null, sorts
            // ascending. DSG is the alphabetically first data source group name among the groups
            // mapped to the queue's SID; a queue with no group gets null through the left join.
            query.append("-- Doing a query on queue based on Organization heirarchy result \n")
                .append("Select * from( SELECT ROW_NUMBER() OVER (ORDER BY ")
                .append(sortColumn).append(" ").append("descending".equalsIgnoreCase(sortOrder)?"DESC":"ASC").append(" ")
                .append(") AS rownum ,TEMP.*, COUNT(*) OVER() AS total ")
                .append("FROM ( ")
                .append("SELECT a.SID AS QUEUEID ")
                .append(",a.NAME, a.DESCRIPTION, A.PARENTQUEUEID ")
                .append(",(SELECT sid FROM QUEUE q WHERE a.parentqueueid = q.id ) AS PARENTSID")
                .append(",A.QUEUETYPE, A.ORGANIZATIONID")
                .append(",c.NAME AS ORGANIZATIONNAME, b.SID AS MEDIAID")
                .append(",b.NAME AS MEDIANAME, B.ID AS MEDIASTRID, ")
                .append("CASE A.QUEUETYPE ")
                .append("when 0 then 'NORMAL' ")
                .append("when 1 then 'DISTRIBUTED' ")
                .append("when 2 then 'VIRTUAL' ")
                .append("when 3 then 'PROCESS' ")
                .append("end as TYPENAME, ")
                // Several groups can map the same queue, taking out the TOP 1 Data
                .append("e.DSG as DSG ")
                .append("FROM QUEUE a left join (select Q.ID,Q.NAME,Q.SID,TOPDSG.DATASOURCEGROUPID,TOPDSG.NAME as DSG from queue q ")
                .append("cross apply (select TOP 1 DATASOURCEGROUPid,DSG.NAME from QUEUEGROUP QG inner join DATASOURCEGROUP DSG ON DSG.ID = QG.DATASOURCEGROUPID ")
                .append("WHERE Q.SID = QG.QUEUEID ORDER BY DSG.NAME ASC) TOPDSG )")
                .append(" as e on a.SID = e.SID")
                .append(", MEDIA b, ORGANIZATION c ")
                .append(", (");

            //Down hierarchy data will be present in the Eariler ORGANIZATIONHIERARCHICYDOWN table if requested.
            if(down) {
                // UNION rather than UNION ALL drops the second copy of orgID's own row, which both
                // hierarchy CTEs contain as their anchor.
                query.append("SELECT * FROM ORGANIZATIONHIERARCHICYDOWN UNION ");
            }
            // Joining on d.ID restricts the queues to organizations in the hierarchy: orgID and
            // its ancestors, plus its descendants when down is true.
            query.append("SELECT * FROM ORGANIZATIONHIERARCHICYUP) d ")
                .append("WHERE a.ORGANIZATIONID = c.ID AND a.MEDIAID = b.ID AND a.ORGANIZATIONID = d.ID");

            // A null or empty queueTypes adds no filter, so queues of every type are paged.
            if(queueTypes != null && ! queueTypes.isEmpty()) {
                query.append(" and a.QUEUETYPE  in ").append(jdmo.createInClause(queueTypes)).append(" ");
            }

            // The bounds are inclusive row numbers starting at 1, so limit is the last row number,
            // not a page size: from=21 and limit=40 return rows 21 to 40.
            query.append(") AS TEMP) As Temp2 ")
                .append("WHERE rownum >= ? AND rownum <= ?");

            JdmoQuery jq = jdmo.createQuery(query.toString(),JdmoQuery.TYPE_PREPARED);

            // Placeholders are bound in text order: with down, the DOWN anchor comes first, then
            // the UP anchor, then the two row bounds. down=true binds orgID, orgID, from, limit to
            // positions 1 to 4; down=false binds orgID, from, limit to positions 1 to 3.
            int parameterNumber = 1;
            if (down){
                jq.setParID(parameterNumber++,orgID);
            }
            jq.setParID(parameterNumber++, orgID);
            jq.setParInt(parameterNumber++, from);
            jq.setParInt(parameterNumber++, limit);
            JdmoRowset rs = jdmo.createRowset(jq,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);

            while (rs.next()){
                // total is the same on every row, so setting it on each row is harmless. When the
                // window holds no rows, setTotal is never called, even if matching rows exist
                // outside the window.
                queuePaginationData.setTotal(rs.getInt("total"));
                queues.add(QueueDAO.getQueue(rs));
            }
            queuePaginationData.setQueues(queues);
            return queuePaginationData;
        } finally {
            jdmo.cleanUp();
        }
    }


    /**
     * Pages like getPaginatedQueuesByRecursedOrgID and uses the same inputs, defaults and
     * bindings, but its DSG column holds the distinct names of each queue's direct child queues,
     * joined with commas, instead of a data source group name.
     */
    static QueuePaginationData getPaginatedParentQueuesByRecursedOrgID(ID orgID, String sortColumn, String sortOrder, int from, int limit, boolean down,
        Collection<ID> queueTypes) throws JdmoException {
        QueuePaginationData queuePaginationData = new QueuePaginationData();
        // Need organization Id to move down on the Hierarchy
        if(orgID == null) {
            // Nothing is queried; a fresh QueuePaginationData that this method has not filled is
            // returned.
            return queuePaginationData;
        }
        // sortColumn should be "NAME" by defalt
        if(StringUtil.isEmpty(sortColumn)) {
            sortColumn = "NAME";
        }
        // only a plain column name may go into the ORDER BY clause
        if(!sortColumn.matches("[A-Za-z_][A-Za-z0-9_.]*")) {
            // Falls back to NAME for anything that is not a plain or dotted column name, such as
            // "NAME DESC".
            sortColumn = "NAME";
        }
        Jdmo jdmo = new Jdmo();
        try {
            List<Queue> queues = new ArrayList<Queue>();  // queues belonging to org
            // Getting the big query for organization hierarchy
            StringBuilder query = new StringBuilder(getOrganizationHierarchyQuery(down));

            // The leading comma adds one more CTE to the WITH list built by
            // getOrganizationHierarchyQuery. Its anchor takes every queue and its recursive step
            // repeats child queues beneath each ancestor, so the same row can appear many times;
            // the DISTINCT in the join below collapses those copies. A queue with no children
            // finds no match in the left join and gets a null DSG.
            query.append(",")
                .append("-- This will pull the Down Heirarchy Data for Organization \n")
                .append("QUEUEHIERARCHICY (ID, NAME, PARENTID)")
                .append(" AS (SELECT ID, NAME, PARENTQUEUEID ")
                .append("FROM QUEUE ")
                .append("UNION ALL ")
                .append("SELECT QUEUE.ID, QUEUE.NAME, QUEUE.PARENTQUEUEID ")
                .append("FROM QUEUE ")
                .append("INNER JOIN QUEUEHIERARCHICY ON QUEUE.PARENTQUEUEID = QUEUEHIERARCHICY.ID ")
                .append("WHERE QUEUE.PARENTQUEUEID IS NOT NULL) ")
                .append("-- Doing a query on queue based on Organization heirarchy result \n")
                .append("Select * from( SELECT ROW_NUMBER() OVER (ORDER BY ")
                .append(sortColumn).append(" ").append("descending".equalsIgnoreCase(sortOrder)?"DESC":"ASC").append(" ")
                .append(") AS rownum ,TEMP.*, COUNT(*) OVER() AS total ")
                .append("FROM ( ")
                .append("SELECT a.SID AS QUEUEID ")
                .append(",a.NAME, a.DESCRIPTION, A.PARENTQUEUEID ")
                .append(",(SELECT sid FROM QUEUE q WHERE a.parentqueueid = q.id ) AS PARENTSID")
                .append(",A.QUEUETYPE, A.ORGANIZATIONID")
                .append(",c.NAME AS ORGANIZATIONNAME, b.SID AS MEDIAID")
                .append(",b.NAME AS MEDIANAME, B.ID AS MEDIASTRID, ")
                .append("CASE A.QUEUETYPE ")
                .append("when 0 then 'NORMAL' ")
                .append("when 1 then 'DISTRIBUTED' ")
                .append("when 2 then 'VIRTUAL' ")
                .append("when 3 then 'PROCESS' ")
                .append("end as TYPENAME, ")
                // The names of the sub queues are joined into one comma separated value per parent queue
                .append("e.DSG as DSG ")
                .append("FROM QUEUE a left join (SELECT distinct r.parentid, ")
                .append("STUFF((SELECT distinct ','+ a.NAME FROM QUEUEHIERARCHICY a WHERE r.parentid = a.parentid ")
                .append("FOR xml PATH (''), TYPE) .value('.', 'VARCHAR(max)'), 1, 1, '') AS DSG ")
                .append("FROM QUEUEHIERARCHICY r)")
                .append(" as e on a.ID = e.PARENTID")
                .append(", MEDIA b, ORGANIZATION c ")
                .append(", (");

            //Down hierarchy data will be present in the Eariler ORGANIZATIONHIERARCHICYDOWN table if requested.
            if(down) {
                // UNION removes the duplicate anchor row for orgID that both hierarchy CTEs
                // return.
                query.append("SELECT * FROM ORGANIZATIONHIERARCHICYDOWN UNION ");
            }
            query.append("SELECT * FROM ORGANIZATIONHIERARCHICYUP) d ")
                .append("WHERE a.ORGANIZATIONID = c.ID AND a.MEDIAID = b.ID AND a.ORGANIZATIONID = d.ID");

            if(queueTypes != null && ! queueTypes.isEmpty()) {
                // Optional type filter; a null or empty collection leaves every queue type in.
                query.append(" and a.QUEUETYPE  in ").append(jdmo.createInClause(queueTypes)).append(" ");
            }

            // Inclusive row numbers starting at 1: from=1 and limit=10 give the first ten rows.
            query.append(") AS TEMP) As Temp2 ")
                .append("WHERE rownum >= ? AND rownum <= ?");

            JdmoQuery jq = jdmo.createQuery(query.toString(),JdmoQuery.TYPE_PREPARED);

            // QUEUEHIERARCHICY has no placeholders, so the binding order is the same as in the
            // sibling method: the DOWN anchor only when down is true, then the UP anchor, then
            // from and limit.
            int parameterNumber = 1;
            if (down){
                jq.setParID(parameterNumber++,orgID);
            }
            jq.setParID(parameterNumber++, orgID);
            jq.setParInt(parameterNumber++, from);
            jq.setParInt(parameterNumber++, limit);
            JdmoRowset rs = jdmo.createRowset(jq,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);

            while (rs.next()){
                // total is repeated on each row; an empty window leaves the total as
                // QueuePaginationData set it initially.
                queuePaginationData.setTotal(rs.getInt("total"));
                queues.add(QueueDAO.getQueue(rs));
            }
            queuePaginationData.setQueues(queues);
            return queuePaginationData;
        } finally {
            jdmo.cleanUp();
        }
    }
    /**
     * Returns only the WITH part of a statement: the CTE ORGANIZATIONHIERARCHICYUP, preceded by
     * ORGANIZATIONHIERARCHICYDOWN when down is true, each anchored on a ? meant for the
     * organization ID. Callers must append the final SELECT and bind one ? per CTE. The UP step
     * follows PARENTID upward but never adds a row with no parent or organization -3001, although
     * the anchor row itself is always returned. The DOWN step adds every descendant. The SQL
     * comments end in a newline, so the text after them is still read as SQL.
     */
    static String getOrganizationHierarchyQuery(boolean down) {
        StringBuilder query = new StringBuilder();
        query.append("WITH");
        //Up hierarchy data is always part of this query, down hierarchy data only if requested
        if(down) {
            // The DOWN CTE ends with a comma so that the UP CTE can follow in the same WITH list.
            query.append("-- This will pull the Down Heirarchy Data for Organization \n")
                .append("ORGANIZATIONHIERARCHICYDOWN (ID, NAME, PARENTID) ")
                .append("AS (SELECT ID, NAME, PARENTID ")
                .append("FROM ORGANIZATION ")
                .append("WHERE ID = ? ")
                .append("UNION ALL ")
                .append("SELECT ORGANIZATION.ID, ORGANIZATION.NAME, ORGANIZATION.PARENTID ")
                .append("FROM ORGANIZATION ")
                .append("INNER JOIN ORGANIZATIONHIERARCHICYDOWN ON ORGANIZATION.PARENTID = ORGANIZATIONHIERARCHICYDOWN.ID ")
                .append("WHERE ORGANIZATION.PARENTID IS NOT NULL), ");
        }

        // The UP recursion joins ORGANIZATION.ID to the PARENTID of rows already found, climbing
        // one level per step.
        query.append("-- This will pull the Up Heirarchy Data for Organization \n")
            .append("ORGANIZATIONHIERARCHICYUP (ID, NAME, PARENTID) ")
            .append("AS (")
            .append("SELECT ID,NAME,ParentID ")
            .append("FROM ORGANIZATION ")
            .append("WHERE ID = ? ")
            .append("UNION ALL ")
            .append("SELECT ORGANIZATION.ID, ORGANIZATION.NAME, ORGANIZATION.PARENTID ")
            .append("FROM ORGANIZATION ")
            .append("INNER JOIN ORGANIZATIONHIERARCHICYUP ON ORGANIZATION.ID = ORGANIZATIONHIERARCHICYUP.PARENTID ")
            .append("WHERE ORGANIZATION.PARENTID IS NOT NULL AND ORGANIZATION.ID != - 3001) ");

        return query.toString();
    }


    /**
     * Returns all queues under the given org id and media types
     * - includes the queues for parents
     */
    private static Collection<ID> recurseQueuesUP (ID idOrg , ID idOrgParent , Collection<ID> mediaIDs) throws JdmoException {
        Jdmo jdmo = new Jdmo();
        try {
            // Queue SIDs are gathered in walk order: this organization's first, then those of each
            // ancestor.
            Collection<ID> localQueueIds = new ArrayList<ID>();
            StringBuilder query = new StringBuilder();
            // Grab all the queues according to teh organizations
            query.append("SELECT q.SID, q.NAME")
                .append(" FROM QUEUE q")
                .append(" WHERE q.ORGANIZATIONID = ").append(idOrg);

            // mediaIDs hold MEDIA SIDs, which the subselect turns into MEDIA.ID values; a null or
            // empty collection adds no filter.
            if (mediaIDs != null && ! mediaIDs.isEmpty()) {
                query.append(" and q.MEDIAID in ( select ID from MEDIA where SID in ").append(jdmo.createInClause(mediaIDs)).append(" ) ");
            }

            JdmoRowset r = jdmo.createRowset(query.toString());
            while(r.next()) {
                localQueueIds.add(r.getID("SID"));
            }
            // The rowset is closed before the variable is reused for the parent lookup.
            r.close();

            // loop up the org tree.
            if (!idOrg.equals(idOrgParent)) {
                query = new StringBuilder();
                query.append(" SELECT ID, Name, ParentID")
                    .append(" FROM ORGANIZATION ")
                    .append(" WHERE ID = ").append(idOrgParent);

                r = jdmo.createRowset(query.toString());
                while (r.next()) {
                    ID idNextOrg = r.getID("ID");
                    ID idNextOrgParent = r.getID("ParentID");

                    // Each level opens its own Jdmo while this one is still open, so one Jdmo per
                    // tree level stays live until the recursion unwinds.
                    Collection<ID> qcoll = recurseQueuesUP(idNextOrg, idNextOrgParent  , mediaIDs);
                    localQueueIds.addAll(qcoll);
                }

                r.close();
            }
            return localQueueIds;
        } finally {
            jdmo.cleanUp();
        }
    }


    /**
     * Returns all queues below the given organization of the Medias..
     */
    static Collection<Queue> getQueuesByRecursedOrgIDDown(ID orgID) throws JdmoException {
        // Delegates with a null media filter, so queues of every media are included.
        return getQueuesByRecursedOrgIDDown(orgID, null);
    }

    /**
     * Confirms the organization exists, collects queue SIDs for it and its whole subtree through
     * recurseQueuesDOWN, then loads the queues in one getQueuesByIDs call. Unlike the upward
     * variant it returns null, not an empty list, when the organization is unknown or no queues
     * are found.
     */
    static Collection<Queue> getQueuesByRecursedOrgIDDown(ID orgID , Collection<ID> mediaIDs) throws JdmoException {

        Jdmo jdmo = new Jdmo();
        try {
            Collection<ID> queueIds = new ArrayList<ID>();    // queue ids belonging to org

            StringBuilder query = new StringBuilder();
            query.append("SELECT ID, Name, ParentID")
                .append(" FROM ORGANIZATION")
                .append(" WHERE ID = ").append(orgID);

            JdmoRowset x = jdmo.createRowset(query.toString());

            if(x.next()){
                // Only the stored ID is needed here; the parent is not used when walking down.
                ID idOrg = x.getID("ID");        // my organization id

                // - find all queues by recursively getting all queues by organizations from parent to child
                Collection<ID> qcoll = recurseQueuesDOWN(idOrg , mediaIDs);
                queueIds.addAll(qcoll);    // all queue ids
            }

            if (queueIds == null || queueIds.isEmpty()) {
                return null;
            }

            return getQueuesByIDs(queueIds);

        } finally {
            jdmo.cleanUp();
        }
    }

    /**
     * Returns the ids of the queues of the given organization and of all organizations below it
     */
    static Collection<ID> recurseQueuesDOWN(ID idOrg , Collection<ID> mediaIDs) throws JdmoException {
        Jdmo jdmo = new Jdmo();
        try {
            // The result is in depth-first order: this organization's queues first, then each
            // child subtree in turn.
            Collection<ID> localQueueIds = new ArrayList<ID>();
            StringBuilder query = new StringBuilder();
            query.append("SELECT q.SID, q.NAME")
                .append(" FROM QUEUE q")
                .append(" WHERE q.ORGANIZATIONID = ").append(idOrg);
            // Same media filter as in recurseQueuesUP: MEDIA SIDs are translated to MEDIA.ID, and
            // a null or empty collection applies no filter.
            if (mediaIDs != null && ! mediaIDs.isEmpty()) {
                query.append(" and q.MEDIAID in ( select ID from MEDIA where SID in ").append(jdmo.createInClause(mediaIDs)).append(" ) ");
            }
            JdmoRowset r = jdmo.createRowset(query.toString());
            while(r.next()) {
                localQueueIds.add(r.getID("SID"));
            }
            r.close();

            // lets look below
            query = new StringBuilder();
            // Child organizations are those whose ParentID equals idOrg; a leaf organization finds
            // no rows and ends its branch.
            query.append(" SELECT ID, Name, ParentID")
                .append(" FROM ORGANIZATION ")
                .append(" WHERE ParentID = ").append(idOrg);

            r = jdmo.createRowset(query.toString());
            while(r.next()) {
                ID idNextOrg = r.getID("ID");
                // Each child is recursed with its own Jdmo, so the number of open Jdmo objects
                // grows with the depth of the subtree.
                Collection<ID> qcoll = recurseQueuesDOWN(idNextOrg, mediaIDs);
                localQueueIds.addAll(qcoll);
            }
            r.close();
            return localQueueIds;
        } finally {
            jdmo.cleanUp();
        }
    }


    /**
     * Loads full queues for a set of queue SIDs in one statement; SIDs with no row, or whose media
     * or organization row is missing, are simply absent, and the order is the database's.
     */
    static Collection<Queue> getQueuesByIDs(Collection<? extends ID> colIDs) throws JdmoException {
        Jdmo jdmo = new Jdmo();
        try {
            StringBuilder pStmt = new StringBuilder("select a.SID as QUEUEID, a.NAME, a.DESCRIPTION, A.PARENTQUEUEID, (select sid from queue q where a.parentqueueid = q.id) as PARENTSID , A.QUEUETYPE, A.ORGANIZATIONID, c.NAME as ORGANIZATIONNAME, b.SID as MEDIAID, b.NAME as MEDIANAME, B.ID as MEDIASTRID from QUEUE a, MEDIA b, ORGANIZATION c where a.ORGANIZATIONID = c.ID and a.MEDIAID = b.ID and a.SID in ");
            pStmt.append(jdmo.createInClause(colIDs));

            return getQueues(jdmo,pStmt);
        } finally {
            jdmo.cleanUp();
        }
    }
    /**
     * Inserts a QUEUE row under a newly generated DE id and reads back the SID that the database
     * assigned. If no EDM row already has the same trimmed name, compared without regard to case,
     * it also adds linked rows to EDM, EDMDATASOURCE and EDMDATASOURCEEXT that tie the new queue's
     * DE id to a new EDM entry. Every statement runs on one Jdmo, and the primary key generators
     * use its connection. Returns the SID, or null if the new row cannot be read back.
     */
    static ID createQueue(Queue objValue) throws JdmoException {
        Jdmo jdmo = new Jdmo();
        try {
            // Generate the DE id of the new queue
            String idStr = DAOUtil.getDEID(jdmo);

            // The escaped name is used only in the literal EDM lookup below; the insert itself
            // binds the raw name.
            String escapedQueueName = JdmoUtil.formatDBString(objValue.getName());

            String pStmt1 = "insert into QUEUE (ID, NAME, DESCRIPTION, MEDIAID, QUEUETYPE, ORGANIZATIONID) values (?, ?, ?, ?, ?, ?)";

            Object[] param = new Object[6];
            param[0] = idStr;
            param[1] = objValue.getName();
            param[2] = objValue.getDescription();
            param[3] = objValue.getMediaStrID();
            param[4] = new Integer(objValue.getQueueType());
            param[5] = objValue.getOrganizationID();

            // in case it never was set or was removed this insures at least a valid org
            if (param[5] == null) {
                objValue.setOrganizationID(new ID(-3002));
                param[5] = objValue.getOrganizationID();
            }

            jdmo.executePCommand(pStmt1, param);

            // SID is not part of the insert, so it is read back by the DE id that was just
            // generated.
            StringBuilder pStmt = new StringBuilder("select SID from QUEUE where ID=?");
            JdmoQuery jq1 = jdmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
            jq1.setParString(1,idStr);

            JdmoRowset rs = jdmo.createRowset(jq1,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
            ID queueID = null;
            if(rs.next()) {
                queueID = rs.getID(1);

                // make sure the NAME does not exist in EDM already
                pStmt = new StringBuilder("SELECT * FROM EDM WHERE UPPER(RTRIM(LTRIM(NAME))) = UPPER('");
                // Both sides are trimmed and upper-cased: a queue named " Sales " matches an
                // existing EDM row named "SALES", and in that case none of the EDM rows are added.
                pStmt.append(escapedQueueName.trim()).append("')");

                rs = jdmo.createRowset(pStmt.toString(), ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

                if (!rs.next()) {

                    // add new EDM entry for Queue
                    pStmt = new StringBuilder("INSERT INTO EDM (ID, EDTID, NAME, DESCRIPTION, ");
                    pStmt.append("ISDEFAULT, CREATIONDATE, ISACTIVE, ISAUTOMAPPING) ");
                    // The new EDM row gets a fixed EDTID, a default flag of 0, active and
                    // automapping flags of 1, and the database's current time as its creation
                    // date.
                    pStmt.append("VALUES (?, -277000, ?, ?, 0, GETDATE(), 1, 1)");

                    // Get the PK Manager so we can generate the EDM ID
                    ID edmId =  JdmoPKGeneratorFactory.create("EDM", false).generate(jdmo.getConnection(), "EDM");

                    param = new Object[3];
                    param[0] = edmId.toString();
                    param[1] = objValue.getName();
                    param[2] = objValue.getDescription();

                    jdmo.executePCommand(pStmt.toString(), param);

                    // add new row in EDMDataSource for Queue
                    pStmt = new StringBuilder("INSERT INTO EDMDATASOURCE (ID, DATASOURCEID, INDATASOURCEID, EDMID) ");
                    pStmt.append("VALUES (?, null, -50000, ?)");

                    // The data source row uses a null DATASOURCEID and a fixed INDATASOURCEID, and
                    // its key becomes the EDMDATASOURCEID of the extension row.
                    ID edmDataSourceId = JdmoPKGeneratorFactory.create("EDMDATASOURCE", false).generate(jdmo.getConnection(), "EDMDATASOURCE");

                    param = new Object[2];
                    param[0] = edmDataSourceId.toString();
                    param[1] = edmId.toString();
                    jdmo.executePCommand(pStmt.toString(), param);

                    // add new row in EDMDataSourceExt for Queue
                    pStmt = new StringBuilder("INSERT INTO EDMDATASOURCEEXT (ID, EXTERNALEDMIDENT, EDMDATASOURCEID) ");
                    pStmt.append("VALUES (?, ?, ?)");

                    ID edmDataSourceExtId = JdmoPKGeneratorFactory.create("EDMDATASOURCEEXT", false).generate(jdmo.getConnection(), "EDMDATASOURCEEXT");

                    param = new Object[3];
                    param[0] = edmDataSourceExtId.toString();
                    // The external identifier is the queue's DE id, which links the EDM entry back
                    // to the new QUEUE row.
                    param[1] = idStr;
                    param[2] = edmDataSourceId.toString();
                    jdmo.executePCommand(pStmt.toString(), param);
                }
            }
            return queueID;
        } finally {
            jdmo.cleanUp();
        }
    }


    static void deleteQueues(Collection<ID> colIDs) throws JdmoException {

        // The SIDs are joined with a comma separator and passed to the stored procedure as one
        // string parameter, so the procedure does the deleting.
        String queueIds = StringUtil.join(colIDs,",");
        // This is the one method that releases its Jdmo through try-with-resources instead of
        // cleanUp in a finally block.
        try(Jdmo jdmo = new Jdmo()) {
            JdmoQuery query = jdmo.createQuery("BP_DeleteQueues", JdmoQuery.TYPE_PROCEDURE);
            query.setParString(1, queueIds);
            jdmo.execute(query);
        }
    }


    /**
     * Rewrites every column of the queue row selected by its SID, then renames the EDM entry that
     * carries the old queue name. The old name must be read before the QUEUE update: read
     * afterwards, it would already be the new name and the EDM row would not be found. The EDM
     * match is an exact comparison, and every EDM row with that old name is updated.
     */
    static void updateQueue(Queue objValue) throws JdmoException {
        Jdmo jdmo = new Jdmo();
        try {
            String oldQueueNameEscaped = JdmoUtil.formatDBString(QueueDAO.getQueueNameByID(objValue.getID()));
            String queueNameEscaped = JdmoUtil.formatDBString(objValue.getName());

            StringBuilder pStmt = new StringBuilder("update QUEUE set NAME=?, ")
                .append("DESCRIPTION=?, MEDIAID=?, PARENTQUEUEID= ?, QUEUETYPE=?, ORGANIZATIONID=? where SID=?");

            Object[] param = new Object[7];
            param[0] = objValue.getName();
            param[1] = objValue.getDescription();
            param[2] = objValue.getMediaStrID();
            // Checking for Empty entries to use null for parentid
            String parentID = objValue.getParentQueueID();
            Object jobj = new JdmoParam(null, 3);
            // A null or blank parent ID is bound through JdmoParam(null, 3) so that PARENTQUEUEID
            // becomes NULL; otherwise the string is bound unchanged.
            param[3] = (parentID  != null  &&  !parentID.trim().equals("")) ? parentID : jobj;

            param[4] = new Integer(objValue.getQueueType());
            // getOrganizationID must be non-null here because toString is called on it; unlike
            // createQueue, no default organization is filled in.
            param[5] = objValue.getOrganizationID().toString();
            param[6] = objValue.getID();

            jdmo.executePCommand(pStmt.toString(), param);

            // update name/description in EDM table
            String strQueueDesc = JdmoUtil.formatDBString(objValue.getDescription());
            pStmt = new StringBuilder("UPDATE EDM SET NAME = '");
            pStmt.append(queueNameEscaped).append("' ");
            pStmt.append(", DESCRIPTION = '");
            // When the escaped description is null, an empty description is written to EDM.
            pStmt.append(strQueueDesc != null ? strQueueDesc : "");
            pStmt.append("' ");
            pStmt.append("WHERE NAME='");
            pStmt.append(oldQueueNameEscaped).append("' ");
            jdmo.executeCommand(pStmt.toString());
        } finally {
            jdmo.cleanUp();
        }
    }


    /**
     * Returns the NAME of the queue with the given SID, or null when there is none.
     */
    static String getQueueNameByID(ID idQueue) throws JdmoException {
        Jdmo dmo = new Jdmo();
        try {
            StringBuilder pStmt = new StringBuilder("select NAME from QUEUE where SID=?");
            JdmoQuery jq = dmo.createQuery(pStmt.toString(),JdmoQuery.TYPE_PREPARED);
            jq.setParID(1,idQueue);
            JdmoRowset rs = dmo.createRowset(jq,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);

            String queueName = null;
            if(rs.next()) {
                queueName = rs.getString(1);
            }
            return queueName;
        } finally {
            dmo.cleanUp();
        }
    }


    /**
     * Exact match on NAME. Returns null when no queue has the name and throws JdmoException when
     * two or more do; the second row is read only to detect that case.
     */
    static ID getQueueIDByName(String name) throws JdmoException {
        ID queueID = null;
        Jdmo dmo = new Jdmo();
        try {
            StringBuilder pStmt = new StringBuilder("select SID from QUEUE where NAME=?");
            JdmoQuery jq = dmo.createQuery(pStmt.toString(),JdmoQuery.TYPE_PREPARED);
            jq.setParString(1,name);
            JdmoRowset rs = dmo.createRowset(jq,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);

            if(rs.next()) {
                queueID = rs.getID(1);
                if(rs.next()) {
                    throw new JdmoException("Non unique queue name; " + name);
                }
            }
        } finally {
            dmo.cleanUp();
        }
        return queueID;
    }


    /**
     * Maps each found SID to its queue name; SIDs with no queue row are absent from the map.
     */
    static HashMap<ID, String> getQueueNamesByIDs(Collection<ID> idCol) throws JdmoException {
        Jdmo dmo = new Jdmo();
        try {
            StringBuilder pStmt = new StringBuilder("select SID, NAME from QUEUE where SID in ");
            pStmt.append(dmo.createInClause(idCol));

            JdmoRowset rs = dmo.createRowset(pStmt.toString());

            HashMap<ID, String> nameMap = new HashMap<ID, String>();
            while(rs.next()) {
                nameMap.put(rs.getID(1),rs.getString(2));
            }
            return nameMap;
        } finally {
            dmo.cleanUp();
        }
    }


    /**
     * Takes DE ids (the QUEUE.ID column) rather than SIDs and returns two maps keyed by that id:
     * the first gives the name, the second the SID. Both maps end up with the same keys.
     */
    static Pair<Map<ID, String>, Map<ID, ID>> getQueueNameSIDMapsByDEIDs(Collection<ID> idCol) throws JdmoException {
        Jdmo dmo = new Jdmo();
        try {
            StringBuilder pStmt = new StringBuilder("select ID, SID, NAME from QUEUE where ID in ");
            pStmt.append(dmo.createInClause(idCol));

            JdmoRowset rs = dmo.createRowset(pStmt.toString());
            Map<ID, String> nameMap = new HashMap<ID, String>();
            Map<ID, ID> sidMap = new HashMap<ID, ID>();
            while(rs.next()) {
                nameMap.put(rs.getID(1),rs.getString(3));
                sidMap.put(rs.getID(1), rs.getID(2));
            }
            return new Pair<Map<ID, String>, Map<ID, ID>>(nameMap, sidMap);

        } finally {
            dmo.cleanUp();
        }
    }


    /**
     * Clears the parent link of each listed SID, making those queues top-level; the former parent
     * rows are not changed.
     */
    static void unLinkQueuesParents(Collection<ID> colIDs) throws JdmoException {
        Jdmo jdmo = new Jdmo();
        try {

            StringBuilder pStmt = new StringBuilder("update QUEUE set PARENTQUEUEID=NULL where SID in ");
            pStmt.append(jdmo.createInClause(colIDs));
            jdmo.executeCommand(pStmt.toString());

        } finally {
            jdmo.cleanUp();
        }
    }

    /**
     * Makes every queue in colIDs a child of the queue with SID queueID; the subselect turns that
     * SID into the ID value that PARENTQUEUEID stores. If no queue has that SID, the subselect
     * yields NULL and the listed queues lose their parent.
     */
    static void linkQueues(ID queueID, Collection<ID> colIDs) throws JdmoException {
        Jdmo jdmo = new Jdmo();
        try {
            StringBuilder pStmt = new StringBuilder("update QUEUE set PARENTQUEUEID=(select ID from QUEUE q where SID =?) ");
            pStmt.append(" where SID in ").append(jdmo.createInClause(colIDs));

            Object[] param = new Object[1];
            param[0] = queueID;
            jdmo.executePCommand(pStmt.toString(), param);

        } finally {
            jdmo.cleanUp();
        }
    }


    /**
     * Filters queues with a bit mask. Bits 0x1, 0x10, 0x100 and 0x100000 select queue types 0, 1,
     * 2 and 3 directly, and bits 0x1000 and 0x10000 select queues whose parent has type 1 or 2.
     * The selected conditions are ORed together, so 0x1001 returns type 0 queues plus every child
     * of a type 1 queue. A mask with none of these bits adds no filter and returns every queue.
     */
    static Collection<Queue> getQueuesByType(int queueTypeBitMask) throws JdmoException {
        Jdmo jdmo = new Jdmo();
        try {

            StringBuilder pStmt = new StringBuilder("select a.SID as QUEUEID, a.NAME, a.DESCRIPTION, A.PARENTQUEUEID,")
                .append("(select sid from queue q where a.parentqueueid = q.id) as PARENTSID , A.QUEUETYPE, A.ORGANIZATIONID,")
                .append(" C.NAME as ORGANIZATIONNAME, b.SID as MEDIAID, b.NAME as MEDIANAME, B.ID as MEDIASTRID")
                .append(" from QUEUE a, MEDIA b, ORGANIZATION c")
                .append(" where a.ORGANIZATIONID = c.ID and a.MEDIAID = b.ID");

            List<ID> primQueues = new ArrayList<ID>(3);
            List<ID> parentQueues = new ArrayList<ID>(2);
            if( (queueTypeBitMask & 0x1) != 0) {
                primQueues.add(new ID(0));
            }
            if( (queueTypeBitMask & 0x100000) != 0) {
                primQueues.add(new ID(3));
            }
            if( (queueTypeBitMask & 0x10) != 0) {
                primQueues.add(new ID(1));
            }
            if( (queueTypeBitMask & 0x100) != 0) {
                primQueues.add(new ID(2));
            }
            if( (queueTypeBitMask & 0x1000) != 0) {
                parentQueues.add(new ID(1));
            }
            if( (queueTypeBitMask & 0x10000) != 0) {
                parentQueues.add(new ID(2));
            }
            // Brackets the whole OR group so that it combines by AND with the join conditions
            // already in the WHERE clause.
            if(primQueues.isEmpty() == false || parentQueues.isEmpty() == false) {
                pStmt.append(" AND (");
                if(primQueues.isEmpty() == false) {
                    pStmt.append("QUEUETYPE IN ");
                    pStmt.append(jdmo.createInClause(primQueues));

                    // The parent test is ORed in only when direct types were also chosen, which
                    // keeps the bracket from starting with OR.
                    if(parentQueues.isEmpty() == false) {
                        pStmt.append(" OR (PARENTQUEUEID in (select ID from QUEUE where queuetype in ");
                        pStmt.append(jdmo.createInClause(parentQueues));
                        pStmt.append(" ))");
                    }
                } else { // Only parent queues
                    pStmt.append("PARENTQUEUEID in (select ID from QUEUE where queuetype in ");
                    pStmt.append(jdmo.createInClause(parentQueues));
                    pStmt.append(" )");
                }

                pStmt.append(" )");
            }
            return getQueues(jdmo,pStmt);
        } finally {
            jdmo.cleanUp();
        }
    }


    /**
     * Returns the full direct children of the given parent SIDs; the subselect converts those SIDs
     * to the ID values held in PARENTQUEUEID, and grandchildren are not included.
     */
    static Collection<Queue> getSubQueueus(Collection<ID> distributedQueuesIDs) throws JdmoException {
        Jdmo jdmo = new Jdmo();
        try {

            StringBuilder pStmt = new StringBuilder("select a.SID as QUEUEID, a.NAME, a.DESCRIPTION, A.PARENTQUEUEID,")
                .append("(select sid from queue q where a.parentqueueid = q.id) as PARENTSID , A.QUEUETYPE, A.ORGANIZATIONID, c.NAME as ORGANIZATIONNAME,")
                .append(" b.SID as MEDIAID, b.NAME as MEDIANAME, B.ID as MEDIASTRID")
                .append(" from QUEUE a, MEDIA b, ORGANIZATION c")
                .append(" where a.ORGANIZATIONID = c.ID and a.MEDIAID = b.ID");

            pStmt.append(" AND A.PARENTQUEUEID in (select q.ID from QUEUE q where q.SID in ");
            pStmt.append(jdmo.createInClause(distributedQueuesIDs));
            pStmt.append(")");

            return getQueues(jdmo, pStmt);

        } finally {
            jdmo.cleanUp();
        }
    }

    /**
     * Same filter as getSubQueueus but returns only the child SIDs, read as int and wrapped in new
     * ID objects.
     */
    static Collection<ID> getSubQueuesIDs(Collection<ID> queuesIDs) throws JdmoException {
        Jdmo jdmo = new Jdmo();
        try {

            StringBuilder pStmt = new StringBuilder("select a.SID as QUEUEID from QUEUE a where A.PARENTQUEUEID in (select q.ID from QUEUE q where q.SID in ");
            pStmt.append(jdmo.createInClause(queuesIDs));
            pStmt.append(")");

            // Prepared with no parameters; the SIDs are already part of the statement text.
            JdmoQuery jq = jdmo.createQuery(pStmt.toString(),JdmoQuery.TYPE_PREPARED);
            JdmoRowset rs = jdmo.createRowset(jq, ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);

            List<ID> collIDs = new ArrayList<ID>();
            while (rs.next()) {
                collIDs.add(new ID(rs.getInt("QUEUEID")));
            }

            return collIDs;
        } finally {
            jdmo.cleanUp();
        }
    }


    /**
     * Runs finished SQL on the caller's Jdmo, which the caller still owns and must clean up. The
     * SELECT must supply every column getQueue reads, and the statement is prepared but binds no
     * parameters.
     */
    private static Collection<Queue> getQueues(Jdmo jdmo,StringBuilder pStmt) throws JdmoException {
        JdmoQuery jq = jdmo.createQuery(pStmt.toString(),JdmoQuery.TYPE_PREPARED);
        JdmoRowset rs = jdmo.createRowset(jq,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
        ArrayList<Queue> queuesColl = new ArrayList<Queue>();
        while (rs.next()) {
            queuesColl.add(QueueDAO.getQueue(rs));
        }
        return queuesColl;
    }


    /**
     * Converts the scheduling period ID and the media ID to DE ids through DAOUtil.mapIDToDEID,
     * then returns the queues attached to that period in SPQUEUE, optionally limited to one media.
     * A BbmFinderException from the mapping is rethrown wrapped in a JdmoException.
     */
    public static Collection<Queue> getNonCombinedQueuesByMediaAndSP(ID mediaID, ID spID) throws JdmoException {
        Jdmo jdmo = new Jdmo();
        try {
            spID = DAOUtil.mapIDToDEID(spID, new SchedulingPeriodFieldInfo());
            mediaID = DAOUtil.mapIDToDEID(mediaID, new MediaFieldInfo());
            String query = new StringBuilder()
                .append("select a.SID as QUEUEID, a.NAME, a.DESCRIPTION, A.PARENTQUEUEID,(select sid from queue q where a.parentqueueid = q.id) as PARENTSID ,")
                .append("A.QUEUETYPE, A.ORGANIZATIONID, c.NAME as ORGANIZATIONNAME, b.SID as MEDIAID,")
                .append("b.NAME as MEDIANAME, B.ID as MEDIASTRID from QUEUE a, MEDIA b,")
                .append("ORGANIZATION c, SPQUEUE d where a.ORGANIZATIONID = c.ID and a.MEDIAID = b.ID and a.ID = d.QUEUEID and d.SPID = ")
                .append(JdmoUtil.asSqlLiteral(spID)).append(" and ")
                .append("d.QUEUEID IS NOT NULL").toString();

            // When the mapped media ID is null, the media filter is left out and queues of every
            // media are returned.
            if(mediaID != null){
                query += " and a.MEDIAID =  " + JdmoUtil.asSqlLiteral(mediaID);
            }

            StringBuilder pStmt = new StringBuilder(query);

            return getQueues(jdmo, pStmt);
        } catch (BbmFinderException e) {
            throw new JdmoException(e);
        } finally {
            jdmo.cleanUp();
        }
    }

    /**
     * Returns the distinct SIDs of queues attached through SPQUEUE to the scheduling period whose
     * SID is spID and that have a VCTQUEUECONFIGURATION used by a VCTCHAIN with ISMULTISELECT = 0.
     * The chain's target event must be 1, or 3 with collection type 3 on the chained queue's
     * configuration, and the queue itself must not appear as a chain queue in VCTCHAINQUEUE.
     */
    public static Collection<ID> getRootLinkQueueIDs(ID spID) throws JdmoException {
        Jdmo jdmo = new Jdmo();
        try {
            StringBuilder pStmt = new StringBuilder(new StringBuilder()
                .append("SELECT\tDISTINCT Q.SID ")
                .append("FROM VCTCHAIN VC, VCTCHAINQUEUE VCQ, VCTQUEUECONFIGURATION VQC, QUEUE Q, SPQUEUE SPQ, QUEUE Q2, VCTQUEUECONFIGURATION VQC2, MEDIA M, SP ")
                .append("WHERE VCQ.VCTCHAINID = VC.ID AND M.ID = Q.MEDIAID AND VQC.ID = VC.VCTQUEUECONFIGURATIONID AND VQC.QUEUEID = Q.SID AND ")
                .append("SPQ.QUEUEID = Q.ID AND SPQ.SPID = SP.ID AND SP.SID=").append(JdmoUtil.asSqlLiteral(spID)).append("AND SPQ.QUEUEID IS NOT NULL AND ISMULTISELECT = 0 AND ")
                .append("Q2.SID = VCQ.QUEUEID AND VQC2.QUEUEID = VCQ.QUEUEID ")
                .append("AND ((VC.TARGETEVENT = 1) OR ")
                .append("(VC.TARGETEVENT = 3 AND VQC2.COLLECTIONTYPE = 3)) ")
                .append("AND VQC.QUEUEID NOT IN (SELECT QUEUEID FROM VCTCHAINQUEUE)").toString());

            ArrayList<ID> queueIDs = new ArrayList<>();

            JdmoQuery jq = jdmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
            JdmoRowset rs = jdmo.createRowset(jq,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
            while(rs.next()) {
                queueIDs.add(rs.getID(1));
            }

            return queueIDs;

        } finally {
            jdmo.cleanUp();
        }
    }

    /**
     * Builds a Queue from the current row. The row must carry the aliases QUEUEID, NAME,
     * DESCRIPTION, MEDIAID, MEDIANAME, MEDIASTRID, QUEUETYPE, PARENTQUEUEID, PARENTSID,
     * ORGANIZATIONID and ORGANIZATIONNAME, which the queue SELECTs in this class provide. QUEUEID
     * and MEDIAID are read as int, and the parent is kept twice: as the raw PARENTQUEUEID value
     * and as the parent's SID.
     */
    public static Queue getQueue(JdmoRowset rs) throws JdmoException {
        Queue queue = new Queue();
        queue.setID(new ID(rs.getInt("QUEUEID")));
        queue.setName(rs.getString("NAME"));
        queue.setDescription(rs.getString("DESCRIPTION"));
        queue.setMediaID(new ID(rs.getInt("MEDIAID")));
        queue.setMediaName(rs.getString("MEDIANAME"));
        queue.setMediaStrID(rs.getString("MEDIASTRID"));
        queue.setQueueType(rs.getInt("QUEUETYPE"));
        queue.setParentQueueID(rs.getString("PARENTQUEUEID"));
        queue.setParentID(rs.getID("PARENTSID"));
        queue.setOrganizationID(rs.getID("ORGANIZATIONID"));
        queue.setOrganizationName(rs.getString("ORGANIZATIONNAME"));
        return queue;
    }

    /**
     * Matches the columns of the getSqlQueryToGet builders below: QUEUEID is the SID, ID is the DE
     * id, and MEDIAID there is QUEUE.MEDIAID, which is why it is stored as the media string ID.
     */
    public static Queue getQueueInfoForPlanner (JdmoRowset rs) throws JdmoException {
        Queue queue = new Queue();
        queue.setID(new ID(rs.getInt("QUEUEID")));
        queue.setDEID(new ID(rs.getString("ID")));
        queue.setName(rs.getString("NAME"));
        queue.setMediaStrID(rs.getString("MEDIAID"));
        queue.setOrganizationID(rs.getID("ORGANIZATIONID"));
        return queue;
    }

    /**
     * A null argument returns all queues; any other collection, including an empty one, goes to
     * getQueuesByIDs. Database errors are wrapped in BbmFinderException.
     */
    public Collection<Queue> getObjects(Collection<ID> queueIDs) throws BbmFinderException  {
        try {
            if (queueIDs == null) {
                return getAllQueues();
            } else {
                return getQueuesByIDs(queueIDs);
            }
        } catch (JdmoException e) {
            throw new BbmFinderException(e);
        }
    }

    /**
     * Returns the IDs of orgId and its ancestors, plus its descendants when down is true, using
     * the same CTEs as the paginated queries. Both anchor placeholders take orgId, so the binding
     * order cannot go wrong here.
     */
    public static List<ID> getOrganizationHierarchy(ID orgId, boolean down) throws JdmoException {
        Jdmo jdmo = new Jdmo();
        try{
            StringBuilder pStmt = new StringBuilder(getOrganizationHierarchyQuery(down));
            if (down) {
                // UNION removes the second copy of orgId's own row, which both CTEs return.
                pStmt.append("-- Doing a Union for both the Up and Down heirarchy result \n")
                    .append(" SELECT * FROM ORGANIZATIONHIERARCHICYDOWN  union ");
            }
            pStmt.append("select * from ORGANIZATIONHIERARCHICYUP");

            ArrayList<ID> orgIds = new ArrayList<>();
            JdmoQuery jq = jdmo.createQuery(pStmt.toString(),JdmoQuery.TYPE_PREPARED);
            jq.setParID(1, orgId);
            if (down) {
                jq.setParID(2, orgId);
            }
            JdmoRowset rs = jdmo.createRowset(jq,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
            while (rs.next()) {
                orgIds.add(rs.getID(1));
            }

            return orgIds;

        } finally {
            jdmo.cleanUp();
        }
    }

    /**
     * Returns, without running it, SQL for type 0 queues that have history rows in the half-open
     * window from startDate inclusive to endDate exclusive. Each queue reaches a campaign through
     * a scheduling period attached to the queue or to its parent, and the campaign's time zone is
     * mapped to a Java zone id returned as TZ. DISTINCT collapses the many history rows of one
     * queue.
     */
    public static String getSqlQueryToGetQueuesWithHistoricalDataInThePeriod(Date startDate, Date endDate){

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("SELECT DISTINCT QUEUE.SID AS QUEUEID, QUEUE.NAME, QUEUE.ID,QUEUE.ORGANIZATIONID, QUEUE.MEDIAID,");
        stringBuffer.append(" TIMEZONEMAP.JAVATZIDENT TZ \n");
        stringBuffer.append("FROM QUEUEHISTORYTIMESERIES, QUEUE, TIMEZONE, TIMEZONEMAP, CAMPAIGN, SP, SPQUEUE \n");
        stringBuffer.append("WHERE QUEUEHISTORYTIMESERIES.QUEUEID=QUEUE.ID AND \n");
        stringBuffer.append("(SPQUEUE.QUEUEID = QUEUE.ID OR SPQUEUE.QUEUEID = QUEUE.PARENTQUEUEID) AND \n");
        stringBuffer.append(" SP.ID = SPQUEUE.SPID AND \n");
        stringBuffer.append(" CAMPAIGN.ID = SP.CAMPAIGNID AND \n");
        stringBuffer.append(" CAMPAIGN.TIMEZONEID = TIMEZONE.ID AND \n");
        stringBuffer.append(" TIMEZONE.STANDARDNAME = TIMEZONEMAP.WINTZSTDNAME AND \n");
        stringBuffer.append(" QUEUE.QUEUETYPE = 0 AND \n");
        stringBuffer.append(" QUEUEHISTORYTIMESERIES.TIME >=");
        // asSqlLiteral writes the date literal straight into the buffer rather than returning it.
        JdmoUtil.asSqlLiteral(startDate, stringBuffer);
        stringBuffer.append("AND QUEUEHISTORYTIMESERIES.TIME <");
        JdmoUtil.asSqlLiteral(endDate, stringBuffer);

        return stringBuffer.toString();
    }

    /**
     * SQL text for type 0 queues that have any history row at all, with no time window. GROUP BY
     * collapses the duplicates produced by the SPQUEUE and campaign joins, but a queue reached
     * through campaigns in different time zones still gives one row per zone; rows are ordered by
     * name.
     */
    public static StringBuilder getSqlQueryToGetQueuesForImport() {

        StringBuilder pStmt = new StringBuilder();
        pStmt.append("SELECT QUEUE.SID AS QUEUEID, QUEUE.NAME, QUEUE.ID,QUEUE.ORGANIZATIONID, QUEUE.MEDIAID, TIMEZONEMAP.JAVATZIDENT TZ \n");
        pStmt.append("FROM QUEUE, TIMEZONE, TIMEZONEMAP, CAMPAIGN, SP, SPQUEUE  \n");
        pStmt.append("WHERE QUEUE.ID in (SELECT DISTINCT QUEUEID from QUEUEHISTORYTIMESERIES) AND \n");
        pStmt.append("(SPQUEUE.QUEUEID = QUEUE.ID OR SPQUEUE.QUEUEID = QUEUE.PARENTQUEUEID) AND  \n");
        pStmt.append(" SP.ID = SPQUEUE.SPID AND  \n");
        pStmt.append("CAMPAIGN.ID = SP.CAMPAIGNID AND \n");
        pStmt.append("CAMPAIGN.TIMEZONEID = TIMEZONE.ID AND  \n");
        pStmt.append("TIMEZONEMAP.WINTZSTDNAME = TIMEZONE.STANDARDNAME AND  \n");
        pStmt.append("QUEUE.QUEUETYPE = 0 \n");
        pStmt.append("GROUP BY QUEUE.SID, QUEUE.NAME,QUEUE.ID,QUEUE.MEDIAID,TIMEZONEMAP.JAVATZIDENT,QUEUE.ORGANIZATIONID ORDER BY QUEUE.NAME");

        return pStmt;
    }

    /**
     * Like the import query, but it joins history rows directly and accepts type 2 queues as well
     * as type 0; GROUP BY removes the duplicates that the history join creates.
     */
    public static StringBuilder getSqlQueryToGetQueuesForLongtermForecast() {

        StringBuilder pStmt = new StringBuilder();
        pStmt.append("SELECT QUEUE.SID AS QUEUEID, QUEUE.NAME, QUEUE.ID,QUEUE.ORGANIZATIONID, QUEUE.MEDIAID, TIMEZONEMAP.JAVATZIDENT as TZ \n");
        pStmt.append("FROM QUEUEHISTORYTIMESERIES, QUEUE, TIMEZONE, TIMEZONEMAP, CAMPAIGN, SP, SPQUEUE  \n");
        pStmt.append("WHERE QUEUEHISTORYTIMESERIES.QUEUEID=QUEUE.ID AND \n");
        pStmt.append("(SPQUEUE.QUEUEID = QUEUE.ID OR SPQUEUE.QUEUEID = QUEUE.PARENTQUEUEID) AND  \n");
        pStmt.append("SP.ID = SPQUEUE.SPID AND  \n");
        pStmt.append("CAMPAIGN.ID = SP.CAMPAIGNID AND \n");
        pStmt.append("CAMPAIGN.TIMEZONEID = TIMEZONE.ID AND  \n");
        pStmt.append("TIMEZONEMAP.WINTZSTDNAME = TIMEZONE.STANDARDNAME AND  \n");
        pStmt.append("(QUEUE.QUEUETYPE = 0 OR QUEUE.QUEUETYPE = 2)\n");
        pStmt.append("GROUP BY QUEUE.SID, QUEUE.NAME,QUEUE.ID,QUEUE.MEDIAID,TIMEZONEMAP.JAVATZIDENT,QUEUE.ORGANIZATIONID ORDER BY QUEUE.NAME");

        return pStmt;
    }

    /**
     * Has no history or queue type condition: it returns each queue linked to a scheduling period,
     * directly or through its parent, once per campaign time zone, ordered by name.
     */
    public static StringBuilder getSqlQueryToGetQueueForExport() {

        return new StringBuilder("SELECT QUEUE.SID AS QUEUEID, QUEUE.NAME, QUEUE.ID, QUEUE.ORGANIZATIONID, QUEUE.MEDIAID, TIMEZONEMAP.JAVATZIDENT as TZ  \n" +
            "FROM QUEUE, TIMEZONE, TIMEZONEMAP, CAMPAIGN, SP, SPQUEUE \n" +
            "WHERE (SPQUEUE.QUEUEID = QUEUE.ID OR SPQUEUE.QUEUEID = QUEUE.PARENTQUEUEID) AND  \n" +
            "SP.ID = SPQUEUE.SPID AND  \n" +
            "CAMPAIGN.ID = SP.CAMPAIGNID AND  \n" +
            "CAMPAIGN.TIMEZONEID = TIMEZONE.ID AND \n" +
            "TIMEZONEMAP.WINTZSTDNAME = Timezone.STANDARDNAME \n" +
            "GROUP BY  QUEUE.SID, QUEUE.NAME,QUEUE.ID,QUEUE.MEDIAID, TIMEZONEMAP.JAVATZIDENT, QUEUE.ORGANIZATIONID ORDER BY QUEUE.NAME\n");
    }
}
