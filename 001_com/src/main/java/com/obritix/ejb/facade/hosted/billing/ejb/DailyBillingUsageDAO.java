/*
 * Writes hosted billing usage for the month containing a start date into HOSTEDBILLINGDAILYUSERS
 * and HOSTEDBILLINGDAILYENCRYPT. dumpDailyUsage works out the first of that month in the given
 * time zone and stores it in the firstOfTheMonthDate field. It then runs three steps: users
 * holding a billing-source privilege, users with planned events since the month start, and the
 * at-rest encryption flag. Each user row is checked against rows already stored for the same year,
 * month, organization, source and employee before it is batched, so a rerun in the same month adds
 * no repeats. The encryption step deletes the month's rows and inserts one fresh row.
 */
package com.obritix.ejb.facade.hosted.billing.ejb;

import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.FacadeException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.facade.Log;
import com.obritix.ejb.facade.hosted.billing.model.HostedBillingDailyComp;
import com.obritix.ejb.facade.hosted.billing.model.HostedBillingDailyCompFieldInfo;

import java.io.IOException;
import java.io.StringReader;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A data access object is an object that provides an abstract interface to a database or other
 * persistent mechanism
 */
public class DailyBillingUsageDAO extends DAOBase<HostedBillingDailyComp>
{
	
	/** Category used by the logger */
	private static Category m_cat = Log.initCategory(DailyBillingUsageDAO.class.getName());
	
	/**
	 * Compared in place of a null ENDTIME, so an open-ended organization assignment still passes
	 * the ENDTIME >= start test.
	 */
	private static final String ISNULLENDDATE = "21000101";
	/**
	 * Emitted as a literal select column in the WFM query, so every row that query returns carries
	 * this value as billingSourceID.
	 */
	private static final String WFMCONSUMPTIONSOURCEID = "-401005";
	private static final int STRINGBUILDERINITIALCAPACITY = 512;
	
	/**
	 * Shared by all instances and returned from getFieldInfo.
	 */
	private static FieldInfo m_fieldInfo = new HostedBillingDailyCompFieldInfo();
	
	/**
	 * Set by dumpDailyUsage before the three dump steps run; every inserted row takes its DAYDATE
	 * from here, so those steps must not be called before it is set.
	 */
	private Date firstOfTheMonthDate;	

	public DailyBillingUsageDAO()
	{
		super();
	}

	public DailyBillingUsageDAO(Jdmo dmo)
	{
		super(dmo);
	}
	
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	@Override
	protected HostedBillingDailyComp createValueObject()
	{
		return new HostedBillingDailyComp();
	}

	public void dumpDailyUsage(final Date startDate, final Date endDate, final TimeZone tz) throws FacadeException
	{
		m_cat.info("dumpDailyUsage");
		m_cat.info("startDate: " + startDate);
		m_cat.info("endDate: " + endDate);
		m_cat.info("timezone: " + tz);
		// These formatted strings are embedded as SQL literals for the period bounds.
		final String strStartDate = JdmoUtil.formatDBString(startDate);
		final String strEndDate = JdmoUtil.formatDBString(endDate);
		
		firstOfTheMonthDate = getFirstOfTheMonthDate(startDate, tz);
		final String strFirstOfTheMonthDate = JdmoUtil.formatDBString(firstOfTheMonthDate);
		m_cat.info("strFirstOfTheMonthDate: " + strFirstOfTheMonthDate);

		// The two user steps filter on both period bounds and the month start; the encryption step
		// depends only on the month.
		dumpDailyBillingPrivilegeUsers(strStartDate, strEndDate, strFirstOfTheMonthDate);
		dumpDailyBillingWFMConsumptionUsers(strStartDate, strEndDate, strFirstOfTheMonthDate);
		dumpDailyBillingEncryptionSet(strFirstOfTheMonthDate);

	}
	
