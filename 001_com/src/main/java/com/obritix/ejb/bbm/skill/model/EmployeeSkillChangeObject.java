/*
 * A change value object whose setObjTypes hook fills m_ObjTypes with exactly one object type code,
 * so it covers changes to a single kind of object.
 */
package com.obritix.ejb.bbm.skill.model;

import com.obritix.ejb.core.change.model.AbstractChangeValueObject;

public class EmployeeSkillChangeObject extends AbstractChangeValueObject
{
    private static final long serialVersionUID = 1L;

    public EmployeeSkillChangeObject()
    {
        super();
    }

    protected void setObjTypes()
    {
        m_ObjTypes = new short[1];
        // object type code of a skill assignment
        m_ObjTypes[0] = 2;
    }

}
