/*
 * A work-rule error that carries only a message, passed unchanged to BbmException.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.ejb.bbm.base.BbmException;

public class WorkRuleException extends BbmException
  {
    private static final long serialVersionUID = 1;
    public WorkRuleException(String sMessage)
    {
        super(sMessage);
    }
  }
