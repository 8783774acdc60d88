/*
 * Builds a serializable copy of database settings held in public fields.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.ejb.bbm.config.model.DBConfiguration;

import java.io.Serializable;

public class CFDBConfiguration implements Serializable
{
  private static final long serialVersionUID = 1L;

  public String m_strDbName = null;
  public String m_strDbHost = null;
  public String m_strBPMAINDBPassword = null;
  public String m_strBPWHATIFDBPassword = null;
  
  public CFDBConfiguration() {
    super();
  }

  /**
   * Only the name and host are copied from dbConfig. The two password fields keep their null
   * defaults on the returned object.
   */
  public static CFDBConfiguration convert(DBConfiguration dbConfig)
  {
    CFDBConfiguration cfDBConfig = new CFDBConfiguration();
    cfDBConfig.m_strDbName = dbConfig.getDbName();
    cfDBConfig.m_strDbHost = dbConfig.getDbHost();
    return cfDBConfig;
  }

}
