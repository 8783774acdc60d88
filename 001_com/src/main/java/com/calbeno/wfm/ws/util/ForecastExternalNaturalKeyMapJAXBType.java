/*
 * Wraps a map from forecast natural keys to Boolean flags as a list of key/value entry objects
 * that JAXB can write out. Each map entry becomes one list element, with the key as a child
 * element and the flag as an attribute. The list follows the map's iteration order.
 */
package com.calbeno.wfm.ws.util;

import com.calbeno.wfm.ws.entityImport.forecast.model.AbstractForecastDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

public class ForecastExternalNaturalKeyMapJAXBType {

  public static class ForecastExternalNaturalKeyMapEntryJAXBType {
    @XmlElement
    public AbstractForecastDTO.ForecastExternalNaturalKey key;
    @XmlAttribute
    public Boolean value;

    /**
     * JAXB needs the no-argument constructors on both classes to create instances; an entry built
     * this way starts with null fields.
     */
    public ForecastExternalNaturalKeyMapEntryJAXBType() {
    }

    public ForecastExternalNaturalKeyMapEntryJAXBType(Map.Entry<AbstractForecastDTO.ForecastExternalNaturalKey, Boolean> e) {
      this.key = e.getKey();         // by reference.. doesnt matter as we are just outputting
      this.value = e.getValue();
    }
  }

  public List<ForecastExternalNaturalKeyMapEntryJAXBType> entry = new ArrayList<ForecastExternalNaturalKeyMapEntryJAXBType>();

  public ForecastExternalNaturalKeyMapJAXBType(Map<AbstractForecastDTO.ForecastExternalNaturalKey, Boolean> m) {
    for(Map.Entry<AbstractForecastDTO.ForecastExternalNaturalKey, Boolean> e : m.entrySet()) {
      this.entry.add(new ForecastExternalNaturalKeyMapEntryJAXBType(e));
    }
  }

  public ForecastExternalNaturalKeyMapJAXBType() {}


}
