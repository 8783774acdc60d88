/*
 * Adapter that hands Date values through JAXB unchanged in both directions; it also holds a
 * UTC-zoned "yyyy-MM-dd'T'HH:mm:ss" formatter, and cloneFormat gives out copies of it.
 */
package com.calbeno.wfm.ws.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class JaxbDateSerializer extends XmlAdapter<Date, Date>  {

  protected SimpleDateFormat m_simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

  public JaxbDateSerializer() {
    m_simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
  }

  /**
   * Returns a copy because a single SimpleDateFormat instance is not safe to share across threads.
   */
  private SimpleDateFormat cloneFormat() {
    return (SimpleDateFormat) m_simpleDateFormat.clone();
  }

  @Override
  public Date marshal(Date d) throws Exception {
    return d;
  }

  @Override
  public Date unmarshal(Date d) throws Exception {
    return d;
  }

  public static void main(String[] args) throws Exception {
  }

}
