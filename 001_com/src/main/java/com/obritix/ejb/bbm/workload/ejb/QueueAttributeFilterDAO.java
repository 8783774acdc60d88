/*
 * Finds the queues that satisfy a saved queue attribute filter, and lists the filters and filter
 * names that users can see. getQueues builds one SQL string. It always reads QUEUE, adds optional
 * joins for a campaign or SP, for media and for each attribute kind whose collection on the filter
 * is non-empty, and then limits the rows to the selected organizations plus their parents. When
 * the filter asks for root queues only, it also keeps just the rows found in a set that
 * getRootLinkedAndNonLinkedQueueIDs computes beforehand. Instance methods run on the inherited
 * m_dmo, while the two static helpers open their own Jdmo and clean it up in finally.
 */
package com.obritix.ejb.bbm.workload.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoConnection;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilter;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilterFieldInfo;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilterSelectedOrganization;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class QueueAttributeFilterDAO extends DAOBase{
    /**
     * One FieldInfo is created per class and shared by every instance; getFieldInfo hands it to
     * DAOBase.
     */
    private static FieldInfo m_fieldInfo = new QueueAttributeFilterFieldInfo();

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public QueueAttributeFilterDAO() {
        super();
    }

    public QueueAttributeFilterDAO(Jdmo dmo) {
        super(dmo);
    }

    @Override
    protected ValueObjectBase createValueObject() {
        return new QueueAttributeFilter();
    }

    /**
     * Returns the SIDs of matching queues, which may be an empty list. A null filter, a filter
     * without an ID, or a filter with no selected organizations is rejected. Both checks throw
     * inside the outer try, so callers receive those exceptions wrapped again in a second
     * BbmFinderException.
     */
    public Collection<ID> getQueues(QueueAttributeFilter filter, ID campaignID, ID spID) throws BbmFinderException {
        try{
            if (filter == null || filter.getID() == null) {
                throw new BbmFinderException(new NullPointerException("Filter object is not defined correctly"));
            }

            if(filter.getSelectedOrgs() == null || filter.getSelectedOrgs().isEmpty()) {
                throw new BbmFinderException(new NullPointerException("No Organizations found in the selected filter"));
            }

            ID filterID = filter.getID();
            // The connection comes from m_dmo and is not closed here; only the statement and
            // result set below are closed, by try-with-resources.
            JdmoConnection conn = m_dmo.getConnection();
            StringBuilder queryString = new StringBuilder();

            ArrayList<ID> orgIDs = new ArrayList<>();

            // Each selected-organization entry contributes the ID returned by its
            // getQueueAttributeID.
            for (QueueAttributeFilterSelectedOrganization queueAttributeFilterSelectedOrganization : filter.getSelectedOrgs()) {
                orgIDs.add(queueAttributeFilterSelectedOrganization.getQueueAttributeID());
            }

            // The collection returned for the parents is extended in place with the selected IDs.
            // A queue therefore passes the final WHERE if it belongs to a selected organization or
            // to one that getOrganizationsParentsByIDs returns for them.
            Collection allOrgsAndParentsToFilter = BbmManagerFactory.getWorkResourceManager().getOrganizationsParentsByIDs(orgIDs);
            allOrgsAndParentsToFilter.addAll(orgIDs);

            Collection<ID> rootQueueIDs = null;

            // With an SP, root queues are drawn from the organizations linked to that SP plus
            // their parents, not from the filter's organizations. Without an SP, the filter's
            // expanded set is used. When the flag is off, rootQueueIDs stays null and is never
            // read.
            if(filter.isShowRootQueuesOnly() && spID != null) {
                Collection spOrgIDs = WfmManagerFactory.getCampaignManager().getLinkedOrgsforSP(spID);
                Collection parentOrgs = BbmManagerFactory.getWorkResourceManager().getOrganizationsParentsByIDs(spOrgIDs);
                parentOrgs.addAll(spOrgIDs);

                rootQueueIDs = getRootLinkedAndNonLinkedQueueIDs(parentOrgs);
            } else if(filter.isShowRootQueuesOnly()) {
                rootQueueIDs = getRootLinkedAndNonLinkedQueueIDs(allOrgsAndParentsToFilter);
            }

            queryString.append("SELECT DISTINCT Q.SID FROM QUEUE Q ");


            // The campaign join applies only when no SP is given; if both are given, the SP join
            // wins and campaignID is ignored. Both joins alias SPQUEUE as SPQ, so they must stay
            // mutually exclusive.
            if(campaignID != null && spID == null) {
                queryString.append(" INNER JOIN SPQUEUE SPQ ON Q.ID = SPQ.QUEUEID ")
                        .append("INNER JOIN SP ON SP.ID = SPQ.SPID INNER JOIN CAMPAIGN C ")
                        .append("ON SP.CAMPAIGNID = C.ID AND C.SID = ").append(campaignID);
            }

            if(spID != null) {
                queryString.append(" INNER JOIN SPQUEUE SPQ ON Q.ID = SPQ.QUEUEID AND SPID IN ")
                        .append("(SELECT ID FROM SP WHERE SID = ").append(spID).append(")");
            }

            // The filter's in-memory lists only decide whether a join is added. The values
            // actually matched come from the rows stored under filterID, so the stored rows, not
            // the lists, decide which queues match.
            if(filter.getSelectedMedia() != null && !filter.getSelectedMedia().isEmpty()){
                queryString.append(" INNER JOIN  QUEUEATTRIBFILTERMEDIA SM ON Q.MEDIAID = SM.MEDIAID")
                        .append(" AND SM.QUEUEATTRIBUTEFILTERID = ").append(filterID);
            }

            // A queue passes when its count of text values containing a selected value equals the
            // number of selected text rows for the filter. Example: with two selected values, a
            // queue whose attributes contain both gives 2 = 2 and is kept, while a queue matching
            // only one gives 1 and is dropped. The '+' builds the LIKE pattern around each
            // selected value.
            if(filter.getTextValues() != null && !filter.getTextValues().isEmpty()){
                queryString.append(" INNER JOIN QUEUEATTRIBUTEPAIRVALUETEXT PTEXT ON PTEXT.QUEUEID = Q.SID");
                queryString.append(" AND PTEXT.QUEUEID in (SELECT PTEXT1.QUEUEID FROM QUEUEATTRIBUTEPAIRVALUETEXT PTEXT1 ");
                queryString.append(" INNER JOIN QUEUEATTRIBFILTERSELTEXT STEXT ON PTEXT1.VALUE LIKE '%' + STEXT.SELECTEDVALUE + '%'");
                queryString.append(" AND PTEXT1.QUEUEATTRIBUTEID = STEXT.QUEUEATTRIBUTEID");
                queryString.append(" AND STEXT.QUEUEATTRIBUTEFILTERID = ").append(filterID);
                queryString.append(" GROUP BY PTEXT1.QUEUEID HAVING COUNT(PTEXT1.ID) ")
                        .append("= (select COUNT(ID) From QUEUEATTRIBFILTERSELTEXT where QUEUEATTRIBUTEFILTERID = ").append(filterID).append(" ))");
            }
            // The counting rule matches the text join, but each value must lie inclusively between
            // the selected start and end.
            if (filter.getNumericValues() != null && !filter.getNumericValues().isEmpty()) {
                queryString.append(" INNER JOIN QUEUEATTRIBUTEPAIRVALUENUM PNUMERIC ON PNUMERIC.QUEUEID = Q.SID ");
                queryString.append(" AND PNUMERIC.QUEUEID IN (SELECT PNUMERIC1.QUEUEID FROM QUEUEATTRIBUTEPAIRVALUENUM PNUMERIC1");
                queryString.append(" INNER JOIN QUEUEATTRIBFILTERSELNUMERIC SNUMERIC ON PNUMERIC1.VALUE BETWEEN ");
                queryString.append("SNUMERIC.SELECTEDVALUESTART AND SNUMERIC.SELECTEDVALUEEND");
                queryString.append(" AND PNUMERIC1.QUEUEATTRIBUTEID = SNUMERIC.QUEUEATTRIBUTEID");
                queryString.append(" AND SNUMERIC.QUEUEATTRIBUTEFILTERID = ").append(filterID);
                queryString.append(" GROUP BY PNUMERIC1.QUEUEID HAVING COUNT(PNUMERIC1.ID) ")
                        .append("= (SELECT COUNT(ID) FROM QUEUEATTRIBFILTERSELNUMERIC WHERE QUEUEATTRIBUTEFILTERID = ").append(filterID).append(" ))");
            }

            // The counting rule matches the numeric join, applied to date values and the selected
            // date ranges.
            if (filter.getDateValues() != null && !filter.getDateValues().isEmpty()) {
                queryString.append(" INNER JOIN QUEUEATTRIBUTEPAIRVALUEDATE PDATE ON PDATE.QUEUEID = Q.SID");
                queryString.append(" AND PDATE.QUEUEID IN (SELECT PDATE1.QUEUEID FROM QUEUEATTRIBUTEPAIRVALUEDATE PDATE1");
                queryString.append(" INNER JOIN QUEUEATTRIBFILTERSELDATE SDATE ON PDATE1.VALUE BETWEEN ");
                queryString.append("SDATE.SELECTEDVALUESTART AND SDATE.SELECTEDVALUEEND");
                queryString.append(" AND PDATE1.QUEUEATTRIBUTEID = SDATE.QUEUEATTRIBUTEID ");
                queryString.append(" AND SDATE.QUEUEATTRIBUTEFILTERID = ").append(filterID);
                queryString.append(" GROUP BY PDATE1.QUEUEID HAVING COUNT(PDATE1.ID) ")
                        .append("= (SELECT COUNT(ID) FROM QUEUEATTRIBFILTERSELDATE WHERE QUEUEATTRIBUTEFILTERID = ").append(filterID).append(" ))");
            }

            // The counting rule uses exact equality here. Inside the parentheses, the alias PDD
            // names the subquery's own table instance, not the outer join.
            if(filter.getDropDownValues() != null && !filter.getDropDownValues().isEmpty()) {
                queryString.append(" INNER JOIN QUEUEATTRIBUTEPAIRVALUEDD PDD ON PDD.QUEUEID = Q.SID ");
                queryString.append(" AND PDD.QUEUEID IN (");
                queryString.append(" SELECT PDD.QUEUEID FROM QUEUEATTRIBUTEPAIRVALUEDD PDD ");
                queryString.append(" INNER JOIN QUEUEATTRIBFILTERSELDD SDD on SDD.QUEUEATTRIBUTEID = PDD.QUEUEATTRIBUTEID");
                queryString.append(" AND PDD.VALUE = SDD.SELECTEDVALUE ");
                queryString.append(" WHERE SDD.QUEUEATTRIBUTEFILTERID = ").append(filterID);
                queryString.append(" GROUP by PDD.QUEUEID");
                queryString.append(" HAVING COUNT(PDD.ID) = (select COUNT(ID) From QUEUEATTRIBFILTERSELDD ")
                        .append("where QUEUEATTRIBUTEFILTERID = ").append(filterID).append(" ))");
            }

            // Boolean selections use a plain join with no count check, so a queue qualifies once
            // any of its boolean values matches a selected row. DISTINCT collapses the extra rows
            // this produces.
            if (filter.getBooleanValues() != null && !filter.getBooleanValues().isEmpty()) {
                queryString.append(" INNER JOIN QUEUEATTRIBPAIRVALUEBOOL PBOOL ON PBOOL.QUEUEID = Q.SID");
                queryString.append(" INNER JOIN QUEUEATTRIBFILTERSELBOOL SBOOL ON PBOOL.VALUE = SBOOL.SELECTEDVALUE ")
                        .append("AND PBOOL.QUEUEATTRIBUTEID = SBOOL.QUEUEATTRIBUTEID ")
                        .append("AND SBOOL.QUEUEATTRIBUTEFILTERID = ").append(filterID);
            }


            // Every join is appended before this single WHERE, so any new join must be added above
            // it.
            queryString.append(" WHERE Q.ORGANIZATIONID IN ")
                    .append(m_dmo.createInClause(allOrgsAndParentsToFilter));

            try (PreparedStatement pstmt = conn.prepareStatement(queryString.toString());
                 ResultSet r = pstmt.executeQuery()) {
            Collection<ID> queueIDs = new ArrayList<ID>();
            while(r.next()) {

                ID qID = new ID(r.getInt(1));

                // Root filtering happens here rather than in SQL. contains relies on ID.equals
                // between the ID built from the int column and the IDs read by the helper.
                if(filter.isShowRootQueuesOnly()) {
                    if(rootQueueIDs != null && rootQueueIDs.contains(qID)){
                        queueIDs.add(qID);
                    }
                } else {
                    queueIDs.add(qID);
                }
            }

            return queueIDs;
            }
        } catch(Exception e) {
            // Any exception, including SQL errors and the validation exceptions above, is printed
            // and then wrapped.
            e.printStackTrace();
            throw new BbmFinderException(e);
        }
    }

    /**
     * Returns filters that are public or owned by userID and whose selected organizations all lie
     * in orgIDsInScope. A null user or an empty scope returns an empty list without querying.
     * Example: a filter on orgs A and B with scope {A, B, C} has REC 2, equal to its total of 2,
     * and is kept; with scope {A}, REC is 1 and the filter is dropped. A filter with no selected
     * organizations never appears in X, so it is never returned.
     */
    public Collection getQueueAttributeFiltersForUser(ID userID, Collection orgIDsInScope) throws BbmFinderException {
        if(userID != null) {

            if(orgIDsInScope == null || orgIDsInScope.isEmpty()) {
                return Collections.emptyList();
            }

            StringBuilder query = new StringBuilder("");
            // This try is required because createInClause declares JdmoException.
            try {

                //Query to get only those filters, which match exactly the org ids in scope and is public or owned by person.
                query.append(" SELECT DISTINCT ID, NAME, ISPUBLIC, USERID, SHOWROOTQUEUESONLY FROM QUEUEATTRIBUTEFILTER, ")
                    .append(" (SELECT QUEUEATTRIBUTEFILTERID NFID, COUNT(*) AS REC FROM QUEUEATTRIBFILTERSELORGS")
                    .append(" WHERE ORGANIZATIONID IN ").append(m_dmo.createInClause(orgIDsInScope))
                    .append(" GROUP BY QUEUEATTRIBUTEFILTERID) X")
                    .append(" WHERE (X.NFID = ID AND REC = ")
                    .append("(SELECT COUNT(*) FROM QUEUEATTRIBFILTERSELORGS WHERE QUEUEATTRIBUTEFILTERID = X.NFID))")
                    .append(" AND (ISPUBLIC = 1 OR USERID = ").append(userID.toString()).append(") ORDER BY NAME");

            } catch (JdmoException e1) {
                e1.printStackTrace();
                throw new BbmFinderException(e1);
            }

            ArrayList<QueueAttributeFilter> filters = new ArrayList<QueueAttributeFilter>();

            JdmoRowset r;
            try {
                r = m_dmo.createRowset(query.toString());

                while (r.next()) {
                    // Only the five selected columns are set. Selected organizations, media and
                    // values are not loaded, so these objects lack the selections that getQueues
                    // reads.
                    QueueAttributeFilter filter = new QueueAttributeFilter();
                    filter.setID(r.getID("ID"));
                    filter.setName(r.getString("NAME"));
                    filter.setUserID(r.getID("USERID"));
                    filter.setIsPublic(r.getBoolean("ISPUBLIC"));
                    filter.setIsShowRootQueuesOnly(r.getBoolean("SHOWROOTQUEUESONLY"));
                    filters.add(filter);
                }
                return filters;
            } catch (JdmoException e) {
                e.printStackTrace();
                throw new BbmFinderException(e);
            }
        }
        return Collections.emptyList();
    }

    /**
     * Returns the name of every filter in no specified order, duplicates included, whatever the
     * owner or public flag.
     */
    public Collection<String> getQueueAttributeFilterNames() throws BbmFinderException {
        ArrayList<String> filterNames = new ArrayList<String>();
        StringBuilder query = new StringBuilder("");

        query.append("SELECT NAME FROM QUEUEATTRIBUTEFILTER");
        JdmoRowset r;
        try {
            r = m_dmo.createRowset(query.toString());

            while (r.next()) {
                filterNames.add(r.getString("NAME"));
            }
            return filterNames;
        } catch (JdmoException e) {
            e.printStackTrace();
            throw new BbmFinderException(e);
        }
    }

    /**
     * Returns distinct SIDs of queues that belong to the given organizations, have ISMULTISELECT =
     * 0 and a media row, and are a chain's configured queue without appearing as a queue of any
     * chain. The chain must have target event 1, or target event 3 with its chain queue's
     * configuration of collection type 3. Organization IDs are read through getQueueAttributeID,
     * as in getQueues.
     */
    public static Collection<ID> getRootLinkQueueIDs(Collection<QueueAttributeFilterSelectedOrganization> organizationID) throws JdmoException {
        // A private Jdmo lets this static method run without a DAO instance, and cleanUp in
        // finally releases it on both success and failure.
        Jdmo jdmo = new Jdmo();
        String pStmt;

        try
        {
            ArrayList<ID> orgIDs = new ArrayList<ID>();
            for (QueueAttributeFilterSelectedOrganization anOrganizationID : organizationID) {
                orgIDs.add(anOrganizationID.getQueueAttributeID());
            }

            pStmt = "SELECT\tDISTINCT Q.SID "
                    +"FROM VCTCHAIN VC, VCTCHAINQUEUE VCQ, VCTQUEUECONFIGURATION VQC, QUEUE Q, QUEUE Q2, "
                    + " VCTQUEUECONFIGURATION VQC2, MEDIA M "
                    +"WHERE VCQ.VCTCHAINID = VC.ID AND M.ID = Q.MEDIAID "
                    +"AND VQC.ID = VC.VCTQUEUECONFIGURATIONID AND VQC.QUEUEID = Q.SID " +
                    " AND Q.ORGANIZATIONID IN " + jdmo.createInClause(orgIDs) + " AND ISMULTISELECT = 0 "
                    +"AND Q2.SID = VCQ.QUEUEID AND VQC2.QUEUEID = VCQ.QUEUEID "
                    +"AND ((VC.TARGETEVENT = 1) OR "
                    +"(VC.TARGETEVENT = 3 AND VQC2.COLLECTIONTYPE = 3)) "
                    +"AND VQC.QUEUEID NOT IN (SELECT QUEUEID FROM VCTCHAINQUEUE) ";

            ArrayList<ID> queueIDs = new ArrayList<ID>();

            JdmoQuery jq = jdmo.createQuery(pStmt, JdmoQuery.TYPE_PREPARED);
            JdmoRowset rs = jdmo.createRowset(jq, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            while (rs.next())
            {
                ID queueID = rs.getID(1);
                queueIDs.add(queueID);
            }
            return queueIDs;
        }
        finally
        {
            jdmo.cleanUp();
        }
    }

    /**
     * Returns SIDs of queues in the given organizations that are not listed in VCTCHAINQUEUE;
     * getQueues treats these as root queues. Unlike getRootLinkQueueIDs, it takes plain IDs and
     * adds no chain or media conditions, so queues with no chain at all are included.
     */
    public static Collection getRootLinkedAndNonLinkedQueueIDs(Collection orgIDs) throws JdmoException {
        Jdmo jdmo = new Jdmo();
        String pStmt = "";

        try {

            pStmt = "SELECT SID FROM QUEUE Q WHERE Q.ORGANIZATIONID IN " + jdmo.createInClause(orgIDs) +
                   " AND Q.SID NOT IN (SELECT QUEUEID FROM VCTCHAINQUEUE)";

            ArrayList<ID> queueIDs = new ArrayList<ID>();

            JdmoQuery jq = jdmo.createQuery(pStmt, JdmoQuery.TYPE_PREPARED);
            JdmoRowset rs = jdmo.createRowset(jq, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

            while (rs.next()) {
                ID queueID = rs.getID(1);
                queueIDs.add(queueID);
            }
            return queueIDs;
        }
        finally {
            jdmo.cleanUp();
        }
    }

}
