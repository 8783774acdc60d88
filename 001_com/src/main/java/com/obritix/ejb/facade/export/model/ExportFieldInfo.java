package com.obritix.ejb.facade.export.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

import java.util.ArrayList;

public class ExportFieldInfo extends FieldInfo {
	private static final long serialVersionUID = 1L;

	private String m_strTableName = "";
	private int m_IDFieldIndex = 0;	
	private ArrayList m_FieldInfoEntry = new ArrayList();	

	/**
	 * Gets the tableName
	 * @return Returns a String
	 */
	public String getTableName() {
		return m_strTableName;
	}

	/**
	 * Sets the tableName
	 * @param tableName The tableName to set
	 */
	public void setTableName(String tableName) {
		m_strTableName = tableName;
	}

	/**
	 * Gets the iDFieldIndex
	 * @return Returns a int
	 */
	public int getIDFieldIndex() {
		return m_IDFieldIndex;
	}

	/**
	 * Sets the iDFieldIndex
	 * @param i The iDFieldIndex to set
	 */
	public void setIDFieldIndex(int i) {
		m_IDFieldIndex = i;
	}
		
	/**
	 * Replaces the whole entry list with the given one; earlier entries are discarded, not kept.
	 */
	public void addFieldInfoEntry(ArrayList lst){
		m_FieldInfoEntry.clear();
		m_FieldInfoEntry.addAll(lst);
	}
	/**
	 * Builds a new array on each call; every stored element must be a FieldInfoEntry or toArray
	 * throws ArrayStoreException.
	 */
	public FieldInfoEntry[] getFieldInfo() {
		return (FieldInfoEntry[]) m_FieldInfoEntry.toArray(new FieldInfoEntry[m_FieldInfoEntry.size()]);
	}	
}
