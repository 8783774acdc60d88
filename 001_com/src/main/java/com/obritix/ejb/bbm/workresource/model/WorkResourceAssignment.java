package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.effectivity.TimeZonePeriod;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectEffectivity;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/** 
 * 
 * Class to represent the Assignment of a Work Resource to an Organization
 * for an effective period of time.
 */
@XmlAccessorType(value = XmlAccessType.NONE)
@XmlRootElement
public final class WorkResourceAssignment
                 extends ValueObjectEffectivity
                 implements WRTimeProperty, TimeZonePeriod, java.lang.Comparable
{
    static final long serialVersionUID = 109348676118003765L;

    /**
     * Shared by all instances; the field indexes used by the getters and setters below refer to
     * positions in this field info.
     */
    private static FieldInfo m_fieldInfo = new WorkResourceAssignmentFieldInfo();

    /**
     * Get the Field Info Object for a particular subclass
     */
    protected FieldInfo getFieldInfo(  )
    {
        return m_fieldInfo;
    }

    private boolean        m_bOverlap = false;

    @XmlElement
    protected String	   m_strTimeZone;

    /**
     * Offset minutes from Midnight extending the day.
     */
    protected int	 m_intDayBoundaryOffset;

    protected String	 m_OrgName;

    @XmlElement
    private int effectivityChangeFlag = 0; //Indicates if there's an interim effectivity change in this WorkResourceAssignment

    @XmlElement
    private boolean isCurrrentOrgAssignment = false; 


   /**
    * Create an instance of a WorkResourceAssignment.
    */
    public WorkResourceAssignment ()
    {
       super();
    }

    public boolean isCurrrentOrgAssignment() {
        return isCurrrentOrgAssignment;
    }


    public void setCurrrentOrgAssignment(boolean isCurrrentOrgAssignment) {
        this.isCurrrentOrgAssignment = isCurrrentOrgAssignment;
    }

    /**
     * ID of the Organization where Work Resources are assigned.
     *
     * @return ID of the Organization where Work Resources are assigned.
     */
    @XmlElement
    public com.obritix.common.datatypes.ID getOrganizationID()
    {
       // Index 1 is the organization ID, 0 the work resource ID, 2 the work resource's own ID, 3
       // the start time and 4 the end time.
       return (com.obritix.common.datatypes.ID) getFieldValue( 1 );
    }

    /**
     * Get the ID of the Work Resource.
     *
     * @return The ID of the Work Resource.
     */
    @XmlElement
    public com.obritix.common.datatypes.ID getWorkResourceID()
    {
      return (com.obritix.common.datatypes.ID)getFieldValue( 0 );
    }

    /**
     * Get the Work Resource ID stored on the Work Resource.
     *
     * @return The Work Resource ID stored on the Work Resource.
     */
    @XmlElement
    public com.obritix.common.datatypes.ID getWorkResourceWorkResourceID()
    {
      return (com.obritix.common.datatypes.ID)getFieldValue( 2 );
    }
    

    /**
     * Effective start time for the Work Resource Association.
     *
     * @return Effective start time for the Work Resource Association.
     */
    @XmlElement
    public java.util.Date getStartTime()
    {
      return getFieldValueDate( 3 );
    }

    /**
     * Effective end time for the Work Resource Association. A null value is used
     * for an Open Ended End Time.
     *
     * @return Effective end time for the Work Resource Association.
     */
    @XmlElement
    public java.util.Date getEndTime()
    {
      return getFieldValueDate( 4 );
    }

    /**
     * True if this is a period of overlap.
     *
     * @return True if this is a period of overlap.
     */
    public boolean isOverlap()
    {
       return m_bOverlap;
    }

    /**
     * Set the organization where the User is associated.
     * @param id The Organization Id
     */
    public void setOrganizationID( com.obritix.common.datatypes.ID id )
    {
      setFieldValue( 1, id );
    }

    /**
     * Sets the ID of the Work Resource.
     *
     * @param id ID of the Work Resource.
     */
    public void setWorkResourceID( com.obritix.common.datatypes.ID id )
    {
      setFieldValue( 0, id );
    }

    /**
     * Effective start time for the Work Resource Association.
     *
     * @param dtValue Effective start time for the Work Resource Association.
     */
    public void setStartTime( java.util.Date dtValue )
    {
       setFieldValue( 3, dtValue );
    }

    /**
     * Effective end time for the Work Resource Association. A null value is used
     * for an Open Ended End Time.
     * @param dtValue Effective end time for the Work Resource Association.
     */
    public void setEndTime( java.util.Date dtValue )
    {
       setFieldValue( 4, dtValue );
    }
    
    /**
     * Sets whether this is a period of overlap.
     *
     * @param bValue True if this is a period of overlap.
     */
    public void setOverlap( boolean bValue )
    {
      m_bOverlap = bValue;
    }

    /**
     * Sets the Time Zone.
     *
     * @param timeZone TimeZone
     */
    public void setTimeZone( String timeZone ) 
    {
        m_strTimeZone = timeZone;
    }

    /**
     * The Time Zone Token of the Time Zone.
     *
     * @return the Time Zone Token of the Time Zone
     */
    public String getTimeZone()
    {
        return m_strTimeZone;
    }

    /**
     * Organization Name.
     *
     * @param name Name of the assigned Organization.
     */
    public void setOrgName( String name )
    {
        m_OrgName = name;
    }

    /**
     * @return the Name of Organization to which the employee is assigned.
     */
    public String getOrgName()
    {
        return m_OrgName;
    }

    /**
     * The Offset in Minutes from Midnight extending the current Day.
     * 
     * @param value Offset in minutes from midnight extending the day 
     */
    public void setDayBoundaryOffset( int value )
    {
        m_intDayBoundaryOffset = value;
    }

    /**
     * The Offset in Minutes from Midnight extending the current Day.
     * 
     * @return Offset in minutes from midnight extending the day 
     */
    public int getDayBoundaryOffset( )
    {
        return m_intDayBoundaryOffset;
    }

    /**
      * Returns true if the periods of this and the given assignment overlap.
      * A null end time is treated as open ended.
      */
    public boolean overlap( WorkResourceAssignment item )
    {
      Date start_1 = getStartTime(  );
      Date end_1 = getEndTime(  );
      Date start_2 = item.getStartTime(  );
      Date end_2 = item.getEndTime(  );

      // Uses strict less-than, so periods that only touch (one ends exactly when the other starts)
      // do not overlap. Both start times must be non-null.
      return ( ( end_2 == null ) || ( start_1.getTime(  ) < end_2.getTime(  ) ) ) &&
         ( ( end_1 == null ) || ( start_2.getTime(  ) < end_1.getTime(  ) ) );
   }

    /**
     * Compare one effective WorkResource Assignment with another by start time.
     * @param obj Another WorkResource Assignment whose dates should be compared.
     * @return -1 if obj is later in time, 0 if they are equal or a start time is missing,
     * 1 if obj occurs earlier in time.
     */
    public int compareTo( Object obj )
    {
      WorkResourceAssignment item = ( WorkResourceAssignment )obj;

      Date date1 = getStartTime(  );
      Date date2 = item.getStartTime(  );

      if ( ( date1 != null ) && ( date2 != null ) )
      {
         if ( date1.before( date2 ) )
         {
            return -1;
         }
         else if ( date1.after( date2 ) )
         {
            return 1;
         }

         return 0;
      }

      // A missing start time compares as equal, so sorting leaves such entries in no defined
      // place.
      return 0;
   }
    
    /**
     * Compares the organization IDs of two assignments.
     * 
     * @param obj Another instance of the same class
     * @return true if the value fields of two instances match.
     */
    public boolean effectivityValueEqual(Object obj)
    {
        WorkResourceAssignment item = (WorkResourceAssignment) obj;
        // Throws ClassCastException for another type and NullPointerException if this organization
        // ID is null.
        return (this.getOrganizationID().equals(item.getOrganizationID()));
    
    }

    // Local dates of the period, set by convertTimePeriodToLocal for a given Time Zone.
    private LocalDate m_dtStartLocalDate;
    private LocalDate m_dtEndLocalDate;
    private TimeZone  m_dtStartTZ;
    
   /**
    * The Start Local Date representing the Local Time this object goes into effect.
    * @return The Start Local Date of the object
    */
    public LocalDate getStartLocalDate()
    {
        return m_dtStartLocalDate;
    }
       
   /**
    * The End Local Date representing the Local Time this object ends.
    * @return The End Local Date of the object, or null if open ended
    */
    public LocalDate getEndLocalDate()
    {
        return m_dtEndLocalDate;
    }
    
    /**
     * The Time Zone used for the local dates.
     * 
     * @return the Time Zone applicable to this time entry
     */
    public TimeZone getStartTimeZone()
    {
        return m_dtStartTZ;
    }
    
    public void convertTimePeriodToLocal(TimeZone tz)
    {
        // The start time must be set; only the end time may be null, and a null end gives a null
        // end local date.
        m_dtStartLocalDate = new LocalDate(getStartTime(),tz);

        Date dtEnd = getEndTime();
        m_dtEndLocalDate = (dtEnd == null) ? null: new LocalDate(dtEnd,tz);
        m_dtStartTZ = tz;
    }

    /**
     * Expects the collection sorted by start time. The end time is exclusive, except that the last
     * entry also accepts dt equal to its end: the allowed difference is below 1 for the last entry
     * and below 0 for the others.
     */
    public static WorkResourceAssignment getRelatedWRAssignment(Collection colWRAssignments, Date dt)
    {
        Iterator it = colWRAssignments.iterator();
        
        while (it.hasNext())        
        {
            WorkResourceAssignment wka = (WorkResourceAssignment)it.next();
            Date dtStart = wka.getStartTime();
            Date dtEnd = wka.getEndTime();
            boolean bLast = (it.hasNext() == false);           
            
            // Start and end are compared as millisecond differences, so a dt exactly at the start
            // matches.
            if (((dt.getTime() - dtStart.getTime()) >= 0) &&
                ((dtEnd == null) || (dt.getTime() - dtEnd.getTime()) < ((bLast)?1:0))            
            )
            {
                return wka;
            }
        }
        
        return null;
    }
    
    /**
     * Requires convertTimePeriodToLocal to have been called on every entry and the entries sorted
     * by start. Each entry except the last runs until the next one's local start, so gaps between
     * assignments are ignored.
     */
    public static WorkResourceAssignment getRelatedWRAssignment(Collection colWRAssignments, LocalDate dtLocal)
    {
        long tmLocalCompare = dtLocal.getTime().getTime();        
        Iterator it = colWRAssignments.iterator();
        
        if (it.hasNext())
        {
            WorkResourceAssignment wka = (WorkResourceAssignment)it.next();
            
            while (it.hasNext())
            {
                WorkResourceAssignment wkaNext = (WorkResourceAssignment)it.next();
                
                long tmCompare = wka.getStartLocalDate().getTime().getTime();
                long tmCompareNext = wkaNext.getStartLocalDate().getTime().getTime();            
            
                if ((tmLocalCompare >= tmCompare) && (tmLocalCompare < tmCompareNext))
                {
                    return wka;
                }
                wka = wkaNext;
            }
            
            // Only the last entry is checked against its own end date; an empty collection returns
            // null.
            long tmCompare = wka.getStartLocalDate().getTime().getTime();
            
            if (tmLocalCompare < tmCompare)
            {
                return null;
            }
            
            // A null end time means an open end, so any local date from the start onward matches.
            if (wka.getEndTime() == null)
            {
                return wka;
            }
            
            long tmCompareNext = wka.getEndLocalDate().getTime().getTime();
            
            if ((tmLocalCompare >= tmCompare) && (tmLocalCompare < tmCompareNext))
            {
                return wka;
            }   
        }
        
        return null;
    }

    /**
     * Copies only the ID, parent, organization and times; time zone, local dates, org name and
     * flags are not copied.
     */
    public TimePeriod cloneTimePeriod()
    {
        WorkResourceAssignment item = new WorkResourceAssignment();

        item.setID(this.getID());
        item.setParentID(this.getParentID());
        item.setOrganizationID(this.getOrganizationID());
        item.setStartTime(this.getStartTime());
        item.setEndTime(this.getEndTime());

        return item;
    }

    public int getEffectivityChangeFlag() {
        return effectivityChangeFlag;
    }

    public void setEffectivityChangeFlag(int effectivityChangeFlag) {
        this.effectivityChangeFlag = effectivityChangeFlag;
    }    
    
    @XmlElement
    private ID ultraEmployeeID = null;
    
    public ID getUltraEmployeeID() {
        return ultraEmployeeID;
    }
   
    public void setUltraEmployeeID(ID value) {
        ultraEmployeeID = value;
    }
    
    @XmlElement
    private ID ultraOrganizationID = null;

    public ID getUltraOrganizationID() {
        return ultraOrganizationID;
    }
    
    public void setUltraOrganizationID(ID value) {
        ultraOrganizationID = value;
    } 
    
    @XmlElement
    private boolean isQMGroupMember = false;
    
    public boolean isQMGroupMember() {
        return getIsQMGroupMember();
    }
    
    public boolean getIsQMGroupMember() {
        return isQMGroupMember;
    }
    
    public void setIsQMGroupMember(boolean value) {
        isQMGroupMember = value;
    }
    
}
