package com.obritix.ejb.bbm.campaign.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SPShrinkage;
import com.obritix.ejb.bbm.campaign.model.SPShrinkageFieldInfo;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriodFieldInfo;
import com.obritix.ejb.bbm.dao.DAOBaseWithAutoIDMapping;
import com.obritix.ejb.bbm.time.TimeContextFactory;
import com.obritix.ejb.bbm.vo.FieldInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The SPShrinkage DAO.
 */
@SuppressWarnings("serial")
public class SPShrinkageDAO extends DAOBaseWithAutoIDMapping<SPShrinkage> {

    /**
     * Holds 24 zeros, one per hour, to match the Hourly granularity set below; the same array is
     * shared by every new row.
     */
    private static final float[] EMPTY_VALUES = new float[] { 0f, 0f, 0f, 0f, 0f, 0f, 0f, 
        0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};

    @Override
    protected Map<Integer, ? extends FieldInfo> getForeignKeyFieldInfo() {
        return Collections.singletonMap(SPShrinkageFieldInfo.Column.SPID.getIndex(), new SchedulingPeriodFieldInfo());
    }

    @Override
    protected SPShrinkage createValueObject() {
        return new SPShrinkage();
    }

    @Override
    protected FieldInfo getFieldInfo() {
        // Returns a new FieldInfo on every call, while the other DAOs here keep a static one.
        return new SPShrinkageFieldInfo();
    }
    
    /**
     * Retrieve the SPShrinkages for the Scheduling Period ID. If none present, an empty row entry will be created 
     * for each day in the Scheduling Period.
     * @param spid The Scheduling Period ID.
     * @param username The user name.
     * @return A Collection of SPShrinkages.
     * @throws BbmCreateException
     * @throws BbmFinderException
     */
    public Collection<SPShrinkage> getOrCreateShrinkageBySPID(ID spid, String username) throws BbmCreateException, BbmFinderException {
        // Rows are created only when none exist, so a period that already has rows is never topped
        // up.
        Collection<SPShrinkage> shrinkage = getObjectsByParentID(spid);
        if (shrinkage.isEmpty()) {
            shrinkage = createShrinkageForSPID(spid, username);
        }
        return shrinkage;
    }
    
    public Map<ID, Collection<SPShrinkage>> getOrCreateShrinkageBySPIDs(Collection<ID> spIDs, String username) throws BbmCreateException, BbmFinderException {
        Map<ID, Collection<SPShrinkage>> retVal = new HashMap<ID, Collection<SPShrinkage>>();
        for (ID spID : spIDs) {
            retVal.put(spID, getOrCreateShrinkageBySPID(spID, username));
        }
        return retVal;
    }

    /**
     * Creates SPShrinkage for each day of the Scheduling Period with default entries.
     * 
     * @param spid The Scheduling Period ID.
     * @param username The user name.
     * @return A Collection of SPShrinkages
     * @throws BbmCreateException
     * @throws BbmFinderException
     */
    private Collection<SPShrinkage> createShrinkageForSPID(ID spid, String username) throws BbmCreateException, BbmFinderException {
        final Collection<SPShrinkage> shrinkageForSp = new ArrayList<SPShrinkage>();
        final SchedulingPeriodDAO spDao = new SchedulingPeriodDAO(m_dmo);
        SchedulingPeriod schedulingPeriod = spDao.getSchedulingPeriodByID(spid);
        final CampaignDAO campaignDao = new CampaignDAO(m_dmo);
        Campaign campaign = campaignDao.getObjectByID(schedulingPeriod.getCampaignID());
        TimeContext timeContext = TimeContextFactory.getTimeContext(campaign);
        // Days are counted in the campaign's time zone, so DST days still advance one calendar
        // day.
        Calendar c = Calendar.getInstance(timeContext.getTimeZone());
        c.setTime(schedulingPeriod.getStartTime());
        int numDays = 0;
        // One row per started day: a start at 00:00 and an end 3 days later give days 0, 1 and 2;
        // a partial fourth day would add day 3.
        while (c.getTime().before(schedulingPeriod.getEndTime())) {
            c.add(Calendar.DAY_OF_YEAR, 1);
            shrinkageForSp.add(createShrinkageRow(schedulingPeriod, numDays, username));
            numDays++;
        }
        // All rows are inserted in one call after the loop; an end at or before the start inserts
        // an empty list.
        createObjects(shrinkageForSp); // insert rows in db 
        return shrinkageForSp;
    }
    
    /**
     * Create a single SPShrinkage row with the appropriate information and default values.
     * @param schedulingPeriod The Scheduling Period.
     * @param day The Day number to add. The Day numbers must be sequential for each row in the SPShrinkage period (starting at zero).
     * @param username The user name.
     * @return An SPShrinkage object with default values.
     */
    private SPShrinkage createShrinkageRow(SchedulingPeriod schedulingPeriod, int day, String username) {
        // The create and modified stamps share one instant, so a new row shows no modification.
        final Date now = new Date();
        final SPShrinkage sps = new SPShrinkage();
        sps.setSPID(schedulingPeriod.getID());
        sps.setDayNumber(day);
        sps.setCreateDate(now);
        sps.setCreatedBy(username);
        sps.setModifiedDate(now);
        sps.setModifiedBy(username);
        sps.setShrinkageGranularity(SPShrinkage.Granularity.Hourly);
        sps.setModelValueGranularity(SPShrinkage.Granularity.Hourly);
        sps.setShrinkageValues(EMPTY_VALUES);
        sps.setModelingFactorValues(EMPTY_VALUES);
        return sps;
    }

}
