/*
 * Stores and queries publishing periods, which are time ranges per work resource. Reads return the
 * periods for a list of work resources, grouped per resource in the order the IDs were given.
 * Publishing first unpublishes the same range and then inserts one new period per resource, all
 * stamped with one shared publish time. Unpublishing loads the stored periods that overlap the
 * range and sorts each into delete, trim or split. It then runs the deletes, then the updates,
 * then the inserts, each as one batch.
 */
package com.obritix.ejb.bbm.schedule.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.schedule.model.BbmSchedulePublishingException;
import com.obritix.ejb.bbm.schedule.model.PublishingPeriod;
import com.obritix.ejb.bbm.schedule.model.PublishingPeriodFields;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PublishingPeriodDAO extends DAOBase<PublishingPeriod> {

    /**
     * One static field descriptor is shared by every instance of this DAO.
     */
    private static FieldInfo m_fieldInfo = new PublishingPeriodFields();

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public PublishingPeriodDAO() {
    }

    public PublishingPeriodDAO(Jdmo dmo) {
        super(dmo);
    }

    @Override
    public PublishingPeriod createValueObject() {
        return new PublishingPeriod();
    }

    /**
     * Returns the publishing periods for the given work resources during the given time period. The periods are
     * grouped, one group per work resource. The periods within each group are sorted in ascending order by
     * period start time.
     */
    public List<Collection<PublishingPeriod>> getPublishedPeriods(Collection<ID> workResourceIDs, Date dtStart, Date dtEnd)
    throws BbmFinderException {
        try {
            StringBuffer buf = new StringBuffer(100);
            // The WHERE fragment uses the alias A, so getObjects is expected to supply the FROM
            // part for the table behind that alias.
            buf.append(" A.WORKRESOURCEID IN ");
            buf.append(m_dmo.createInClause(workResourceIDs));
            // A null start or end leaves that side of the range open. The strict comparisons leave
            // out a period that ends exactly at dtStart or starts exactly at dtEnd.
            if (dtStart != null)
                buf.append(" AND A.ENDTIME > '").append(JdmoUtil.formatDBString(dtStart)).append("'");
            if (dtEnd != null)
                buf.append(" AND A.STARTTIME < '").append(JdmoUtil.formatDBString(dtEnd)).append("'");
            // Sorting happens in SQL, before the rows are grouped in memory.
            buf.append(" order by A.STARTTIME ASC ");

            Collection<PublishingPeriod> periods = getObjects(buf.toString());

            // The rows are grouped by the field at index 1. The keys are IDs and are looked up by
            // work resource ID below.
            HashMap<ID, List<PublishingPeriod>> mapPeriods =
                    ValueObjectUtil.groupByField(1, periods);

            // now put the groups into a list. The order of the groups within the list must match
            // the order of the IDs within workResourceIDs.
            List<Collection<PublishingPeriod>> listPeriods = new ArrayList<Collection<PublishingPeriod>>(workResourceIDs.size());

            Iterator<ID> it = workResourceIDs.iterator();
            while (it.hasNext()) {
                ID workResourceID = it.next();
                // The result lines up by position with workResourceIDs. An ID with no periods gets
                // a null entry, not an empty collection, and a repeated ID gets the same group
                // again.
                listPeriods.add(mapPeriods.get(workResourceID));
            }
            return listPeriods;
        } catch (JdmoException e) {
            throw new BbmFinderException(e);
        }
    }

    /**
     * Passing false means the unpublish step removes the overlap from every stored period,
     * whatever its partial flag.
     */
    public void publishPeriods(Collection<ID> workResourceIDs, Date dtStart, Date dtEnd)
    throws BbmSchedulePublishingException {
        publishPeriods(workResourceIDs, dtStart, dtEnd, false);
    }

    /**
     * Inserts publishing periods, first removing any overlapping ones.
     */
    public void publishPeriods(Collection<ID> workResourceIDs, Date dtStart, Date dtEnd, boolean isPartialPublish)
    throws BbmSchedulePublishingException {
        // The range is cleared first so that the new period does not overlap stored ones for the
        // same resources. Any failure here propagates as thrown, outside the try below.
        unPublishPeriods(workResourceIDs, dtStart, dtEnd, isPartialPublish);

        try {
            List<PublishingPeriod> listToCreate = new ArrayList<PublishingPeriod>(workResourceIDs.size());

            // One timestamp is taken once, so every period created in this call has the same
            // publish time.
            Date cur = new Date();

            Iterator<ID> it = workResourceIDs.iterator();
            while (it.hasNext()) {
                ID workResourceID = it.next();

                PublishingPeriod newPeriod = new PublishingPeriod();
                newPeriod.setWorkResourceID(workResourceID);
                newPeriod.setStartTime(dtStart);
                newPeriod.setEndTime(dtEnd);
                newPeriod.setPublishTime(cur);
                newPeriod.setIsPartialPublish(isPartialPublish);

                listToCreate.add(newPeriod);
            }

            // An empty ID collection leads to no insert.
            if (!listToCreate.isEmpty())
                createObjects(listToCreate);
        } catch (Exception e) {
            throw new BbmSchedulePublishingException(e);
        }
    }

    public void unPublishPeriods(Collection<ID> workResourceIDs, Date dtStart, Date dtEnd)
    throws BbmSchedulePublishingException {
        unPublishPeriods(workResourceIDs, dtStart, dtEnd, false);
    }

    /**
     * Deletes publishing periods. Any
     * deleted periods will be handled in one of the following ways.
     *
     * 1. If the deleted piece occupies all of the period, the entire period will be deleted
     * 2. If the deleted piece occupies the tail part of the period, the tail part is trimmed.
     * 3. If the deleted piece occupies the beginning of the period, the beginning part is trimmed.
     * 4. If the deleted piece occupies the middle part of the period, the period is split into two.
     */
    public void unPublishPeriods(Collection<ID> workResourceIDs, Date dtStart, Date dtEnd, boolean isPartialPublish)
    throws BbmSchedulePublishingException {
        try {
            StringBuffer buf = new StringBuffer(100);
            buf.append(" A.WORKRESOURCEID IN ");
            buf.append(m_dmo.createInClause(workResourceIDs));
            // When the flag is false there is no flag filter, so overlapping periods of both kinds
            // are changed.
            if (isPartialPublish)
                buf.append(" AND A.ISPARTIALPUBLISH = ").append(JdmoUtil.formatBool(isPartialPublish));
            // With strict comparisons, only periods that truly overlap [dtStart, dtEnd] are
            // loaded. A period that only touches the range is left alone.
            buf.append(" AND A.STARTTIME < '" + JdmoUtil.formatDBString(dtEnd));
            buf.append("' AND A.ENDTIME > '" + JdmoUtil.formatDBString(dtStart));
            buf.append("'");

            HashMap<ID, Collection<PublishingPeriod>> mapOldPeriods = ValueObjectUtil.groupByField(
                    1, getObjects(buf.toString()));

            List<ID> listToDelete = new ArrayList<ID>();
            List<PublishingPeriod> listToUpdate = new ArrayList<PublishingPeriod>();
            List<PublishingPeriod> listToCreate = new ArrayList<PublishingPeriod>();

            Iterator<ID> it = workResourceIDs.iterator();
            while (it.hasNext()) {
                ID workResourceID = it.next();
                Collection<PublishingPeriod> oldPeriods = mapOldPeriods.get(workResourceID);
                if (oldPeriods == null || oldPeriods.isEmpty())
                    continue;

                Iterator<PublishingPeriod> it2 = oldPeriods.iterator();
                while (it2.hasNext()) {
                    PublishingPeriod oldPeriod = it2.next();

                    // A period that starts before dtStart keeps a head piece. One that starts at
                    // or after dtStart does not.
                    if (oldPeriod.getStartTime().before(dtStart)) {
                        // This is the middle case. For example, stored 08:00–18:00 and unpublish
                        // 10:00–12:00 give a new 08:00–10:00 period that copies the publish time
                        // and flag, and the stored row becomes 12:00–18:00.
                        if (oldPeriod.getEndTime().after(dtEnd)) {

                            // create a new period
                            PublishingPeriod newPeriod = new PublishingPeriod();
                            newPeriod.setWorkResourceID(workResourceID);
                            newPeriod.setStartTime(oldPeriod.getStartTime());
                            newPeriod.setEndTime(dtStart);
                            newPeriod.setPublishTime(oldPeriod.getPublishTime());
                            newPeriod.setIsPartialPublish(oldPeriod.isPartialPublish());
                            listToCreate.add(newPeriod);

                            // trim the old period
                            oldPeriod.setStartTime(dtEnd);
                            listToUpdate.add(oldPeriod);
                        } else {
                            // This is the tail case. For example, stored 08:00–11:00 and unpublish
                            // 10:00–12:00 give 08:00–10:00.
                            oldPeriod.setEndTime(dtStart);
                            listToUpdate.add(oldPeriod);
                        }
                    } else {
                        // An equal start time also lands here. A period starting exactly at
                        // dtStart loses its head, not its tail.
                        if (oldPeriod.getEndTime().after(dtEnd)) {
                            // This is the head case. For example, stored 09:00–14:00 and unpublish
                            // 08:00–12:00 give 12:00–14:00.
                            oldPeriod.setStartTime(dtEnd);
                            listToUpdate.add(oldPeriod);
                        } else {
                            // The period lies wholly inside the range, which includes an exact
                            // match, so the whole row is removed.
                            listToDelete.add(oldPeriod.getID());
                        }
                    }
                }
            }

            // Each batch runs only when it has entries. The newly created head pieces get no ID
            // until the insert at the end.
            if (!listToDelete.isEmpty())
                deleteObjects(listToDelete);
            if (!listToUpdate.isEmpty())
                updateObjects(listToUpdate);
            if (!listToCreate.isEmpty())
                createObjects(listToCreate);
        } catch (Exception e) {
            throw new BbmSchedulePublishingException(e);
        }
    }

    @Override
    public void deleteObjects(Collection colIDs) throws BbmRemoveException {
        // A null or empty collection returns without running any statement.
        if ((colIDs == null) || colIDs.isEmpty())
            return;

        try {
            StringBuffer stmt = new StringBuffer(100);
            // Rows are removed by ID in one statement, without loading their value objects.
            stmt.append("DELETE PUBLISHINGPERIOD WHERE ID IN " + m_dmo.createInClause(colIDs));

            m_dmo.execute(stmt.toString());
        } catch (Exception ex) {
            throw new BbmRemoveException(ex);
        }
    }
}
