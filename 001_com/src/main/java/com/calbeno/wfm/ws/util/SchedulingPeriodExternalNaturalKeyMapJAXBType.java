/*
 * Wraps a map from scheduling-period natural keys to Boolean flags as a list of entries that JAXB
 * can write out, each with the key as a child element and the flag as an attribute. The map
 * constructor adds one entry per map entry, in the map's iteration order.
 */
package com.calbeno.wfm.ws.util;

import com.calbeno.wfm.ws.entityImport.schedulingPeriod.model.SchedulingPeriodDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

public class SchedulingPeriodExternalNaturalKeyMapJAXBType {

  public static class SchedulingPeriodExternalNaturalKeyMapEntryJAXBType {
    @XmlElement
    public SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey key;
    @XmlAttribute
    public Boolean value;

    /**
     * JAXB needs this to create entries; an entry made this way has a null key and a null value.
     */
    public SchedulingPeriodExternalNaturalKeyMapEntryJAXBType() {
    }

    public SchedulingPeriodExternalNaturalKeyMapEntryJAXBType(Map.Entry<SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey, Boolean> e) {
      this.key = e.getKey();         // by reference.. doesnt matter as we are just outputting
      this.value = e.getValue();
    }
  }

  public List<SchedulingPeriodExternalNaturalKeyMapEntryJAXBType> entry = new ArrayList<SchedulingPeriodExternalNaturalKeyMapEntryJAXBType>();

  public SchedulingPeriodExternalNaturalKeyMapJAXBType(Map<SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey, Boolean> m) {
    for(Map.Entry<SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey, Boolean> e : m.entrySet()) {
      this.entry.add(new SchedulingPeriodExternalNaturalKeyMapEntryJAXBType(e));
    }
  }

  public SchedulingPeriodExternalNaturalKeyMapJAXBType() {}


}