	/**
	 * Takes the year and month of startDate as seen in the given zone, so an instant near a month
	 * boundary is assigned to the local month. It then builds a LocalDate for day 1 at hour 0,
	 * minute 0 and resolves it in GMT. The month is passed as Calendar's zero-based value.
	 */
	public Date getFirstOfTheMonthDate(final Date startDate, TimeZone yourCompanyTZ)
	{
		Calendar cal = Calendar.getInstance(yourCompanyTZ);
		cal.setTime(startDate);
		LocalDate ld = new LocalDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1, 0, 0);
		return ld.getTime(TimeZone.getTimeZone("GMT"));
	}
	
	/**
	 * Selects each distinct organization, billing source and employee where the employee's
	 * organization assignment starts before the end date and ends on or after the start date, and
	 * a role reached through the employee's BPUSER access rights grants a privilege whose ID is a
	 * HOSTEDBILLINGSOURCE SOURCEID.
	 */
	protected void dumpDailyBillingPrivilegeUsers(final String strStartDate, final String strEndDate, final String strFirstOfTheMonthDate) throws FacadeException
	{
		final StringBuilder buf = new StringBuilder(STRINGBUILDERINITIALCAPACITY);
		buf.append("SELECT DISTINCT org.ID orgID, billingSource.ID billingSourceID, employee.ID empID")
			.append(" FROM ORGANIZATION org, HOSTEDBILLINGSOURCE billingSource, AUTHPRIVILEGE authPriv, EMPLOYEEAM employee,")
			.append("AUTHROLEPRIVILEGE authRolePriv, AUTHACCESSRIGHT authAccRights, WORKRESOURCEORGANIZATION workResOrg, BPUSER bpuser")
			.append(" WHERE workResOrg.ORGANIZATIONID = org.ID")
			.append(" AND workResOrg.STARTTIME<").append(JdmoUtil.asSqlLiteral(strEndDate))
			.append(" AND isnull(workResOrg.ENDTIME,").append(JdmoUtil.asSqlLiteral(ISNULLENDDATE)).append(")>=").append(JdmoUtil.asSqlLiteral(strStartDate))
			.append(" AND workResOrg.WORKRESOURCEID = employee.ID")
			.append(" AND workResOrg.WORKRESOURCEID = bpuser.EMPLOYEEID")
			.append(" AND bpuser.ID = authAccRights.BPUSERID")
			.append(" AND authAccRights.AUTHROLEID = authRolePriv.AUTHROLEID")
			.append(" AND authRolePriv.AUTHPRIVILEGEID = authPriv.ID")
			.append(" AND authPriv.ID = billingSource.SOURCEID")
			.append(" ORDER BY org.ID");

		try
		{

			// One map is reused for every row and is cleared after each row, whether or not that
			// row was batched.
			Map insertHashMap = new HashMap();
			JdmoRowset rs = m_dmo.createRowset(buf.toString());
			while(rs.next())
			{
				// The check runs against the table as it stands, while DISTINCT in the select
				// keeps one run from yielding the same triple twice.
				if(!isDuplicateHOSTEDBILLINGDAILYUSERS(rs, strFirstOfTheMonthDate))
				{
					
					// DAYDATE is always the month start, not the day being processed, so with the
					// duplicate check a month holds at most one row per organization, source and
					// employee.
					insertHashMap.put("DAYDATE", firstOfTheMonthDate);
					insertHashMap.put("ORGANIZATIONID", rs.getInt("orgID"));
					insertHashMap.put("HOSTEDBILLINGSOURCEID", rs.getInt("billingSourceID"));
					insertHashMap.put("EMPLOYEEID", rs.getInt("empID"));
					m_dmo.addBatchInsert("HOSTEDBILLINGDAILYUSERS", (java.util.HashMap) insertHashMap);
				}
				insertHashMap.clear();
			}			
			// All rows go out in one batch after the loop; any exception, including one from the
			// duplicate check, is wrapped as FacadeException.
			m_dmo.executeBatch();
		}
		catch (Exception e)
		{
			throw new FacadeException(e);
		}
		
	}
	
	/**
	 * Follows the same insert pattern as the privilege step. It picks employees whose assignment
	 * overlaps the period and who have a planned event starting on or after the month start and
	 * before the end date, and it tags each row with the fixed WFM billing source.
	 */
	protected void dumpDailyBillingWFMConsumptionUsers(final String strStartDate, final String strEndDate, final String strFirstOfTheMonthDate) throws FacadeException
	{
		final StringBuilder buf = new StringBuilder(STRINGBUILDERINITIALCAPACITY);
		buf.append("SELECT DISTINCT org.ID orgID, ").append(WFMCONSUMPTIONSOURCEID).append(" billingSourceID, employee.ID empID")
		.append(" FROM ORGANIZATION org, PLANNEDEVENTTIMELINE plannedEventTL, EMPLOYEEAM employee,")
		.append(" WORKRESOURCEORGANIZATION workResOrg")
		.append(" WHERE workResOrg.ORGANIZATIONID = org.ID")
		.append(" AND workResOrg.STARTTIME<").append(JdmoUtil.asSqlLiteral(strEndDate))
		.append(" AND isnull(workResOrg.ENDTIME,").append(JdmoUtil.asSqlLiteral(ISNULLENDDATE)).append(")>=").append(JdmoUtil.asSqlLiteral(strStartDate))
		.append(" AND workResOrg.WORKRESOURCEID = plannedEventTL.WORKRESOURCEID")
		.append(" AND plannedEventTL.STARTTIME >=").append(JdmoUtil.asSqlLiteral(strFirstOfTheMonthDate))
		.append(" AND plannedEventTL.STARTTIME <").append(JdmoUtil.asSqlLiteral(strEndDate))
		.append(" AND workResOrg.WORKRESOURCEID = employee.ID")
		.append(" ORDER BY org.ID");
		try
		{

			Map insertHashMap = new HashMap();
			JdmoRowset rs = m_dmo.createRowset(buf.toString());
			while(rs.next())
			{
				if(!isDuplicateHOSTEDBILLINGDAILYUSERS(rs, strFirstOfTheMonthDate))
				{
					insertHashMap.put("DAYDATE", firstOfTheMonthDate);
					insertHashMap.put("ORGANIZATIONID", rs.getInt("orgID"));
					insertHashMap.put("HOSTEDBILLINGSOURCEID", rs.getInt("billingSourceID"));
					insertHashMap.put("EMPLOYEEID", rs.getInt("empID"));
					m_dmo.addBatchInsert("HOSTEDBILLINGDAILYUSERS", (java.util.HashMap) insertHashMap);
				}
				insertHashMap.clear();
			}			
			m_dmo.executeBatch();
		}
		catch (Exception e)
		{
			throw new FacadeException(e);
		}
	}
	
	/**
	 * Replaces rather than appends: deleting every row with the month's DAYDATE first means a
	 * rerun leaves a single current encryption row for that month.
	 */
	protected void dumpDailyBillingEncryptionSet(final String strFirstOfTheMonthDate) throws FacadeException
	{
		try
		{
			deleteFromHostedBillingDailyEncryptWhereDaydateIs(strFirstOfTheMonthDate);
			exectuteBatchForHostedBillingDailyEncrypt();
		}
		catch(Exception e)
		{
			throw new FacadeException(e);
		}
	}
	
	/**
	 * @param strFirstOfTheMonthDate the first of the month date
	 * @throws JdmoException
	 */
	private void deleteFromHostedBillingDailyEncryptWhereDaydateIs(final String strFirstOfTheMonthDate) throws JdmoException
	{
		StringBuilder strQuery = new StringBuilder();
		strQuery.append("delete from HOSTEDBILLINGDAILYENCRYPT where DAYDATE=").append(JdmoUtil.asSqlLiteral(strFirstOfTheMonthDate));
		m_dmo.execute(strQuery.toString());
	}
	
	/**
	 * Inserts the at-rest encryption setting for the first of the month date.
	 * @throws JdmoException
	 * @throws XPathExpressionException
	 */
	private void exectuteBatchForHostedBillingDailyEncrypt() throws JdmoException, XPathExpressionException, ParserConfigurationException, SAXException, IOException
	{
		Map insertHashMap = new HashMap();
		insertHashMap.put("DAYDATE", firstOfTheMonthDate);
		// The parsed setting is stored as 1 or 0.
		insertHashMap.put("ENCRYPTIONSET", getAtRestEncryption() ? 1 : 0);
		m_dmo.addBatchInsert("HOSTEDBILLINGDAILYENCRYPT", (java.util.HashMap) insertHashMap);
		m_dmo.executeBatch();	
	}

	/**
	 * Reads the ATREST_ENCRYPTION setting from the installation settings XML.
	 * @return true if at-rest encryption is set
	 * @throws JdmoException
	 * @throws XPathExpressionException
	 */
	private boolean getAtRestEncryption() throws JdmoException, XPathExpressionException, ParserConfigurationException, SAXException, IOException
	{
		// Only the first row returned is read.
		String strSelect = "select SECTIONSETTINGSXML from INSTALLDATAXML where INSTALLHIERARCHYID = -442001 and INSTALLSCREENMETADATAID = -6003";
		JdmoRowset rs = m_dmo.createRowset(strSelect);
		rs.next();
		String partialXml = rs.getString(1);
		// The stored value is an XML fragment, so it is wrapped in a root element to form one
		// well-formed document before parsing.
		StringBuilder buf = new StringBuilder("<root>");
		buf.append(partialXml).append("</root>");
		InputSource inputSource = new InputSource(new StringReader(buf.toString()));
		// parse without DTD processing so no external entities are resolved
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document doc = dbf.newDocumentBuilder().parse(inputSource);
		XPathFactory factory = XPathFactory.newInstance();
		XPath xpath = factory.newXPath();
		// Takes the Value attribute of a Setting element named ATREST_ENCRYPTION found anywhere in
		// the document.
		String value = xpath.evaluate("//Setting[@Name=\"ATREST_ENCRYPTION\"]/@Value", doc);
		// Boolean.valueOf ignores case, so "true" or "TRUE" gives true and any other text,
		// including no match, gives false.
		return Boolean.valueOf(value).booleanValue();
	}
	
	/**
	 * Function will check to see if a record has already been inserted into HOSTEDBILLINGDAILYUSERS
	 * for the specified rs for the month and year specified.
	 * @param rs the JdmoRowset that will contain the data to check
	 * @param strFirstOfTheMonthDate the first of the month date
	 * @return true if a matching record already exists
	 * @throws FacadeException
	 */
	private boolean isDuplicateHOSTEDBILLINGDAILYUSERS(final JdmoRowset rs, final String strFirstOfTheMonthDate) throws FacadeException
	{
		// Matches on the year and month of DAYDATE through DATEPART rather than the exact date, so
		// any stored row dated in the same month counts. For example, an existing row dated
		// mid-March blocks a new March insert for the same organization, source and employee. The
		// current row of rs is only read, never advanced.
		final StringBuilder buf = new StringBuilder(STRINGBUILDERINITIALCAPACITY);
		try
		{
			buf.append("SELECT * FROM HOSTEDBILLINGDAILYUSERS")
			.append(" WHERE DATEPART(yyyy, DAYDATE) = DATEPART(yyyy, ").append(JdmoUtil.asSqlLiteral(strFirstOfTheMonthDate)).append(")")
			.append(" AND DATEPART(mm, DAYDATE) = DATEPART(mm, ").append(JdmoUtil.asSqlLiteral(strFirstOfTheMonthDate)).append(")")
			.append(" AND ORGANIZATIONID = ").append(JdmoUtil.asSqlLiteral(Integer.valueOf(rs.getInt("orgID"))))
			.append(" AND HOSTEDBILLINGSOURCEID = ").append(JdmoUtil.asSqlLiteral(Integer.valueOf(rs.getInt("billingSourceID"))))
			.append(" AND EMPLOYEEID = ").append(JdmoUtil.asSqlLiteral(Integer.valueOf(rs.getInt("empID"))));
			JdmoRowset rs2 = m_dmo.createRowset(buf.toString());
			return rs2.next(); //if there is another row with the same content, this will be true
		}
		catch(Exception e)
		{
			throw new FacadeException(e);
		}
	}
}
