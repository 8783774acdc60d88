/*
 * Abstract description of a table's fields. A subclass supplies the table name, the ID field index
 * and an array of FieldInfoEntry, and every per-field lookup here indexes that array again through
 * getFieldInfo. The base class derives names, types, serializable flags and counts from it. It
 * also builds a lazy name-to-index map and a cached select list, and reports child relations,
 * which default to none.
 */
package com.obritix.ejb.bbm.vo;

import com.obritix.common.util.NumberFactory;

import java.io.Serializable;
import java.util.HashMap;

public abstract class FieldInfo
implements
    Serializable
{
    static final long serialVersionUID = -6843175862504663127L;

    /**
     * Maps field names to zero-based ints, to save the cost of all the string
     * comparisons we would otherwise have to do to look up field information.
     */
    private HashMap m_mapFieldNameToIndex = null;
    
    private boolean isNotifiable = false;
    
    public abstract String getTableName();
    public abstract int getIDFieldIndex();
    /**
     * The default is field 0, so getParentIDFieldName returns the first field's name unless a
     * subclass overrides this.
     */
    public int getParentIDFieldIndex()
    {
        return 0;
    }
    public abstract FieldInfoEntry[] getFieldInfo();
    
    /**
     * Fetches the array on each call, so an index outside 0..length-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    private FieldInfoEntry getFieldInfoEntry( int iField )
    {
        FieldInfoEntry[] fieldInfo = getFieldInfo();
        return fieldInfo[ iField ];
    }
    
    public int getFieldType( int iField )
    {
        return getFieldInfoEntry( iField ).getFieldType();
    }
    
    public String getFieldName( int iField )
    {
        return getFieldInfoEntry( iField ).getFieldName();
    }
    
    public String getIDFieldName()
    {
        return getFieldInfoEntry( getIDFieldIndex() ).getFieldName();
    }
    
    public String getParentIDFieldName()
    {
        return getFieldInfoEntry( getParentIDFieldIndex() ).getFieldName();
    }
    
    /**
     * The method is synchronized so the map is built only once, on the first call. Names added to
     * the array afterwards are not seen. If two entries share a name, the later index wins because
     * put overwrites. For fields {"id","name"}, "name" gives 1 and an unknown name gives -1.
     */
    public synchronized int getFieldIndexByName( String name )
    {
        if ( m_mapFieldNameToIndex == null )
        {
            m_mapFieldNameToIndex = new HashMap<>();
            FieldInfoEntry[] fieldInfo = getFieldInfo();
            for ( int i = 0; i < fieldInfo.length; ++i )
            {
                m_mapFieldNameToIndex.put( fieldInfo[ i ].getFieldName(), NumberFactory.newInteger( i ) );
            }
        }
        Integer nIndex = (Integer) m_mapFieldNameToIndex.get( name );
        return ( nIndex == null ? -1 : nIndex.intValue() );
    }
    
    public boolean isSerializable( int iField )
    {
        FieldInfoEntry entry = getFieldInfoEntry( iField );
        // A null slot in the array counts as not serializable instead of throwing.
        if ( entry != null )
        {
            return getFieldInfoEntry( iField ).isSerializable();
        }
        else
        {
            return false;
        }
    }
    
    public int getFieldCount()
    {
        FieldInfoEntry[] fieldInfo = getFieldInfo();
        return fieldInfo.length;
    }

    /**
     * Null means there are no children. getChildCount turns this into 0, but getChildType and
     * getChildFieldIndex index the array directly, so they need a non-null result.
     */
    public ChildInfoEntry[] getChildInfo()
    {
        return null;
    }
    
    public int getChildCount()
    {
        ChildInfoEntry[] info = getChildInfo();
        return ( info != null ? info.length : 0 );
    }
    
    public int getChildType( int i )
    {
        ChildInfoEntry[] info = getChildInfo();
        return info[ i ].getChildType();
    }
    
    public int getChildFieldIndex( int i )
    {
        ChildInfoEntry[] info = getChildInfo();
        return info[ i ].getFieldIndex();
    }
    
    private transient StringBuffer m_cachedSelectList;          // Ignored by Serialization
    /**
     * The list is built on the first call and that same buffer is returned later whatever prefix
     * is passed. Each field adds a leading ", ", so prefix "t" with fields id and name gives ",
     * t.id, t.name". The field is transient, so the list is rebuilt after deserialization.
     */
    public StringBuffer getSelectList( String prefix )
    {
        if ( m_cachedSelectList != null )
        {
            return m_cachedSelectList;
        }
        m_cachedSelectList = new StringBuffer( 64 );
        for ( int i = 0; i < getFieldCount(); ++i )
        {
            m_cachedSelectList.append( ", " ).append( prefix ).append( '.' ).append( getFieldName( i ) );
        }
        return m_cachedSelectList;
    }

    public boolean isNotifiable()
    {
        return isNotifiable;
    }

    public void setNotifiable( boolean isNotifiable )
    {
        this.isNotifiable = isNotifiable;
    }
    
    /**
     * One empty array is shared by all instances as the default of getLocalizableFieldInfo.
     */
    private static FieldInfoEntry[] defaultEmptyInfo = new FieldInfoEntry[0];
    
    /**
     * Returns a list of fields with string resources that can be localized
     */
    public FieldInfoEntry[] getLocalizableFieldInfo() {
        return defaultEmptyInfo;
    }
    
    public String getResourceBundleName() {
        return "";
    }
}
