/*
 * Both constructors hand the message bundle name, message ID and format arguments, plus an
 * optional wrapped cause, unchanged to BPException.
 */
package com.obritix.ejb.rm.base;

import com.obritix.common.base.BPException;

/**
 * Base exception-class for Request Management Exceptions
 *
 * @see BPException
 */
public class RmBaseException extends BPException {


  public RmBaseException(String msgBundleName, String msgID, Object[] args) {
    super(msgBundleName, msgID, args);
  }
  public RmBaseException(Exception e, String bundleName, String msgID, Object[] parms) {
    super(e, bundleName, msgID, parms);
  }
}
