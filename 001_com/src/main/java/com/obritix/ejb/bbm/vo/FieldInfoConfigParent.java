/*
 * Lets a subclass choose the parent ID field through its constructor, replacing the base default
 * of 0. The parent name is read from the getFieldInfo array at that index.
 */
package com.obritix.ejb.bbm.vo;

public abstract class FieldInfoConfigParent
extends
    FieldInfo
{
    private static final long serialVersionUID = 1L;
    private int m_parentIDFieldIndex;
    
    protected FieldInfoConfigParent(int parentIDFieldIndex)
    {
        super();
        m_parentIDFieldIndex = parentIDFieldIndex;
    }

    @Override
    public String getParentIDFieldName()
    {
        return getFieldInfo()[m_parentIDFieldIndex].getFieldName();
    }

    @Override
    public int getParentIDFieldIndex()
    {
        return m_parentIDFieldIndex;
    }
}
