/*
 * Flattens a String-to-Boolean map into a list of entry objects that JAXB can write out, with each
 * entry carrying its key and flag as attributes.
 */
package com.calbeno.wfm.ws.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;

public class MapJAXBType {

  public static class MapEntryJAXBType {
    @XmlAttribute
    public String key;
    @XmlAttribute
    public Boolean value;

    public MapEntryJAXBType() {
    }

    public MapEntryJAXBType(Map.Entry<String, Boolean> e) {
      this.key = e.getKey();         // by reference.. doesnt matter as we are just outputting
      this.value = e.getValue();
    }
  }

  public List<MapEntryJAXBType> entry = new ArrayList<MapEntryJAXBType>();

  /**
   * Entry order follows the source map's iteration order; an empty map gives an empty list.
   */
  public MapJAXBType(Map<String, Boolean> m) {
    for(Map.Entry<String, Boolean> e : m.entrySet()) {
      this.entry.add(new MapEntryJAXBType(e));
    }
  }

  public MapJAXBType() {}


}
