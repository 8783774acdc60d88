package com.obritix.web.am.timerecords;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;

import javax.servlet.http.HttpServletRequest;

/**
 * Model of the time records page: the time records of the current employee (the selected ID at
 * the edit index) for the selected day, viewed by a supervisor. The page posts the record (or
 * record entry) an action applies to: its ID, version, approval state, and for an entry its
 * position and direction.
 */
public class TimeRecordModel extends WorkpanePageModel
{
	private static final long serialVersionUID = 1L;

	private ID supervisorId;
	private String empId;
	/**
	 * -1 means no day is selected until one is posted.
	 */
	private int selYear = -1;
	private int selMonth = -1;
	private int selDay = -1;
	private String boundaryTimeSpan = "";
	private String recordId;
	private boolean approved;
	private long version;
	private int position;
	private boolean direction;

	public TimeRecordModel(RequestContext context)
	{
		super(context);
		// Runs after the parameters are read, so the employee is taken from the selection and edit
		// index of this request.
		extractParameters(context.getRequest());
		setCurEmployee();
	}

	/**
	 * Reads the selected day and the record the action applies to; fields that are not posted keep
	 * their values.
	 */
	public boolean extractParameters(HttpServletRequest request)
	{
		boolean success = super.extractParameters(request);
		selYear = getInt(request, "selYear", selYear);
		selMonth = getInt(request, "selMonth", selMonth);
		selDay = getInt(request, "selDay", selDay);
		// A posted empty recordId does not clear the last one; the record stays selected.
		if (!StringUtil.isEmpty(getParameter(request, "recordId")))
			recordId = getParameter(request, "recordId");
		// Presence is checked on the raw parameter. Only the exact "true" sets the flag; any other
		// posted value, "TRUE" included, clears it.
		if (request.getParameter("approved") != null)
			approved = "true".equals(getParameter(request, "approved"));
		if (!StringUtil.isEmpty(getParameter(request, "version")))
		{
			try
			{
				version = Long.parseLong(getParameter(request, "version"));
			}
			catch (NumberFormatException e)
			{
				// keeps the current version
			}
		}
		position = getInt(request, "position", position);
		if (request.getParameter("direction") != null)
			direction = "true".equals(getParameter(request, "direction"));
		// Unlike recordId, a posted empty value clears the span to "".
		if (request.getParameter("boundaryTimeSpan") != null)
			boundaryTimeSpan = getParameter(request, "boundaryTimeSpan");
		return success;
	}

	/** A missing or non-numeric value keeps the current one. */
	private static int getInt(HttpServletRequest request, String name, int current)
	{
		try
		{
			String value = getParameter(request, name);
			// For example "12" gives 12, while "" or "1.5" keep the current value.
			return (value == null || value.length() == 0) ? current : Integer.parseInt(value);
		}
		catch (NumberFormatException e)
		{
			return current;
		}
	}

	/**
	 * Makes the selected ID at the edit index the current employee; without a selection the
	 * employee is kept.
	 */
	public void setCurEmployee()
	{
		ID[] ids = getSelectedIDs();
		// An edit index outside the selection keeps the last employee; empId stays null until a
		// valid selection arrives.
		if (ids != null && getEditIndex() >= 0 && getEditIndex() < ids.length)
			empId = ids[getEditIndex()].toString();
	}

	public String getEmpId()
	{ return empId; }

	public ID getSupervisorId()
	{ return supervisorId; }
	public void setSupervisorId(ID supervisorId)
	{ this.supervisorId = supervisorId; }

	public int getSelYear()
	{ return selYear; }
	public void setSelYear(int selYear)
	{ this.selYear = selYear; }
	public int getSelMonth()
	{ return selMonth; }
	public void setSelMonth(int selMonth)
	{ this.selMonth = selMonth; }
	public int getSelDay()
	{ return selDay; }
	public void setSelDay(int selDay)
	{ this.selDay = selDay; }

	/** The time span of the day's boundary shown on the page ("" for none). */
	public String getBoundaryTimeSpan()
	{ return boundaryTimeSpan; }
	public void setBoundaryTimeSpan(String boundaryTimeSpan)
	{ this.boundaryTimeSpan = boundaryTimeSpan; }

	public String getRecordId()
	{ return recordId; }
	public boolean getApproved()
	{ return approved; }
	public long getVersion()
	{ return version; }
	public int getPosition()
	{ return position; }
	public boolean getDirection()
	{ return direction; }
}
