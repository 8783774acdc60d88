/*
 * Holds one field's name and type code, along with a flag telling whether the field takes part in
 * serialization. FieldInfo reads these through its index-based lookups.
 */
package com.obritix.ejb.bbm.vo;

import java.io.Serializable;

public class FieldInfoEntry
implements
    Serializable
{
    static final long serialVersionUID = -2533529344166066271L;
    private int m_iFieldType;
    private String m_strFieldName;
    private boolean m_bSerializable;
    
    /**
     * This constructor always marks the field serializable. Use the three-argument form to mark it
     * otherwise.
     */
    public FieldInfoEntry( String strName, int iType )
    {
        m_strFieldName = strName;
        m_iFieldType = iType;
        m_bSerializable = true;
    }
    
    public FieldInfoEntry( String strName, int iType, boolean bSerializable )
    {
        m_strFieldName = strName;
        m_iFieldType = iType;
        m_bSerializable = bSerializable;
    }

    public int getFieldType()
    {
        return m_iFieldType;
    }
    
    public String getFieldName()
    {
        return m_strFieldName;
    }
    
    public boolean isSerializable()
    {
        return m_bSerializable;
    }
}
