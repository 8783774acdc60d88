/*
 * Serializable record linking one payroll provider to one datasource, plus the settings the
 * payroll exporter reads: export destination, version, description, config file location, a config
 * list and a mapping collection. The ID-based constructor fills the row, datasource and provider
 * IDs. The two name-based constructors fill the datasource name instead and leave both IDs null
 * until setID stores one value into both. Every getter returns the stored reference, so a list
 * handed to setConfig or setMapping stays shared with the caller.
 */
package com.obritix.ejb.am.payrollmanager.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * Mapping table to associate payroll provider and datasource. It also holds
 * configuration data needed for payroll exporter.
 */
public class DataSourcePayrollProvider implements Serializable {
	private List m_Config;
	private java.util.Collection m_Mapping;
	/**
	 * Row ID of the mapping. setID writes it and m_DataSourceID together, so afterwards getID and
	 * getDataSourceID return the same value.
	 */
	private ID m_DSPPID;
	private ID m_DataSourceID;
	private String m_DataSourceName;
	private ID m_PayrollProviderID;
	/**
	 * No constructor fills this, so it stays null until setPayrollProviderName is called.
	 */
	private String m_PayrollProviderName;
	private String m_ExportDestination;
	private String m_ConfigFile;
	private String m_Version;
	private String m_Description;

	public DataSourcePayrollProvider() {
	}

	/**
	 * Leaves the datasource name, provider name, description, config location, config list and
	 * mapping null.
	 */
	public DataSourcePayrollProvider(ID DSPPID, ID DataSourceID,
			ID PayrollProviderID, String ExportDestination, String Version) {

		m_DSPPID = DSPPID;
		m_DataSourceID = DataSourceID;
		m_PayrollProviderID = PayrollProviderID;
		m_ExportDestination = ExportDestination;
		m_Version = Version;
	}

	/**
	 * 
	 * This constructor does not set the ID. When retrieving the list, set the
	 * ID using setID
	 */
	public DataSourcePayrollProvider(String DataSourceName,
			ID PayrollProviderID, String ExportDestination) {

		m_DataSourceName = DataSourceName;
		m_PayrollProviderID = PayrollProviderID;
		m_ExportDestination = ExportDestination;

	}

	/**
	 * 
	 * This constructor does not set the ID. When retrieving the list, set the
	 * ID using setID
	 */
	public DataSourcePayrollProvider(String DataSourceName,
			ID PayrollProviderID, String ExportDestination, String Description) {

		m_DataSourceName = DataSourceName;
		m_PayrollProviderID = PayrollProviderID;
		m_ExportDestination = ExportDestination;
		m_Description = Description;
	}

	/*
	 * Get ID
	 */
	public ID getID() {
		return m_DSPPID;
	}

	/*
	 * Set ID; also used as the datasource ID
	 */
	public void setID(ID id) {
		m_DSPPID = id;
		// Overwrites any datasource ID given to the five-argument constructor: after setID(x),
		// both getID and getDataSourceID return x.
		m_DataSourceID = id;
	}

	public ID getDataSourceID() {
		return m_DataSourceID;
	}

	public ID getPayrollProviderID() {
		return m_PayrollProviderID;
	}

	public void setPayrollProviderID(ID value) {
		m_PayrollProviderID = value;
	}

	public java.lang.String getPayrollProviderName() {
		return m_PayrollProviderName;
	}

	public void setPayrollProviderName(java.lang.String value) {
		m_PayrollProviderName = value;
	}

	public java.lang.String getVersion() {
		return m_Version;
	}

	public void setVersion(java.lang.String value) {
		m_Version = value;
	}

	public java.lang.String getExportDestination() {
		return m_ExportDestination;
	}

	public void setExportDestination(java.lang.String value) {
		m_ExportDestination = value;
	}

	public java.util.List getConfig() {
		return m_Config;
	}

	public void setConfig(java.util.List value) {
		m_Config = value;
	}

	public java.util.Collection getMapping() {
		return m_Mapping;
	}

	public void setMapping(java.util.Collection value) {
		m_Mapping = value;
	}

	public java.lang.String getDataSourceName() {
		return m_DataSourceName;
	}

	public void setDataSourceName(java.lang.String value) {
		m_DataSourceName = value;
	}

	/**
	 * Reads m_ConfigFile, which only SetConfigLocation (capital S) writes, so it returns null
	 * until that is called.
	 */
	public java.lang.String getConfigLocation() {
		return m_ConfigFile;
	}

	public void SetConfigLocation(java.lang.String value) {
		m_ConfigFile = value;
	}

	public java.lang.String getDescription() {
		return m_Description;
	}

	public void setDescription(java.lang.String desc) {
		m_Description = desc;
	}

}
