/*
 * Runs a caller-supplied query through the DAOBase read path. The constructor stores a select
 * statement and a from/where clause, and the overrides use them in place of the inherited SQL
 * whenever they are non-empty. Each row becomes an ExportValueObject built on the same FieldInfo.
 */
package com.obritix.ejb.facade.export.ejb;

import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.facade.export.model.ExportValueObject;

public class ExportDAO extends DAOBase {
	private FieldInfo m_info;
	
	private String m_fromWhereClause = "";
	private String m_selectStmt = "";
	
	protected FieldInfo getFieldInfo() {
		return m_info;
	}	
	
	public ExportDAO(FieldInfo info, String selectStmt, String fromWhereClause) {
		m_info = info;
		m_fromWhereClause = fromWhereClause;
		m_selectStmt = selectStmt;
		setFieldInfo(info);
	}		
	protected StringBuffer getSelectStatement(){
		// A null or empty select falls back to the inherited statement.
		if(m_selectStmt != null && m_selectStmt.length() > 0){
			return new StringBuffer(m_selectStmt);
		}
		return super.getSelectStatement();
	}
	protected boolean appendFromWhereStatement(StringBuffer strSQL){
		if(m_fromWhereClause != null && m_fromWhereClause.length() > 0){
			strSQL.append(m_fromWhereClause);
			return true;
		}
		return super.appendFromWhereStatement(strSQL);
	}
	protected ValueObjectBase createValueObject() {
		return new ExportValueObject(m_info);
	}
}
