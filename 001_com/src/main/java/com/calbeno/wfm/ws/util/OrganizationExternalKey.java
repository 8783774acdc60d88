/*
 * Holds an organization's external ID and name, which JAXB writes as XML attributes.
 */
package com.calbeno.wfm.ws.util;

import javax.xml.bind.annotation.XmlAttribute;

public class OrganizationExternalKey {

  @XmlAttribute
  public String externalId;
  @XmlAttribute
  public String name;

  public OrganizationExternalKey() {
  }

  public OrganizationExternalKey(String id, String name) {
    this.externalId = id;
    this.name = name;
  }
}
