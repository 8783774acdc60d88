/*
 * Reads ORGANIZATIONDAY rows that overlap a time window, of one of two kinds: days of
 * organizations a work resource belongs to, or days reached through the SP tables. The public
 * methods choose the kind with a boolean flag. The per-work-resource path runs joined SQL through
 * a rowset and buckets OrganizationDay objects by work resource ID. getSPDays instead hands a
 * where clause to the inherited getObjects.
 */
package com.obritix.ejb.bbm.rtaamanager.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.rtaamanager.model.OrganizationDay;
import com.obritix.ejb.bbm.rtaamanager.model.OrganizationDayFieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

public class OrganizationDayDAO extends DAOBase {
    private static FieldInfo m_fieldInfo = new OrganizationDayFieldInfo();

    public OrganizationDayDAO(Jdmo dmo) {
        super(dmo);
    }

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    protected ValueObjectBase createValueObject() {
        return new OrganizationDay();
    }

    public Collection getSPDays(Date start, Date end) throws com.obritix.ejb.bbm.base.BbmFinderException {
        return getDays(start, end, false);
    }

    public HashMap getSPDaysPerWorkResource(Collection colEmployeeIDs, Date start, Date end) throws JdmoException {
        return getDaysPerWorkResource(colEmployeeIDs, start, end, false);
    }

    public HashMap getOrgDaysPerWorkResource(Collection colEmployeeIDs, Date start, Date end)
        throws JdmoException {
        return getDaysPerWorkResource(colEmployeeIDs, start, end, true);
    }

    /**
     * A day is kept when it starts before end and ends after start, so a day touching the window
     * only at an edge is left out. For a window of 08:00-16:00, a day starting at 16:00 is
     * excluded.
     */
    private HashMap getDaysPerWorkResource(Collection colEmployeeIDs, Date start, Date end, boolean isOrgDay)
        throws JdmoException {
        HashMap map = new HashMap();
        StringBuffer sb = new StringBuffer(200);
        String startDBString = "'" + JdmoUtil.formatDBString(start) + "'";
        String endDBString = "'" + JdmoUtil.formatDBString(end) + "'";

        // Membership is tested on the day's start only: the membership must begin at or before the
        // day's start and either end after it or have no end.
        if (isOrgDay) {
            sb.append(
                " select WORKRESOURCEORGANIZATION.WORKRESOURCEID , ORGANIZATIONDAY.ID, ORGANIZATIONDAY.ORGANIZATIONID, ORGANIZATIONDAY.STARTTIME, ORGANIZATIONDAY.ENDTIME")
                .append(
                "\tfrom ORGANIZATIONDAY")
                .append("\tjoin WORKRESOURCEORGANIZATION")
                .append(
                "\ton ORGANIZATIONDAY.ORGANIZATIONID = WORKRESOURCEORGANIZATION.ORGANIZATIONID")
                .append(
                " and WORKRESOURCEORGANIZATION.STARTTIME <= ORGANIZATIONDAY.STARTTIME")
                .append(
                " and (ORGANIZATIONDAY.STARTTIME < WORKRESOURCEORGANIZATION.ENDTIME or WORKRESOURCEORGANIZATION.ENDTIME is null)")
                .append(
                " where WORKRESOURCEORGANIZATION.WORKRESOURCEID IN ")
                .append(m_dmo.createInClause(colEmployeeIDs))
                .append(
                " and ORGANIZATIONDAY.STARTTIME <  ").append(endDBString)
                .append(
                " AND ORGANIZATIONDAY.ENDTIME > ")
                .append(startDBString);
        } else {
            // The SP path joins ORGANIZATIONDAY.SPID to SP.SID and SP.ID to SPWORKRESOURCE.SPID,
            // with no date limits on the SPWORKRESOURCE link.
            sb.append(
                " select SPWORKRESOURCE.WORKRESOURCEID, ORGANIZATIONDAY.ID, ORGANIZATIONDAY.SPID, ORGANIZATIONDAY.STARTTIME, ORGANIZATIONDAY.ENDTIME")
                .append(
                " from ORGANIZATIONDAY").append(" join SP").append(
                " on SP.SID = ORGANIZATIONDAY.SPID")
                .append(" join SPWORKRESOURCE").append(
                " on SPWORKRESOURCE.SPID = SP.ID")
                .append(" where SPWORKRESOURCE.WORKRESOURCEID IN ")
                .append(m_dmo.createInClause(colEmployeeIDs))
                .append(
                " and ORGANIZATIONDAY.STARTTIME <  ").append(endDBString)
                .append(
                " AND ORGANIZATIONDAY.ENDTIME > ")
                .append(startDBString);
        }

        JdmoRowset rs = m_dmo.createRowset(sb.toString());

        ID workresourceID = null;
        ArrayList list = null;

        // Column 1 is the work resource, columns 2 and 3 are the day ID and its organization or
        // SPID, and columns 4 and 5 are the times. A day shared by several resources is added
        // under each, and resources without rows are absent from the map.
        while (rs.next()) {
            workresourceID = rs.getID(1);
            list = (ArrayList)map.get(workresourceID);

            if (list == null) {
                list = new ArrayList();
                map.put(workresourceID, list);
            }

            list.add(new OrganizationDay(rs.getID (2), rs.getID (3),
                    rs.getTimestamp(4), rs.getTimestamp(5), isOrgDay));
        }

        return map;
    }

    /**
     * A null start or end drops that bound, so with both null every day of the chosen kind is
     * returned.
     */
    private Collection getDays(Date start, Date end, boolean isOrgDay) throws com.obritix.ejb.bbm.base.BbmFinderException {
        StringBuffer sb = new StringBuffer(200);

        if (isOrgDay) {
            sb.append(" ORGANIZATIONID IS NOT NULL ");
        } else {
            sb.append(" SPID IS NOT NULL ");
        }

        // Both bounds are strict, so days that only touch the window at an edge are excluded.
        if (start != null) {
            sb.append (" AND ENDTIME > '").append(JdmoUtil.formatDBString(start)).append("'");
        }

        if (end != null) {
            sb.append (" AND STARTTIME < '").append(JdmoUtil.formatDBString(end)).append("'");
        }

        return getObjects(sb.toString());
    }
}
