package com.obritix.ejb.bbm.timezone.ejb;

import javax.ejb.EJBObject;

/**
 * Remote interface of the time zone information bean (bound as "obritix/timezoneinfo").
 */
public interface TimeZoneManager extends EJBObject
{
}
