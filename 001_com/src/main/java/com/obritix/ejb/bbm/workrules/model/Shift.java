package com.obritix.ejb.bbm.workrules.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectRich;

import java.util.Collection;
import java.util.Date;

/**
 * Value object for one SHIFT row, with its ShiftStart rows and its ShiftEvents held as related
 * objects.
 */
public class Shift extends ValueObjectRich
{
    private static final long serialVersionUID = 1L;
    private static FieldInfo m_fieldInfo = new ShiftFieldInfo();

    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }
}
