/*
 * Response body for the net-staffing ribbon, marshalled by JAXB as a "ribbon" XML element: a list
 * of day entries plus a flag and a message set when the requested range was cut short.
 */
package com.calbeno.web.rest.entity.ribbon;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="ribbon")
public class RibbonResponseEntity
{
    /**
     * Has no setter, so callers fill the ribbon by adding to the list returned from getDays; the
     * field itself never changes.
     */
    private final List<RibbonDayEntity> days = new ArrayList<RibbonDayEntity>();
    private boolean overMaxDays;
    private String overMaxDaysMessage;

    public RibbonResponseEntity()
    {
    }

    public List<RibbonDayEntity> getDays()
    {
        return days;
    }

    public boolean isOverMaxDays()
    {
        return overMaxDays;
    }

    public void setOverMaxDays(boolean overMaxDays)
    {
        this.overMaxDays = overMaxDays;
    }

    public String getOverMaxDaysMessage()
    {
        return overMaxDaysMessage;
    }

    public void setOverMaxDaysMessage(String overMaxDaysMessage)
    {
        this.overMaxDaysMessage = overMaxDaysMessage;
    }
}
