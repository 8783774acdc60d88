/*
 * Private-field counterpart of TimeOffPoolEntity with the same four pool properties. Values can
 * only be set through the setters.
 */
package com.calbeno.web.rm.rest.entity.timeoff;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="TOPoolParamBean")
public class TimeOffPoolParamEntity extends AbstractWFOEntity {
    
    private int toPoolOrgID;
    private String toPoolName;
    private String toPoolDescription;
    /**
     * Stays 0 when never set, which looks the same as an explicit ID of 0.
     */
    private int toPoolID;
    
    public int getToPoolOrgID() {
        return toPoolOrgID;
    }

    public void setToPoolOrgID(int toPoolOrgID) {
        this.toPoolOrgID = toPoolOrgID;
    }

    public int getToPoolID() {
        return toPoolID;
    }

    public void setToPoolID(int toPoolID) {
        this.toPoolID = toPoolID;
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
