/*
 * Builds a JNDI InitialContext from the CONTEXT_FACTORY and PROVIDER_URL system properties and
 * uses it to fetch the TimeCollectorManager home directly. The looked-up object is narrowed with
 * PortableRemoteObject rather than obtained through EJBHomeFactory. A new context is created on
 * every call, and any naming or narrowing failure reaches the caller unwrapped.
 */
package com.obritix.ejb.am;

import com.obritix.common.util.SystemProperties;
import com.obritix.ejb.am.timecollection.ejb.TimeCollectorManagerHome;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public final class Home {
   public static Context getInitialContext() throws NamingException {
    Hashtable h = new Hashtable();
    h.put(Context.INITIAL_CONTEXT_FACTORY,
      SystemProperties.get("CONTEXT_FACTORY"));
    h.put(Context.PROVIDER_URL,
      SystemProperties.get("PROVIDER_URL"));
    return new InitialContext(h);
  }

  public static TimeCollectorManagerHome getTimeCollectorManagerHome()
    throws Exception
  {
    TimeCollectorManagerHome manHome;
    try {
        Object objref = getInitialContext().lookup(
            JNDINames.AM_TIMECOLLECTORMANAGER_EJBHOME
        );

     manHome = (TimeCollectorManagerHome)
         PortableRemoteObject.narrow(objref, TimeCollectorManagerHome.class);

    }
    catch (Exception e) {
      throw e;
    }
    return manHome;
  }

}
