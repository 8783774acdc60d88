/*
 * Change value object whose setObjTypes hook limits its object types to the single code 2.
 */
package com.obritix.ejb.bbm.schedule.model;

import com.obritix.ejb.core.change.model.AbstractChangeValueObject;

public class ScheduleChangeObject extends AbstractChangeValueObject {

    private static final long serialVersionUID = 1L;

    protected void setObjTypes() 
    {
        m_ObjTypes = new short[]{2};
    }

}
