/*
 * Data access object for RequiredTimeSeries built on DAOBase. It supplies the base class with
 * field metadata and with new, empty RequiredTimeSeries value objects.
 */
package com.calbeno.ejb.bbm.fterequirements.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.calbeno.ejb.bbm.fterequirements.model.RequiredTimeSeries;
import com.calbeno.ejb.bbm.fterequirements.model.RequiredTimeSeriesFieldInfo;

public class RequiredTimeSeriesDAO extends DAOBase<RequiredTimeSeries>
{
    private static FieldInfo m_fieldInfo;
    /**
     * The field info is created once when the class loads and shared by every DAO instance.
     */
    static
    {
        m_fieldInfo = new RequiredTimeSeriesFieldInfo();
    }
    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }

    public RequiredTimeSeriesDAO() {}

    public RequiredTimeSeriesDAO(Jdmo dmo)
    {
        super(dmo);
    }

    @Override
    protected RequiredTimeSeries createValueObject()
    {
        return new RequiredTimeSeries();
    }
}
