/*
 * Stores the working, unpublished copy of planned events. Each row carries CHANGECOUNTER and
 * MODIFIEDBY: these are read into the object's version number and update user, and written back on
 * save. Creates validate the event, and both creates and updates have the subclass compute event
 * precedence before the base write. Reverting replaces the working events in a window with clones
 * of the published ones, then marks those periods published.
 */
package com.obritix.ejb.bbm.schedule.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.util.NumberFactory;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.schedule.model.BbmSchedulePublishingException;
import com.obritix.ejb.bbm.schedule.model.PlannedEvent;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.ValueObjectNode;
import com.obritix.ejb.bbm.vo.ValueObjectRoot;
import com.obritix.ejb.core.base.MultiUserException;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

abstract class EventAssignmentUnpubDAO<T extends ValueObjectNode & PlannedEvent>
    extends EventAssignmentDAO<T>
{
    public EventAssignmentUnpubDAO() { super(); }
    public EventAssignmentUnpubDAO(Jdmo jdmo) {super(jdmo);}

    /**
     * Adds the two columns read by readObjectFromDB; the leading comma assumes the select list
     * already has entries.
     */
    protected void appendSystemFieldsToSelect(StringBuffer strSelect)
    {
        strSelect.append(", A.CHANGECOUNTER, A.MODIFIEDBY ");
    }

	@SuppressWarnings("unchecked")
	public T readObjectFromDB(JdmoRowset rs) throws Exception
    {
		ValueObjectRoot item = (ValueObjectRoot)super.readObjectFromDB(rs);
		if (item == null) { return null; }

		// The integer counter is held on the object as its version string, and
		// getSerializableState parses it back.
		item.setObjectVersionNumber(Integer.toString(rs.getInt("CHANGECOUNTER")));
		item.setUpdateUser(rs.getString("MODIFIEDBY"));

        return (T)item;
    }

	@SuppressWarnings("unchecked")
	public HashMap getSerializableState(T objValue, boolean bNew)
    {
        ValueObjectRoot item = (ValueObjectRoot)objValue;

        HashMap hmap = super.getSerializableState(objValue, bNew);

		// An empty base map still goes on to be written when the item's create, update or delete
		// map has entries. Only when all three are null or empty is nothing saved.
		if (hmap.isEmpty()) {
            HashMap mapCreated = item.getCreateMap();
            HashMap mapUpdated = item.getUpdateMap();
            HashMap mapDeleted = item.getDeleteMap();

            if((mapCreated == null || mapCreated.isEmpty())
                && (mapUpdated == null || mapUpdated.isEmpty())
                && (mapDeleted == null || mapDeleted.isEmpty()) )
            {
                return hmap;
            }
		}

        // The user is taken from the item first, then from the caller identity in the per-method
        // cache, and otherwise left as an empty string.
        String strModifiedBy = item.getUpdateUser();
        if (strModifiedBy == null)
        { 
            CachePerEJBMethod cache = CachePerEJBMethod.getCache();
            strModifiedBy = cache.getCallerIdentity();
            if (strModifiedBy == null) { strModifiedBy = ""; }
        }
        hmap.put("MODIFIEDBY", strModifiedBy);

        // The counter is sent only on update and only for usable version text. For example, "7"
        // puts 7, while "-1" or "" puts no CHANGECOUNTER.
        if(!bNew) { 
			String strTimestamp = item.getObjectVersionNumber();
			if ((strTimestamp != null) && (strTimestamp.length() > 0) && (strTimestamp.indexOf("-1") < 0)) {
				hmap.put("CHANGECOUNTER", NumberFactory.newInteger(Integer.parseInt(strTimestamp))); 
			}
        }

        return hmap;
    }

    protected abstract void calcAndSetEventPrecedence(T objValue)
        throws Exception;

    public ID createObject(T objValue, boolean bBatched)
        throws BbmCreateException
    {
        PlannedEvent  event = (PlannedEvent)objValue;

        try
        {
            // Any validation or precedence failure is wrapped in a BbmCreateException before the
            // insert, so no row is written.
            event.checkIsValid();
            calcAndSetEventPrecedence(objValue);
        }
        catch(Exception e) { throw new BbmCreateException(e); }

        return super.createObject(objValue, bBatched);
    }

    public void updateObject(T objValue)
        throws MultiUserException, BbmUpdateException
    {
        // Precedence is recomputed on every update, before the superclass write.
        try { calcAndSetEventPrecedence(objValue); }
        catch(Exception e) { throw new BbmUpdateException(e); }

        super.updateObject(objValue);
    }

    protected abstract EventAssignmentPubDAO<T> getPublishedDAO();

    protected Collection<Collection<T>> getEventsToBePublished(Collection<ID> workResourceIDs,
            Date dtStart, Date dtEnd, boolean bPublishedPeriodsOnly) 
		throws BbmFinderException
	{
		// The flag chooses between the published-periods-only query and the full window query.
		return (bPublishedPeriodsOnly) 
						? getEventsForWorkResourcesInPublishedPeriodsOnly(workResourceIDs, dtStart, dtEnd)
						: getEventsForWorkResources(workResourceIDs, dtStart, dtEnd);
	}

    /**
     * Deletes first so the clones do not sit alongside stale working rows. It returns the IDs of
     * the recreated events. Only BbmException is caught and wrapped.
     */
    public Collection<ID> revertToPublishedSchedule(Collection<ID> workResourceIDs, Date dtStart, Date dtEnd)
        throws BbmSchedulePublishingException
    {
            try
            {
                deleteEventsForWorkResources(workResourceIDs, dtStart, dtEnd);
				
				@SuppressWarnings("rawtypes")
				Collection listPublishedEvents = getPublishedDAO().getEventsToBeReverted(
						workResourceIDs, dtStart, dtEnd);

				Collection listEventsToCreate = 
                    ScheduleDAOUtil.cloneEventsForPublishing(listPublishedEvents);

                Collection<ID> eventIds = createObjects(listEventsToCreate);

                PublishingPeriodDAO daoPubPeriod = new PublishingPeriodDAO(m_dmo);
				// Uses the same m_dmo, so the period update runs on the same data connection
				// object as the event writes.
				daoPubPeriod.publishPeriods(workResourceIDs, dtStart, dtEnd);

                return eventIds;
            }
            catch(BbmException e)
                { throw new BbmSchedulePublishingException(e); }
    }

}
