/*
 * Turns an employee-header key into the display string for one employee column. The key is
 * compared as a decimal string against fixed numbers. Each branch reads one PersonData property or
 * one value from the CalendarViewCache. Most branches first call cache.isSecureFieldViewable with
 * the employee's DBID and a numeric field code, and return NOT_VIEWABLE when it is false. Dates,
 * numbers, yes/no flags and names are formatted through the cache's Localizer, and a key that
 * matches no branch yields the empty string.
 */
package com.obritix.web.fs.swing.calendar.ui.renderer;

import com.obritix.common.datatypes.Pair;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.workresource.model.PersonData;
import com.obritix.web.bbm.l10n.LocalizeUtil;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;

import java.util.Date;
import java.util.TimeZone;

public class DisplayUtil
{
	/**
	 * Placeholder returned in place of a value the viewer may not see; it differs from the empty
	 * string returned for missing dates or unknown keys.
	 */
	private static String NOT_VIEWABLE = " - "; 
	/**
	 * employeeHeaderKey must not be null, because equals is called on it. Matching is on exact
	 * text, so "07" or " 7" matches nothing and returns "". Some field codes are shared by several
	 * keys, so one viewability answer can cover several columns.
	 */
	public static String getHeaderValueForEmployee(PersonData emp, String employeeHeaderKey, CalendarViewCache cache)
	{
		// Fetched once up front and used by the branches that format dates, numbers, yes/no values
		// or names.
		Localizer localizer = cache.getFormManager().getLocalizer();
		if (employeeHeaderKey.equals(Integer.toString(7)))
		{
			return (!cache.isSecureFieldViewable(emp.getEmployeeDBID(),26)?NOT_VIEWABLE: emp.getHomeAddress());
		}
		else if (employeeHeaderKey.equals(Integer.toString(8)))
		{
			// The null check runs before the viewability check, so a missing birth date shows as
			// empty even to a viewer who could not see it.
			if (emp.getBirthDate() == null)
			{
				return "";
			}
			// The birth date is formatted in GMT rather than in the cache's current zone, so the
			// day shown does not depend on the viewer's zone.
			return (!cache.isSecureFieldViewable(emp.getEmployeeDBID(),5)?NOT_VIEWABLE:localizer
					.formatDate(emp.getBirthDate(),
							TimeZone.getTimeZone("GMT"), "DATE_FORMAT"));
		}
		else if (employeeHeaderKey.equals(Integer.toString(9)))
		{
			// Integer counts use Integer.toString, with no localizer formatting.
			return (!cache.isSecureFieldViewable(emp.getEmployeeDBID(),44)?NOT_VIEWABLE: Integer
					.toString(emp.getChatSessionCount()));
		}
		else if (employeeHeaderKey.equals(Integer.toString(10)))
		{
			return (!cache.isSecureFieldViewable(emp.getEmployeeDBID(),34)?NOT_VIEWABLE:emp.getDataSourceIDs());
		}
		else if (employeeHeaderKey.equals(Integer.toString(11)))
		{
			// Field code 29 also gates the home, cell and work phone and the popup address, so all
			// five columns are hidden or shown together.
			return (!cache.isSecureFieldViewable(emp.getEmployeeDBID(),29)?NOT_VIEWABLE:emp.getEmail());
		}
		else if (employeeHeaderKey.equals(Integer.toString(0))) {
			return (!cache.isSecureFieldViewable(emp.getEmployeeDBID(),8)?NOT_VIEWABLE:emp.getEmployeeNumber());
		}
		else if (employeeHeaderKey.equals(Integer.toString(52)))
		{
			return (!cache.isSecureFieldViewable(emp.getEmployeeDBID(),45)?NOT_VIEWABLE: emp.getEmployeeTypeDescription());
		}
		else if (employeeHeaderKey.equals(Integer.toString(13)))
		{
			if (emp.getEndDate() == null)
			{
				return "";
			}
			// The end date is formatted in cache.getCurrentTimeZone(), so the same instant can
			// show a different day than it would in GMT.
			return (!cache.isSecureFieldViewable(emp.getEmployeeDBID(),7)?NOT_VIEWABLE:localizer
					.formatDate(emp.getEndDate(), cache.getCurrentTimeZone(),
							"DATE_FORMAT"));
		}
		else if (employeeHeaderKey.equals(Integer.toString(14)))
		{
			return (!cache.isSecureFieldViewable(emp.getEmployeeDBID(),29)?NOT_VIEWABLE:emp.getHomePhone());
		}
		else if (employeeHeaderKey.equals(Integer.toString(15)))
		{
			// Boolean flags become the localized FS_YES or FS_NO strings from the FsWebBundle.
			return (!cache.isSecureFieldViewable(emp.getEmployeeDBID(),37)?NOT_VIEWABLE:(emp.isSupervisor() ? localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_YES") : localizer
					.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_NO")));
		}
		else if (employeeHeaderKey.equals(Integer.toString(16)))
		{
			return (!cache.isSecureFieldViewable(emp.getEmployeeDBID(),39)?NOT_VIEWABLE:(emp.isTeamLead() ? localizer.i18n(
					"com.obritix.web.fs.l10n.FsWebBundle", "FS_YES")
					: localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle",
							"FS_NO")));
		}
		else if (employeeHeaderKey.equals(Integer.toString(17)))
		{
			return (!cache.isSecureFieldViewable(emp.getEmployeeDBID(),14)?NOT_VIEWABLE:emp.getJobTitle());
		}
		else if (employeeHeaderKey.equals(Integer.toString(3)))
		{
			return (!cache.isSecureFieldViewable(emp.getEmployeeDBID(),2)?NOT_VIEWABLE:emp.getMiddleInitial());
		}
		else if (employeeHeaderKey.equals(Integer.toString(18)))
		{
			// Hour limits go through localizer.formatNumber with the same second argument, 2, that
			// every hour branch here passes.
			return (!cache.isSecureFieldViewable(emp.getEmployeeDBID(),46)?NOT_VIEWABLE:localizer.formatNumber(emp.getDailyMaxOTHours(), 2));
		}
		else if (employeeHeaderKey.equals(Integer.toString(20)))
		{
			return (!cache.isSecureFieldViewable(emp.getEmployeeDBID(),48)?NOT_VIEWABLE:localizer.formatNumber(emp.getDailyMaxVTOHours(), 2));
		}
		else if (employeeHeaderKey.equals(Integer.toString(19)))
		{
			return (!cache.isSecureFieldViewable(emp.getEmployeeDBID(),47)?NOT_VIEWABLE:localizer.formatNumber(emp.getWeeklyMaxOTHours(), 2));
		}
		else if (employeeHeaderKey.equals(Integer.toString(21)))
		{
			return (!cache.isSecureFieldViewable(emp.getEmployeeDBID(),49)?NOT_VIEWABLE:localizer.formatNumber(emp.getWeeklyMaxVTOHours(), 2));
		}
		else if (employeeHeaderKey.equals(Integer.toString(24)))
		{
			return (!cache.isSecureFieldViewable(emp.getEmployeeDBID(),29)?NOT_VIEWABLE:emp.getCellPhone());
		}
		else if (employeeHeaderKey.equals(Integer.toString(25)))
		{
			return (!cache.isSecureFieldViewable(emp.getEmployeeDBID(),13)?NOT_VIEWABLE:emp.getOrganization());
		}
		else if (employeeHeaderKey.equals(Integer.toString(27)))
		{
			return (!cache.isSecureFieldViewable(emp.getEmployeeDBID(),51)?NOT_VIEWABLE:LocalizeUtil.getTimePreferrenceString(localizer,emp.getOTAfterShift()));
		}
		else if (employeeHeaderKey.equals(Integer.toString(26)))
		{
			return (!cache.isSecureFieldViewable(emp.getEmployeeDBID(),50)?NOT_VIEWABLE:LocalizeUtil.getTimePreferrenceString(localizer,emp.getOTBeforeShift()));
		}
		else if (employeeHeaderKey.equals(Integer.toString(28)))
		{
			return (!cache.isSecureFieldViewable(emp.getEmployeeDBID(),29)?NOT_VIEWABLE:emp.getPopupAddress());
		}
		else if (employeeHeaderKey.equals(Integer.toString(29)))
		{
			return (!cache.isSecureFieldViewable(emp.getEmployeeDBID(),43)?NOT_VIEWABLE:LocalizeUtil.getPreferredStartString(localizer,emp.getPreferredStart()));
		}
		else if (employeeHeaderKey.equals(Integer.toString(30)))
		{
			// Proficiency is divided by 10.0 and printed with Double.toString, so a stored 85
			// shows as "8.5" and 80 as "8.0".
			return (!cache.isSecureFieldViewable(emp.getEmployeeDBID(),41)?NOT_VIEWABLE:Double.toString(emp.getProficiency() / 10.0));
		}
		else if (employeeHeaderKey.equals(Integer.toString(31)))
		{
			return (!cache.isSecureFieldViewable(emp.getEmployeeDBID(),54)?NOT_VIEWABLE:Integer.toString(emp.getQualityScore()));
		}
		else if (employeeHeaderKey.equals(Integer.toString(32)))
		{
			return (!cache.isSecureFieldViewable(emp.getEmployeeDBID(),38)?NOT_VIEWABLE:Integer.toString(emp.getRank()));
		}
		else if (employeeHeaderKey.equals(Integer.toString(33)))
		{
			// Weekly staffing hours come from the cache helper and are returned with no
			// viewability check.
			return localizer.formatNumber(cache.getCalendarCacheHelper().getWeeklyStaffingHours(emp.getEmployeeDBID()), 2);
		}
		else if (employeeHeaderKey.equals(Integer.toString(34)))
		{
			if (emp.getStartDate() == null)
			{
				return "";
			}
			// The start date follows the same order as the end date: empty if missing, then the
			// viewability check.
			return (!cache.isSecureFieldViewable(emp.getEmployeeDBID(),6)?NOT_VIEWABLE:localizer.formatDate(emp.getStartDate(), cache
					.getCurrentTimeZone(), "DATE_FORMAT"));
		}
		else if (employeeHeaderKey.equals(Integer.toString(35)))
		{
			// Returned as stored, with no viewability check.
			return emp.getSubCampaign();
		}
		else if (employeeHeaderKey.equals(Integer.toString(4)))
		{
			return (!cache.isSecureFieldViewable(emp.getEmployeeDBID(),4)?NOT_VIEWABLE:emp.getSuffix());
		}
		else if (employeeHeaderKey.equals(Integer.toString(36)))
		{
			// A manager name is built only when a non-empty first name exists; otherwise the
			// column shows "" or NOT_VIEWABLE.
			String managerName = "";
			if ((emp.getManagerFirstName() != null)
					&& (emp.getManagerFirstName().length() > 0))
			{ // manager is set
				// A temporary PersonData holds only the manager's name parts, so formatFullName
				// can format them like any other person.
				PersonData managerPersonName = new PersonData();
				managerPersonName.setFirstName(emp.getManagerFirstName());
				managerPersonName.setLastName(emp.getManagerLastName());
				managerPersonName.setMiddleInitial(emp
						.getManagerMiddleInitial());
				managerName = localizer.formatFullName(managerPersonName,
						false);
			}
			// The name is formatted before the check and discarded if field code 12 is not
			// viewable.
			return (!cache.isSecureFieldViewable(emp.getEmployeeDBID(),12)?NOT_VIEWABLE:managerName);
		}
		else if (employeeHeaderKey.equals(Integer.toString(40)))
		{
			return (!cache.isSecureFieldViewable(emp.getEmployeeDBID(),10)?NOT_VIEWABLE:emp.getSSN());
		}
		else if (employeeHeaderKey.equals(Integer.toString(41)))
		{
			String teamleadName = "";
			if ((emp.getTeamLeadFirstName() != null)
					&& (emp.getTeamLeadFirstName().length() > 0))
			{ // team lead is set
				PersonData teamleadPersonName = new PersonData();
				teamleadPersonName.setFirstName(emp.getTeamLeadFirstName());
				teamleadPersonName.setLastName(emp.getTeamLeadLastName());
				teamleadPersonName.setMiddleInitial(emp
						.getTeamLeadMiddleInitial());
				teamleadName = localizer.formatFullName(teamleadPersonName,
						false);
			}
			return (!cache.isSecureFieldViewable(emp.getEmployeeDBID(),40)?NOT_VIEWABLE:teamleadName);
		}
		else if (employeeHeaderKey.equals(Integer.toString(45)))
		{
			// The effective time bank name is looked up over the cache's viewable period, from its
			// first to its second date, with no viewability check.
			Pair<Date, Date> viewablePeriod = cache.getViewablePeriod();
			return cache.getCalendarCacheHelper().getEffectiveTimeBankName(emp, viewablePeriod.getFirst(), viewablePeriod.getSecond());				
		}
		else if (employeeHeaderKey.equals(Integer.toString(46)))
		{
			return (!cache.isSecureFieldViewable(emp.getEmployeeDBID(),52)?NOT_VIEWABLE:LocalizeUtil.getTimePreferrenceString(localizer,emp.getVTOAtBeginning()));
		}
		else if (employeeHeaderKey.equals(Integer.toString(47)))
		{
			return (!cache.isSecureFieldViewable(emp.getEmployeeDBID(),53)?NOT_VIEWABLE:LocalizeUtil.getTimePreferrenceString(localizer,emp.getVTOAtEnd()));
		}
		else if (employeeHeaderKey.equals(Integer.toString(48)))
		{
			// The wage uses Double.toString and is not locale-formatted, so 12.5 shows as "12.5".
			return (!cache.isSecureFieldViewable(emp.getEmployeeDBID(),11)?NOT_VIEWABLE:Double.toString(emp.getWage()));
		}
		else if (employeeHeaderKey.equals(Integer.toString(49)))
		{
			return (!cache.isSecureFieldViewable(emp.getEmployeeDBID(),29)?NOT_VIEWABLE:emp.getWorkPhone());
		}
		else if (employeeHeaderKey.equals(Integer.toString(22)))
		{
			// Min and max hours share field code 42, so they are hidden or shown together.
			return (!cache.isSecureFieldViewable(emp.getEmployeeDBID(),42)?NOT_VIEWABLE:localizer.formatNumber(emp.getMinHours(), 2));
		}
		else if (employeeHeaderKey.equals(Integer.toString(23)))
		{
			return (!cache.isSecureFieldViewable(emp.getEmployeeDBID(),42)?NOT_VIEWABLE:localizer.formatNumber(emp.getMaxHours(), 2));
		}
		else if (employeeHeaderKey.equals(Integer.toString(1002)))
		{
			// Monthly limits depend on isMonthlyCampaign instead of a field code; outside a
			// monthly campaign they always show NOT_VIEWABLE.
			return (!cache.isMonthlyCampaign()?NOT_VIEWABLE:localizer.formatNumber(cache.getMonthlyMaxHours(emp.getEmployeeDBID()), 2));
		}
		else if (employeeHeaderKey.equals(Integer.toString(1001)))
		{
			return (!cache.isMonthlyCampaign()?NOT_VIEWABLE:localizer.formatNumber(cache.getMonthlyMinHours(emp.getEmployeeDBID()), 2));
		}
		else if (employeeHeaderKey.equals(Integer.toString(1003)))
		{
			// SP staffing hours, like weekly staffing hours, are returned without any check.
			return localizer.formatNumber(cache.getCalendarCacheHelper().getSPStaffingHours(emp.getEmployeeDBID()), 2);
		}
		// Keys that match no branch fall through to the empty string.
		return "";
	}
}
