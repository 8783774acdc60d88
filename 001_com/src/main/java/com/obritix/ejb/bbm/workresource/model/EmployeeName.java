package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.base.PersonName;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.core.base.DisplayableObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

/**
 *  The EmployeeName valueobject whose identifier is the employee ID (empId).
 *  It is stored in the database table PERSON.
 *
 */
public class EmployeeName extends ValueObjectBase implements DisplayableObject, Externalizable, PersonName
{
    /**
     * Name fields are stored through FieldInfo. The flags below are not, so writeExternal has to
     * send them by hand.
     */
    private static FieldInfo m_fieldInfo = new EmployeeNameFieldInfo();
    private boolean m_bCustom;
    private int m_iType;
    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }
    /** whos in indicator */
    private boolean m_bWhosIn = true;

    public EmployeeName()
    {
        m_bCustom = false;

    }

    /**
     * 
     * @param bValue true if this is used for who's in functionality
     */
    public void setLoggedIn( boolean bValue )
    {
        m_bWhosIn = bValue;
    }

    public boolean isLoggedIn()
    {
        return m_bWhosIn;
    }

    /** 
     * 
     * @return First name of the person
     */
    public String getFirstName()
    {
        // Returns the framework's formatted text rather than the raw stored value.
        return getFormattedFieldValue( EmployeeNameFieldInfo.EMPLOYEENAME_FIRSTNAME );
    }

    /** 
     * 
     * @return last name
     */
    public String getLastName()
    {
        return getFormattedFieldValue( EmployeeNameFieldInfo.EMPLOYEENAME_LASTNAME );
    }
    
    /** 
     * 
     * @return the phonetic of first name
     */
    public String getPhoneticFirstName()
    {
        return getFormattedFieldValue( EmployeeNameFieldInfo.EMPLOYEENAME_PFIRSTNAME );
    }

    /** 
     * 
     * @return the phonetic of last name
     */
    public String getPhoneticLastName()
    {
        return getFormattedFieldValue( EmployeeNameFieldInfo.EMPLOYEENAME_PLASTNAME );
    }

    /**
     * 
     * @return Middle Initial
     */
    public String getMiddleInitial()
    {
        return getFormattedFieldValue( EmployeeNameFieldInfo.EMPLOYEENAME_MIDDLEINITIAL );
    }

    /** 
     * 
     * @return Suffix
     */
    public String getSuffix()
    {
        return getFormattedFieldValue( EmployeeNameFieldInfo.EMPLOYEENAME_SUFFIX );
    }

    /** 
     * 
     * @param strValue -firstname to be set.
     */
    public void setFirstName( String strValue )
    {
        setFieldValue( EmployeeNameFieldInfo.EMPLOYEENAME_FIRSTNAME, strValue );
    }

    public void setLastName( String strValue )
    {
        setFieldValue( EmployeeNameFieldInfo.EMPLOYEENAME_LASTNAME, strValue );
    }
    
    /** 
     * Set the phonetic first name
     */
    public void setPhoneticFirstName( String strValue )
    {
        setFieldValue( EmployeeNameFieldInfo.EMPLOYEENAME_PFIRSTNAME, strValue );
    }

    /** 
     * Set the phonetic last name
     */
    public void setPhoneticLastName( String strValue )
    {
        setFieldValue( EmployeeNameFieldInfo.EMPLOYEENAME_PLASTNAME, strValue );
    }

    public void setMiddleInitial( String strValue )
    {
        setFieldValue( EmployeeNameFieldInfo.EMPLOYEENAME_MIDDLEINITIAL, strValue );
    }

    public void setSuffix( String strValue )
    {
        setFieldValue( EmployeeNameFieldInfo.EMPLOYEENAME_SUFFIX, strValue );
    }

    public int getType()
    {
        return m_iType;
    }

    public void setType( int iType )
    {
        m_iType = iType;
    }

    /** Returns true if the EmployeeName object is a "phantom".
     * This is a special case employeename value object with the phantom type (-1).
     */
    public boolean isPhantom()
    {
        // A type of -1 marks a phantom entry; other type values are not read here.
        return ( getType() == -1 );
    }

    /**
     *
     * @see com.obritix.ejb.core.base.DisplayableObject#getDisplayName(java.util.Locale)
     * returns "Last, First" as the display name
     */
    public String getDisplayName( Locale locale )
    {
        // Ignores the locale and always gives "Last, First", for example "Smith, Ann". Use the
        // Localizer version for suffixes and local order.
        return getLastName() + ", " + getFirstName();
    }
    
    public String getDisplayName( Localizer localizer )
    {
        // Throws NullPointerException if localizer is null.
        return localizer.formatNameWithSuffix(this);
    }

    /**
     * returns Display name of user  using a Localizer.
     * @param  empName - EmployeeName Object
     * @return String display name for the user, or the unknown name if empName is null
     * 
     */
    public static String getDisplayName( EmployeeName empName, Localizer localizer )
    {
        return  empName==null?getDisplayUnknown(localizer):localizer.formatNameWithSuffix( empName );
    }

    /**
     * returns Display name for unknown person.
     * @param localizer
     * @param strUnknown - optional array of length 1.
     * if array is non-null and 0th element is non-null, will re-use this string instead
     * of looking up from Bundle. If 0th element is null will do bundle lookup and
     * place result into 0th element.
     * @return display name for unknown person
     */
    public static String getDisplayUnknown( Localizer localizer, String[] strUnknown )
    {
        // strUnknown serves as a one-slot cache, so a list with many null names looks up the
        // bundle text only once.
        String rc = strUnknown==null ? null : strUnknown[0];
        if( rc==null )
        {
            rc = getDisplayUnknown(localizer);
            if( strUnknown!=null )
                strUnknown[0] = rc;
        }
        return rc;
    }
    /*
     * returns the string used to represent unknown person, customized by locale
     */
    public static String getDisplayUnknown( Localizer localizer )
    {
        return localizer.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", "UNKNOWN_WORKRESOURCE_NAME");
    }

    /**
     * Returns the displays names corresponding to the list of Employee Name objects.
     * If the list of employee name objects contains only one name, then it returns
     * the display name corresponding to that employee object as is, otherwise
     * returns a list of names enclosed in single quotes.
     *
     * @param listNames - collection of Employee names.
     * @return if list has only one item, returns employee display name as String,
     * else returns a List of display names.
     */
    public static Object getEmployeeDisplayNames(Collection listNames, Localizer localizer)
    {
        // Throws NullPointerException if listNames is null. The return type varies: a List when
        // there are two or more names, a String when there is one, and an empty List when there
        // are none.
        if (listNames.size() > 1)
        {
            ArrayList listDisplayNames = new ArrayList(
                    listNames.size());
            StringBuffer buf = new StringBuffer(100);
            String[] strUnknown = {null};
            EmployeeName empName;
            for (Iterator it = listNames.iterator(); it.hasNext(); )
            {
                empName = (EmployeeName) it.next();
                // One buffer is reused for each name; it is cleared before each entry is built.
                buf.setLength(0);
                // Each name is quoted, for example 'Smith, Ann', and a null element gives the
                // quoted unknown name.
                buf.append('\'');
                buf.append(empName==null?
                        getDisplayUnknown(localizer, strUnknown)
                        :empName.getDisplayName(localizer));

                buf.append('\'');
                listDisplayNames.add(buf.toString());
            }
            return listDisplayNames;
        }
        else if (listNames.size() == 1)
        {
            // may return unknown person.
            EmployeeName empName = (EmployeeName) listNames.iterator().next();
            // A null element here gives the unknown name without quotes, unlike the list branch.
            return getDisplayName(empName, localizer);
        }
        else
            return Collections.EMPTY_LIST;
    }

    /**
     * If true, this is not a standard {name,id} tuple, like for human.
     * EmployeeName is also being used to hold attribute values for the "user defined
     * constraint".
     */
    public boolean getCustomBoolean()
    {
        return m_bCustom;
    }

    public void setCustomBoolean(boolean bValue)
    {
        m_bCustom = bValue;
    }

    /**
     * Must read in exactly the order writeExternal writes: base fields, custom flag, type,
     * who's-in flag.
     */
    public void readExternal( ObjectInput in ) throws IOException,ClassNotFoundException
    {
        ValueObjectUtil.defaultReadExternal( this, in );
        m_bCustom = in.readBoolean();
        m_iType = in.readInt();
        m_bWhosIn = in.readBoolean();
    }

    /**
     * Changing this order or adding a field breaks reading of streams already written by
     * readExternal.
     */
    public void writeExternal( ObjectOutput out ) throws IOException
    {
        ValueObjectUtil.defaultWriteExternal( this, out );
        out.writeBoolean( m_bCustom );
        out.writeInt( m_iType );
        out.writeBoolean( m_bWhosIn );
    }

}
