/*
 * Holds an employee's recording settings: audio, video and screen percentages in the field store,
 * plus arrays of EmployeeQMFilter and EmployeeQMCCD children and extra employee ids held as plain
 * fields. match compares two recordings in three stages, first the CCD arrays, then the filter
 * arrays, then the percentages, and stops at the first mismatch. Negative percentages are read as
 * system-defined by the isXxxSystemDefined helpers. Employee ids, the ultra id and the extra ids
 * take no part in matching.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Only annotated members are bound: the ultra id, the three arrays, the employee id and the three
 * percentages; inheritOrgID stays out.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement
public class EmployeeQMRecording extends ValueObjectBase
{
	private static final long serialVersionUID = 137150212573793165L;
	
	
	@XmlElement
	ID ultraEmployeeId;
	
	ID inheritOrgID = null;
	public ID getInheritOrgID() {
		return inheritOrgID;
	}

	public void setInheritOrgID(ID inheritOrgID) {
		this.inheritOrgID = inheritOrgID;
	}

	/**
	 * Shared by all recordings; the base class resolves the EmployeeQMRecordingFieldInfo indexes
	 * through it.
	 */
	private static FieldInfo m_fieldInfo = new EmployeeQMRecordingFieldInfo();
    @Override
    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }
    
    /**
     * Child arrays are plain fields outside the field store, and their getters and setters hand
     * over the array reference itself.
     */
    @XmlElements({
        @XmlElement(type=EmployeeQMFilter.class)
    })
    protected EmployeeQMFilter[] employeeQMFilter;
    
    @XmlElements({
        @XmlElement(type=EmployeeQMCCD.class)
    })
    protected EmployeeQMCCD[] employeeQMCCD;
    
    /**
     * Bound to XML but never compared by match.
     */
    @XmlElements({
        @XmlElement(type=ID.class)
    })
    private ID[] additionalEmpID;

    
    public EmployeeQMFilter[] getEmployeeQMFilter() {
		return employeeQMFilter;
	}

	public void setEmployeeQMFilter(EmployeeQMFilter[] employeeQMFilter) {
		this.employeeQMFilter = employeeQMFilter;
	}

	public EmployeeQMCCD[] getEmployeeQMCCD() {
		return employeeQMCCD;
	}

	public void setEmployeeQMCCD(EmployeeQMCCD[] employeeQMCCD) {
		this.employeeQMCCD = employeeQMCCD;
	}

	
	
	
    public ID[] getAdditionalEmpID() {
		return additionalEmpID;
	}

	public void setAdditionalEmpID(ID[] additionalEmpID) {
		this.additionalEmpID = additionalEmpID;
	}

	@XmlElement
    public ID getEmployeeID()
    {
        return getFieldValueID(EmployeeQMRecordingFieldInfo.EMPLOYEE_ID);
    }
    
    public void setEmployeeID(ID value)
    {
        this.setFieldValue(EmployeeQMRecordingFieldInfo.EMPLOYEE_ID, value);
    }
    
    public ID getUltraEmployeeId() {
		return ultraEmployeeId;
	}

	public void setUltraEmployeeId(ID ultraEmployeeId) {
		this.ultraEmployeeId = ultraEmployeeId;
	}

	@XmlElement
    public int getAudioPercentage()
    {
        return getFieldValueInt(EmployeeQMRecordingFieldInfo.AUDIO_PERCENTAGE);
    }
    
    public void setAudioPercentage(int value)
    {
        setFieldValue(EmployeeQMRecordingFieldInfo.AUDIO_PERCENTAGE, value);
    }
    
    @XmlElement
    public int getVideoPercentage()
    {
        return getFieldValueInt(EmployeeQMRecordingFieldInfo.VIDEO_PERCENTAGE);
    }
    
    public void setVideoPercentage(int value)
    {
        setFieldValue(EmployeeQMRecordingFieldInfo.VIDEO_PERCENTAGE, value);
    }
    
    @XmlElement
    public int getScreenPercentage()
    {
        return getFieldValueInt(EmployeeQMRecordingFieldInfo.SCREEN_PERCENTAGE);
    }
    
    public void setScreenPercentage(int value)
    {
        setFieldValue(EmployeeQMRecordingFieldInfo.SCREEN_PERCENTAGE, value);
    }

    // every non-null CCD of this recording must have a matching CCD in the other one
    private boolean matchCCD(EmployeeQMRecording recording)
    {
        EmployeeQMCCD[] thisCCD = this.getEmployeeQMCCD();
        EmployeeQMCCD[] recordingCCD = recording.getEmployeeQMCCD();
        // Two null arrays match, exactly one null fails, and equal lengths are required before any
        // entry is compared.
        if(thisCCD == null && recordingCCD == null) return true;
        if((thisCCD != null && recordingCCD == null) || (thisCCD == null && recordingCCD != null)) return false;
        if(thisCCD.length != recordingCCD.length) return false;
        
        // Order is ignored: [a, b] matches [b, a] when each entry finds a partner anywhere in the
        // other array, at a cost of length times length match calls.
        for(int i=0;i<thisCCD.length;i++)
        {
            if(thisCCD[i] != null)
            {
                boolean found = false;
                for(int j=0; j<recordingCCD.length;j++)
                {
                    if(thisCCD[i].match(recordingCCD[j]))
                    {
                        found = true;
                        break;
                    }
                }
                if(!found) return false;
            }
            
        }
        return true;
    }
    
    // every non-null filter of this recording must have a matching filter in the other one
    private boolean matchFilter(EmployeeQMRecording recording)
    {
        EmployeeQMFilter[] thisFilter = this.getEmployeeQMFilter();
        EmployeeQMFilter[] recordingFilter = recording.getEmployeeQMFilter();
        // Same null and length rules as matchCCD; filters pair up by data source and from/to
        // values only, since that is all EmployeeQMFilter.match compares, and a null entry on the
        // other side never counts as a partner because that match returns false for null.
        if(thisFilter == null && recordingFilter == null) return true;
        if((thisFilter != null && recordingFilter == null) || (thisFilter == null && recordingFilter != null)) return false;
        if(thisFilter.length != recordingFilter.length) return false;
        
        for(int i=0;i<thisFilter.length;i++)
        {
            if(thisFilter[i] != null)
            {
                boolean found = false;
                for(int j=0; j<recordingFilter.length;j++)
                {
                    if(thisFilter[i].match(recordingFilter[j]))
                    {
                        found = true;
                        break;
                    }
                }
                if(!found) return false;
            }
            
        }
        return true;
    }
    
    
    /**
     * Uses exact int equality, so -1 and -5 differ here even though both count as system-defined.
     */
    private boolean matchRecording(EmployeeQMRecording recording)
    {
        if(this.getAudioPercentage() != recording.getAudioPercentage()) return false;
        if(this.getVideoPercentage() != recording.getVideoPercentage()) return false;
        if(this.getScreenPercentage() != recording.getScreenPercentage()) return false;
        
        return true;
    }
    
    // a negative percentage means the value is taken from the system setting
    public static boolean isPercentageSystemDefined(int percentage)
    {
    	// For example -1 gives true, while 0 and 50 give false.
    	return percentage< 0 ? true : false; 
    }
    
    public boolean isAudioSystemDefined()
    {
    	return isPercentageSystemDefined(this.getAudioPercentage());
    }
    
    public boolean isVideoSystemDefined()
    {
    	return isPercentageSystemDefined(this.getVideoPercentage());
    }
    
    public boolean isScreenSystemDefined()
    {
    	return isPercentageSystemDefined(this.getScreenPercentage());
    }
    
    /**
     * The && chain short-circuits, so a CCD mismatch skips the filter and percentage checks.
     */
    public boolean match(EmployeeQMRecording recording)
    {
        return this.matchCCD(recording) && this.matchFilter(recording) && this.matchRecording(recording);
    }
    
}
