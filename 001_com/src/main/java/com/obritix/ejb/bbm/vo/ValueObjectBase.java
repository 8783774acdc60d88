package com.obritix.ejb.bbm.vo;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.localization.LocaleContext;
import com.obritix.common.localization.LocalizationManager;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.NumberFactory;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.vo.validators.ChainValidator;
import com.obritix.ejb.bbm.vo.validators.IValidator;
import com.obritix.ejb.bbm.vo.validators.ValidationModeEnum;
import com.obritix.ejb.bbm.vo.validators.error.ErrorCode;
import com.obritix.ejb.bbm.vo.validators.error.IVOErrorCode;
import com.obritix.ejb.bbm.vo.validators.exception.ValidationException;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Note that "Fields" in the context of this class refers to the fields or attributes
 * that contain the data for a ValueObject, <b>NOT IN THE CONTEXT THE ValueObjectListeners</b>
 * which use the term "Field" to refer to the kind of information stored in the FieldInfo
 * class. While this is admittedly confusing, it would be much more confusing to try to
 * build different terminology to refer to the two.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement
public abstract class ValueObjectBase
implements
    Serializable, Cloneable
{
    /**
     * Shared empty validator map, so getFieldValidators is never null by default.
     */
    private static final Map<String,List<IValidator>> EMPTY_MAP = Collections.<String,List<IValidator>>emptyMap();
    
    /**
     * Tenant ID returned by default from getTenantID.
     */
    public static final ID PROVIDER_TENANT_ID = new ID(0);
    
    static final long serialVersionUID = 8961040158431475347L;
    
    /**
     * Marker for a deleted field value. It writes and reads no data, so it can be serialized with
     * the value array.
     */
    public static class NullObject
    implements
        java.io.Externalizable
    {
        @Override
        public void readExternal( java.io.ObjectInput objectinput ) throws java.io.IOException, java.lang.ClassNotFoundException
        {
        }

        @Override
        public void writeExternal( java.io.ObjectOutput objectoutput ) throws java.io.IOException
        {
        }
    }
    
    public static NullObject m_nullObject = new NullObject();
    
    /**
     * Marker for a multi-edit value, serialized like NullObject.
     */
    public static class MultiValueObject
    implements
        java.io.Externalizable
    {
        @Override
        public void readExternal( java.io.ObjectInput objectinput ) throws java.io.IOException, java.lang.ClassNotFoundException
        {
        }

        @Override
        public void writeExternal( java.io.ObjectOutput objectoutput ) throws java.io.IOException
        {
        }
    }
    
    public static MultiValueObject m_multiValueObject = new MultiValueObject();
    
    /**
     * Array of field values. Each one can be of type Boolean, Double, Float,
     * Integer, Short, Long, String, Timestamp, or ID; the
     * field info object should indicate the type. It may also be null, to indicate
     * no value has been set, or it may be the static m_nullObject
     * instance, to indicate that the value has been deleted, or the static
     * m_multiValueObject instance, to indicate a multi-edit value.
     */
    protected Object[] m_arrFieldValues;

    /**
     * Set of IDs of entities currently being multi-edited.
     */
    protected HashSet m_multiEditIDs = null;
    
    /**
     * Indicates whether the multi-edited entities are common or belong to
     * different trees of entities.
     */
    protected boolean m_bMultiEditCommon = true; 
    
    /**
     * Constructor for use in descendant ValueObjectBase classes, and its descendants.
     */
    public ValueObjectBase()      
    {
        // Calls the abstract getFieldInfo during construction, so a subclass's getFieldInfo must
        // not rely on its own instance fields, which are not yet set.
        m_fieldInfo = getFieldInfo();
        m_arrFieldValues = new Object[ m_fieldInfo.getFieldCount() ];
    }
    
    public ValueObjectBase( FieldInfo info )
    {
        m_fieldInfo = info;
        m_arrFieldValues = new Object[ m_fieldInfo.getFieldCount() ];
    }

    
    /**
     * Returns the FieldInfo object describing the fields of the descendant class.
     *
     * @return FieldInfo object for this descendant class
     */
    protected abstract FieldInfo getFieldInfo();
       
    /**
     * Declared after the constructors, but Java sets the null default before the constructor body
     * runs, so the value assigned there stays.
     */
    private FieldInfo m_fieldInfo = null;
    
    /**
     * Returns the live array, so changes made through it reach this object.
     */
    public Object[] getFieldValues()
    {
        return m_arrFieldValues;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone()
    throws CloneNotSupportedException
    {
        ValueObjectBase valObjBase = (ValueObjectBase)super.clone();
        // Gives the copy its own array so setting a field on one object does not change the other;
        // the values themselves are shared.
        valObjBase.m_arrFieldValues = new Object[ m_fieldInfo.getFieldCount() ];
        for ( int i = 0; i < m_arrFieldValues.length; i++ )
            valObjBase.m_arrFieldValues[ i ] = m_arrFieldValues[ i ];
        return valObjBase;
    }

    @XmlElement
    public ID getID()
    {
        return getFieldValueID( m_fieldInfo.getIDFieldIndex() );
    }
    
    public void setID( ID id )
    {
        m_arrFieldValues[ m_fieldInfo.getIDFieldIndex() ] = id;
    }
    
    @XmlElement
    public ID getParentID()
    {
        return getFieldValueID( m_fieldInfo.getParentIDFieldIndex() );
    }
    
    public void setParentID( ID id )
    {
        m_arrFieldValues[ m_fieldInfo.getParentIDFieldIndex() ] = id;
    }

    /**
     * Transient, so it is null after deserialization.
     */
    private transient Object parent = null;
    
    /**
     * Returns the object that has a reference to the ID of this object
     * @return
     */
    public Object getParentObject()
    {
        return parent;
    }
    
    public void setParentObject( Object value )
    {
        parent = value;
    }
    
    
    private ID externalID = null;
    
    @XmlElement
    public ID getValueObjectExternalID()
    {
        return externalID;
    }
    
    public void setValueObjectExternalID( ID id )
    {
        externalID = id;
    }

    
    /**
     * Returns the value set into the given field. Note that this must be cast to the appropriate type.
     * Note that for multi-edit fields, this will always return null, and the isFieldMultiValue method
     * should be called.
     * 
     * @param fieldID
     * @return
     */
    public Object getFieldValue( int fieldID )
    {
        // Deleted and multi-edit markers both read as null, so callers must use isFieldNull or
        // isFieldMultiValue to tell them apart.
        return ( ( isFieldNull( fieldID ) || isFieldMultiValue( fieldID ) ) ? null : m_arrFieldValues[ fieldID ] );
    }
    
    public void setFieldValue( int fieldID, Object fieldValue )
    {
        // Null is stored as the deleted marker, not as unset; use cancelFieldChange to return a
        // field to unset.
        m_arrFieldValues[ fieldID ] = ( fieldValue == null ? m_nullObject : fieldValue );
    }
    
    /**
     * Differentiates a field that has been set to null vs. a field that has had multi-edit values set.
     * @param fieldID
     */
    public void setFieldNull( int fieldID )
    {
        m_arrFieldValues[ fieldID ] = m_nullObject;
    }
    
    public boolean isFieldNull( int fieldID )
    {
        return ( m_arrFieldValues[ fieldID ] instanceof NullObject );
    }
    
    public void setFieldMultiValue( int fieldID )
    {
        m_arrFieldValues[ fieldID ] = m_multiValueObject;
    }
    
    public boolean isFieldMultiValue( int fieldID )
    {
        return ( m_arrFieldValues[ fieldID ] instanceof MultiValueObject );
    }
        
    /**
     * Sets the field back to the unset state.
     * @param fieldID - the field to set as unknown
     */
    public void cancelFieldChange ( int fieldID )
    {
        // Null here means unset, which is different from the NullObject deleted marker.
        m_arrFieldValues[ fieldID ] = null;
    }
    
    public long getFieldValueLong( int fieldID )
    {
        Object obj = getFieldValue( fieldID );
        // Unset, deleted and multi-edit fields all read as 0; a value of another type throws
        // ClassCastException.
        return ( obj == null ? 0L : ( (Long) obj ).longValue() );
    }

    public int getFieldValueInt( int fieldID )
    {
        Object obj = getFieldValue( fieldID );
        return ( obj == null ? 0 : ( (Integer) obj ).intValue() );
    }
    
    public short getFieldValueShort( int fieldID )
    {
        Object obj = getFieldValue( fieldID );
        return ( obj == null ? 0 : ( (Short) obj ).shortValue() );
    }
    
    public boolean getFieldValueBoolean( int fieldID )
    {
        Object obj = getFieldValue( fieldID );
        return ( obj == null ? false : ( (Boolean) obj ).booleanValue() );
    }
    
    public ID getFieldValueID( int fieldID )
    {
        Object obj = getFieldValue( fieldID );
        return ( obj == null ? null : (ID) obj );
    }
    
    public TimeZone getFieldValueTimeZone( int fieldID )
    {
        String strID = getFormattedFieldValue( fieldID );
        // The zone ID is stored as a string; an empty value gives null instead of a default zone.
        return ( strID.length() < 1 ? null : TimeZone.getTimeZone( strID ) );
    }
    
    public Date getFieldValueDate( int fieldID )
    {
        Object obj = getFieldValue( fieldID );
        return ( obj == null ? null : TimeZoneUtil.toDate((Timestamp)obj ) );
    }
    
    public LocalDate getFieldValueLocalDate( int fieldID )
    {
        Object obj = getFieldValue( fieldID );
        return ( obj == null ? null : TimeZoneUtil.toLocalDate((Timestamp)obj ) );
    }
    
    public float getFieldValueFloat( int fieldID )
    {
        Object obj = getFieldValue( fieldID );
        return ( obj == null ? 0.0f : ( (Float) obj ).floatValue() );
    }
    
    public double getFieldValueDouble( int fieldID )
    {
        Object obj = getFieldValue( fieldID );
        return ( obj == null ? 0.0 : ( (Double) obj ).doubleValue() );
    }
    
    public void setFieldValue( int fieldID, long lValue )
    {
        m_arrFieldValues[ fieldID ] = new Long( lValue );
    }
    
    public void setFieldValue( int fieldID, int iValue )
    {
        m_arrFieldValues[ fieldID ] = NumberFactory.newInteger(iValue);
    }
    
    public void setFieldValue( int fieldID, short sValue )
    {
        m_arrFieldValues[ fieldID ] = NumberFactory.newShort(sValue);
    }    

    public void setFieldValue( int fieldID, TimeZone tz )
    {
        // Stores the zone's ID string; a null zone throws here.
        m_arrFieldValues[ fieldID ] = tz.getID();
    }

    public void setFieldValue( int fieldID, boolean bValue )
    {
        m_arrFieldValues[ fieldID ] = ( bValue ? Boolean.TRUE : Boolean.FALSE );
    }
    
    public void setFieldValue( int fieldID, Date dtValue )
    {
        // A null date marks the field deleted, as the Object overload does.
        if (dtValue == null)
        { 
            setFieldNull( fieldID );
        }
        else
        {
            m_arrFieldValues[ fieldID ] = TimeZoneUtil.toTimestamp(dtValue);
        }
    }
    
    public void setFieldValue( int fieldID, LocalDate dtValue )
    {
        if (dtValue == null)
        {
            setFieldNull( fieldID );
        }
        else
        {
            m_arrFieldValues[ fieldID ] = TimeZoneUtil.toTimestamp(dtValue.getTime());
        }
    }    
    

    public void setFieldValue( int fieldID, float fValue )
    {
        m_arrFieldValues[ fieldID ] = new Float( fValue );
    }

    public void setFieldValue( int fieldID, double dblValue )
    {
        m_arrFieldValues[ fieldID ] = new Double( dblValue );
    }

    /**
     * Returns a String from the field, with null handled. Note that the
     * return value is not formatted in any way, and should be used only
     * for non-display purposes.
     * @param fieldID The field index
     * @return The field value as a String
     */
    public String getFormattedFieldValue( int fieldID )
    {
        Object obj = getFieldValue( fieldID );
        // Unset, deleted and multi-edit fields all give "", never null.
        return ( obj == null ? "" : obj.toString() );
    }
    
    public boolean isFieldValueSet( int fieldID )
    {
        // True for the deleted and multi-edit markers too; only unset is false.
        return m_arrFieldValues[ fieldID ] != null;
    }
    
    /**
     * Returns a list of field names for this ValueObject.
     * 
     * @return
     */
    public String[] getFieldNames()
    {
        String[] fieldNames = null;
        // Uses getFieldInfo() again, not the stored m_fieldInfo, so it can differ from the
        // constructor's info.
        FieldInfo fieldInfo = getFieldInfo();
        if ( fieldInfo != null )
        {
            FieldInfoEntry[] fieldEntries = fieldInfo.getFieldInfo();
            if ( fieldEntries != null )
            {
                fieldNames = new String[ fieldEntries.length ];
                for ( int j = 0, l = fieldEntries.length; j < l; j++ )
                {
                    fieldNames[ j ] = fieldEntries[ j ].getFieldName();
                }
            }
        }
        return fieldNames;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer( 1024 );
        
        String className = this.getClass().getName();
        int lastIdx = className.lastIndexOf( '.' );
        if ( lastIdx > 0 )
        {
            className = className.substring( lastIdx + 1 );
        }
        sb.append( className );
        
        sb.append( "@"  );
        // Uses the overridden hashCode, so objects with equal IDs show the same hex value.
        sb.append( Integer.toHexString( this.hashCode() ) );
        sb.append( "[\n" );
        FieldInfo fieldInfo = getFieldInfo();
        if ( fieldInfo != null )
        {
            FieldInfoEntry[] fieldEntries = fieldInfo.getFieldInfo();
            if ( fieldEntries != null )
            {
                for ( int j = 0; j < fieldEntries.length; j++ )
                {
                    sb.append( fieldEntries[ j ].getFieldName() ).append( " = '" );
                    sb.append( getFieldValue( j ) ).append( "'\n" );
                }
            }
        }
        sb.append( "]\n" );
        
        return sb.toString();
    }

    @Override
    public int hashCode()
    {
        // Objects with an ID hash by it, so changing the ID after putting the object in a hash set
        // or map breaks the lookup.
        ID id = getID();
        if ( id != null )
        {
            return id.hashCode();
        }
        else
        {
            return super.hashCode();
        }
    }

    @Override
    public boolean equals( Object otherObj )
    {
        // Class must be the exact same so we don't have to worry about subclass when comparing.
        // If either ID is not set, the result is false unless the two objects are the same instance.
        if ( otherObj == null || otherObj.getClass() != this.getClass() )
        {
            // A different class or null is never equal; the base equals gives false unless it is
            // the same instance.
            return super.equals( otherObj );
        }

        ValueObjectBase vob = (ValueObjectBase) otherObj;
        ID id1 = this.getID();
        ID id2 = vob.getID();
        
        // Without both IDs, only the same instance is equal.
        if ( id1 == null || id2 == null )
            return super.equals( otherObj );
        else
            return id1.equals( id2 );
    }

    /**
     * Sets the IDs of the entities being multi-edited
     */
    public void setMultiEditIDs ( Collection col )
    {
        // Copies into a new set, so later changes to the caller's collection do not affect this
        // object.
        m_multiEditIDs = (col == null ? null : new HashSet(col));
    }
    
    /**
     * Adds an ID
     */
    public void addMultiEditIDs ( ID id )
    {
        if (m_multiEditIDs == null)
        {
            m_multiEditIDs = new HashSet();
        }
        m_multiEditIDs.add(id);
    }
    
    /**
     * Returns the previously set collection
     * @return
     */
    public Collection getMultiEditIDs ()
    {
        return m_multiEditIDs;
    }
    
    /**
     * IDs joined by commas in set iteration order, which is not fixed; empty or null gives "".
     */
    public String getMultiEditIDsInString ()
    {
        if (m_multiEditIDs == null || m_multiEditIDs.isEmpty())
            return "";
        
        StringBuffer strValue = new StringBuffer();
        Iterator it = m_multiEditIDs.iterator();
        strValue.append(it.next().toString());
        while (it.hasNext())
        {
            strValue.append(",").append(it.next().toString());
        }
        return strValue.toString();
    }

    public void setMultiEditIDsInString ( String strValue )
    {
        // Replaces any earlier set. Empty tokens are skipped, so "1,,2" gives two IDs; a null
        // string throws.
        StringTokenizer stToken = new StringTokenizer(strValue, ",");
        m_multiEditIDs = new HashSet();
        
        while (stToken.hasMoreTokens())
        {
            m_multiEditIDs.add(new ID(stToken.nextToken()));
        }
    }
    

    /**
     * Determines whether a ValueObject Instance has any multi-edit values (the "Leave this value Unchanged" scenario)
     * @return true if a ValueObjectBase at least one field has a multi-edit value;
     * false otherwise
     */
    public boolean hasMultiEditValue() {
        
        //Determine if the ValueObjectBase has a multi-edit field
        FieldInfo fieldInfo = getFieldInfo();
        // Uses getFieldInfo(), not m_fieldInfo, like getFieldNames.
        int nFields = fieldInfo.getFieldCount();
        int iIDField = fieldInfo.getIDFieldIndex();
        
        //Checks every field except the ID field for a multi-edit value.
        for ( int i = 0; i < nFields; i++ )
        {
            if ( i == iIDField )
            {
                continue;
            }
            if (isFieldMultiValue(i)) {
                return true;
            }
        }
        return false;
    }
    
    public boolean isMultiEditCommon()
    {
        return m_bMultiEditCommon;
    }
    
    public void setMultiEditCommon( boolean bValue )
    {
        m_bMultiEditCommon = bValue;
    }
    
    /**
     * Compares to another instance of ValueObjectBase. Two instances are considered to be the same if
     * all of their field values are the same. Even if the ID has been set for one object and not for another
     * the two objects can be the same if all the other fields' values are the same. Note that references
     * to other objects don't matter, so the ability to perform comparison of complex objects is limited.
     * Comparison is done based on object's fields, for f to f comparison.
     * @param otherObj
     * @return
     */
    public boolean isValueEqual( ValueObjectBase otherObj )
    {
        if ( otherObj == null )
            return false;
        
        FieldInfo fieldInfo = getFieldInfo();
        int nFields = fieldInfo.getFieldCount();
        int iIDField = fieldInfo.getIDFieldIndex();
        
        //Compares every field except the ID field.
        for ( int i = 0; i < nFields; i++ )
        {
            if ( i == iIDField )
            {
                continue;
            }

            // Deleted, multi-edit and unset fields all read as null, so they count as equal to
            // each other here.
            if ( getFieldValue( i ) == null && otherObj.getFieldValue( i ) == null )
                continue;
            else if ( getFieldValue( i ) == null || otherObj.getFieldValue( i ) == null )
                return false;
            else if ( !getFieldValue( i ).equals( otherObj.getFieldValue( i ) ) )
                return false;
        }
        return true;
    }
    
    /**
     * This method uses the declarative input validation infrastructure to validate
     * the fields in the value object. The infrastructure uses the field validators
     * returned from {@link #getFieldValidators()}.
     * @param valMode validation mode - see ValidationModeEnum for details
     * @param fieldNamesToValidate collection of field names to validate
     * @throws ValidationException
     */
    public void validateFields(ValidationModeEnum valMode, Set<String> fieldNamesToValidate) throws ValidationException {
        // Validators come from getFieldValidators; the default empty map leaves nothing to check.
        ChainValidator validator = new ChainValidator( this, getFieldValidators() );
        validator.validateFields( valMode, fieldNamesToValidate );
    }

    /**
    * Maps validation error codes to more domain-specific codes.
    *
    * @param fieldName The field to which the error applies
    * @param errCode Validation error code
    *
    * @return a more domain-specific IVOErrorCode that maps to the provided ErrorCode.
    * In the default implementation, null is returned, which means no error mapping
    * is to be applied.
    */
    public IVOErrorCode mapErrorCode( String fieldName, ErrorCode errCode )
    {
        return null;
    }

    /**
     * Returns the field of this object localized using the specified
     * localizer. If the field value is not null and is marked
     * localizable in the fieldinfo then the localized value is
     * returned. Otherwise the regular formatted field value is
     * returned.
     *
     * @param fieldID field index into fieldinfo
     * @param localizer used to locate the appropriate resource
     * @return formatted field value, or localized value
     */
    public String getLocalizedFieldValue(int fieldID, Localizer localizer) {
        // Never null, since getFormattedFieldValue returns "" for missing values, so an empty
        // field marked localizable is still looked up.
        String beforeValue = getFormattedFieldValue(fieldID);
        if ( beforeValue != null && isFieldLocalizable(fieldID) ) {
            // The bundle is looked up by the FieldInfo's bundle name, which is "" by default.
            ResourceBundle bundle = ResourceBundle.getBundle(this.m_fieldInfo.getResourceBundleName(), localizer.getLocaleContext().getLanguageLocale());
            return localizer.i18n(bundle, getLocalizableFieldBundleKey(fieldID));
        }
        return beforeValue;
    }

    /**
     * Builds the resource bundle key string for a localizable field based
     * on its field index
     *
     * @param fieldID
     * @return resource bundle key
     */
    private String getLocalizableFieldBundleKey(int fieldID) {
        return getLocalizableFieldBundleKey(this.m_fieldInfo.getFieldName(fieldID));
    }

    /**
     * Builds the resource bundle key string for a localizable field
     * from its field name
     *
     * @param fieldName
     * @return resource bundle key
     */

    private String getLocalizableFieldBundleKey( String fieldName) {
        // Key is table_field_ID; e.g. table T, field NAME and ID 5 give "T_NAME_5", using the ID's
        // toString.
        return this.m_fieldInfo.getTableName() + "_" + fieldName + "_" + getID();
    }

    /**
     * Returns true if the field at the specified field index is defined
     * as localizable in the fieldinfo
     *
     * @param fieldID
     * @return true if field is localizable
     */
    private boolean isFieldLocalizable(int fieldID) {
        // Compares by name against the localizable list, so the cost grows with that list for each
        // call.
        FieldInfoEntry[] entries = this.m_fieldInfo.getLocalizableFieldInfo();
        for (FieldInfoEntry entry : entries) {
            if ( entry.getFieldName().equals(this.m_fieldInfo.getFieldName(fieldID)) ) {
                return true;
            }
        }
        return false;
    }
    /* Localizes a field given by name, without checking whether
     * it is marked localizable in the fieldinfo.
     */
    public String getLocalizedFieldValue(String fieldName, Localizer localizer) {

            // Looks up the bundle even when the field is not marked localizable.
            ResourceBundle bundle = ResourceBundle.getBundle(this.m_fieldInfo.getResourceBundleName(), localizer.getLocaleContext().getLanguageLocale());
            return localizer.i18n(bundle, getLocalizableFieldBundleKey(fieldName));
    
    }
    
    /* Localizes a field given by name, using the localizer
     * for the given locale context.
     */
    public String getLocalizedFieldValue(String fieldName, LocaleContext  localeContext) {

        Localizer localizer = LocalizationManager.getInstance().getLocalizer(localeContext);
        return getLocalizedFieldValue(fieldName, localizer);
       
    }
     
    
    protected Map<String,List<IValidator>> getFieldValidators() {
        return EMPTY_MAP;
    }
    
    public  ID getTenantID()
    {
        return PROVIDER_TENANT_ID;
    }
}
