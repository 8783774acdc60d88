package com.calbeno.ejb.wfm;

import com.obritix.ejb.bbm.workresource.model.Organization;

import java.util.Date;

/**
 * Time off calculations on the days of an organization.
 */
public interface ITimeOffCalcUtil {

    /**
     * The start of the organization's day (at its day boundary, in its time zone) the date falls in.
     */
    Date getDateForOrganizationDayStart(Organization org, Date date);

    /**
     * The end of the organization's day the date falls in.
     */
    Date getDateForOrganizationDayEnd(Organization org, Date date);
}
