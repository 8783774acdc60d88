/*
 * Loads ActivitySPResourceConstraint value objects for a scheduling period through DAOEffectivity,
 * supplying it a shared field description and a value object factory.
 */
package com.obritix.ejb.bbm.campaign.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.activity.model.ActivitySPResourceConstraint;
import com.obritix.ejb.bbm.activity.model.ActivitySPResourceConstraintFieldInfo;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOEffectivity;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.List;

/**
 * DAO for activity scheduling period resource constraints.
 * 
 */
public class ActivitySPResourceConstraintDAO extends DAOEffectivity
{
    /**
     * Static, so one ActivitySPResourceConstraintFieldInfo is shared by every instance of this
     * DAO.
     */
    private static FieldInfo m_fieldInfo = new ActivitySPResourceConstraintFieldInfo();

    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }
    
    public ActivitySPResourceConstraintDAO()
    {
    }

    public ActivitySPResourceConstraintDAO( Jdmo jdmo )
    {
        super( jdmo );
    }


    /**
     * Returns a new, empty ActivitySPResourceConstraint on each call.
     */
    @Override
    protected ValueObjectBase createValueObject()
    {
        return new ActivitySPResourceConstraint();
    }
    
    
    /**
     * Builds the filter by quoting the ID's string form, so an ID printing as 42 gives SPSID =
     * '42', and casts the raw list from getObjects.
     */
    public List<ActivitySPResourceConstraint> getActivitySPResourceConstraintsBySP(
        ID schedulingPeriodSID )
        throws BbmFinderException
    {
        return (List)getObjects(
            "SPSID = '" + schedulingPeriodSID + "'" );
    }    
}
