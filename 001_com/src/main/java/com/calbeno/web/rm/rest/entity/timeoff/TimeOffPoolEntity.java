/*
 * Mutable bean that describes a time-off pool by its ID, its toPoolOrgID, its name and its
 * description, set and read through plain accessors. The fields are protected, so subclasses and
 * classes in this package can write them directly without the setters.
 */
package com.calbeno.web.rm.rest.entity.timeoff;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="timeoffPool")
public class TimeOffPoolEntity extends AbstractWFOEntity {
    
    protected int toPoolID;
    protected int toPoolOrgID;
    /**
     * The name and description stay null until they are set; the two int IDs default to 0.
     */
    protected String toPoolName;
    protected String toPoolDescription;
    
    public int getToPoolID() {
        return toPoolID;
    }

    public void setToPoolID(int toPoolID) {
        this.toPoolID = toPoolID;
    }

    public int getToPoolOrgID() {
        return toPoolOrgID;
    }

    public void setToPoolOrgID(int toPoolOrgID) {
        this.toPoolOrgID = toPoolOrgID;
    }

    public String getToPoolName() {
        return toPoolName;
    }

    public void setToPoolName(String toPoolName) {
        this.toPoolName = toPoolName;
    }

    public String getToPoolDescription() {
        return toPoolDescription;
    }

    public void setToPoolDescription(String toPoolDescription) {
        this.toPoolDescription = toPoolDescription;
    }
    
}
