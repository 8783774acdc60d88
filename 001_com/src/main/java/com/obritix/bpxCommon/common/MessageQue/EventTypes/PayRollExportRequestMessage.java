package com.obritix.bpxCommon.common.MessageQue.EventTypes;

import java.io.Serializable;

/**
 * A request to the payroll export service, sent as the object of a JMS ObjectMessage: export (or
 * post) the payroll of the listed employees for a pay period into the target file.
 */
public class PayRollExportRequestMessage implements Serializable
{
	/**
	 * Sent serialized as the object of the message, so the sending and receiving sides need
	 * matching fields in this class.
	 */
	private static final long serialVersionUID = 1L;

	private String m_msgId;
	private String m_payPeriod;
	/**
	 * Held as one string; its format is not checked here.
	 */
	private String m_employeeIdList;
	private boolean m_isPost;
	private String m_datasourceId;
	/**
	 * The array is stored as given, not copied, so later changes by the caller show in the
	 * message.
	 */
	private PayRollExportField[] m_payRollExportFields;
	private String m_targetFile;

	public void setMsgId(String msgId)
	{
		m_msgId = msgId;
	}

	public void setPayPeriod(String payPeriod)
	{
		m_payPeriod = payPeriod;
	}

	public void setEmployeeIdList(String employeeIdList)
	{
		m_employeeIdList = employeeIdList;
	}

	public void setIsPost(boolean isPost)
	{
		m_isPost = isPost;
	}

	public void setDatasourceId(String datasourceId)
	{
		m_datasourceId = datasourceId;
	}

	public void setPayRollExportFields(PayRollExportField[] payRollExportFields)
	{
		m_payRollExportFields = payRollExportFields;
	}

	public void setTargetFile(String targetFile)
	{
		m_targetFile = targetFile;
	}

	public String getMsgId()
	{
		return m_msgId;
	}

	public String getPayPeriod()
	{
		return m_payPeriod;
	}

	public String getEmployeeIdList()
	{
		return m_employeeIdList;
	}

	public boolean getIsPost()
	{
		return m_isPost;
	}

	public String getDatasourceId()
	{
		return m_datasourceId;
	}

	public PayRollExportField[] getPayRollExportFields()
	{
		return m_payRollExportFields;
	}

	public String getTargetFile()
	{
		return m_targetFile;
	}
}
