/*
 * Describes how one child relation of a record links to its parent. Instances come only from the
 * two factories. A one-to-many child gets the many type and field index 0, while a one-to-one
 * child keeps the field index its caller passes.
 */
package com.obritix.ejb.bbm.vo;

import java.io.Serializable;

public class ChildInfoEntry implements Serializable
{
    static final long serialVersionUID = 3743591340033995248L;
    public static int CHILD_TYPE_ONE_TO_MANY = 0;
    public static int CHILD_TYPE_ONE_TO_ONE = 1;
    
    private int m_childType;
    private int m_fieldIndex;
    
    private ChildInfoEntry( int iType, int fieldIndex )
    {
        m_childType = iType;
        m_fieldIndex = fieldIndex;
    }
    
    /**
     * The field index is always 0 here, so callers should read getFieldIndex only for one-to-one
     * entries.
     */
    public static ChildInfoEntry oneToManyChild()
    {
        return new ChildInfoEntry( CHILD_TYPE_ONE_TO_MANY, 0 );
    }
    
    public static ChildInfoEntry oneToOneChild( int fieldIndex )
    {
        return new ChildInfoEntry( CHILD_TYPE_ONE_TO_ONE, fieldIndex );
    }
    
    public int getChildType()
    {
        return m_childType;
    }
    
    public int getFieldIndex()
    {
        return m_fieldIndex;
    }
}
