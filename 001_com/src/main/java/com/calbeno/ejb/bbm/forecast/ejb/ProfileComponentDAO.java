/*
 * Loads ProfileComponent rows through DAOBase. The class supplies one shared field-info instance
 * for column mapping and a factory for empty value objects. getComponents passes a forecast
 * profile ID to getObjectsByParentID and returns what it finds.
 */
package com.calbeno.ejb.bbm.forecast.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.calbeno.ejb.bbm.forecast.model.ProfileComponent;
import com.calbeno.ejb.bbm.forecast.model.ProfileComponentFieldInfo;

import java.util.Collection;

public class ProfileComponentDAO extends DAOBase<ProfileComponent>
{
    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }

    /**
     * Static, so it is built once when the class loads and every DAO instance returns this same
     * object from getFieldInfo.
     */
    private static FieldInfo m_fieldInfo = new ProfileComponentFieldInfo();

    public ProfileComponentDAO()
    {
        
    }

    public ProfileComponentDAO(Jdmo dmo)
    {
        super(dmo);
    }

    protected ProfileComponent createValueObject()
    {
        return new ProfileComponent();
    }

    public Collection<ProfileComponent> getComponents(ID forecastProfileID) throws BbmFinderException
    {
        return getObjectsByParentID(forecastProfileID);
    }
    
}
