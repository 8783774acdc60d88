/*
 * Data access object that loads RTAAExceptionCategory records for a set of organizations, using
 * the query methods and the m_dmo inherited from DAOBase.
 */
package com.obritix.ejb.am.rtaaexceptioncategory.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.ejb.am.rtaaexceptioncategory.model.RTAAExceptionCategory;
import com.obritix.ejb.am.rtaaexceptioncategory.model.RTAAExceptionCategoryFieldInfo;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Collection;
import java.util.Collections;

public class RTAAExceptionCategoryDAO extends DAOBase
{
	/**
	 * Static, so every DAO instance returns this same field description from getFieldInfo.
	 */
	private static FieldInfo m_fieldInfo = new RTAAExceptionCategoryFieldInfo();

	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}
	
	public RTAAExceptionCategoryDAO() 
	{
		super();
	}

	public RTAAExceptionCategoryDAO(Jdmo dmo) 
	{
		super(dmo);
	}

	protected ValueObjectBase createValueObject()
	{
		return new RTAAExceptionCategory();
	}
	
	/**
	 * Filters on A.ORGANIZATIONID in, followed by the text that createInClause builds from
	 * idOrgColl. If the first query finds nothing, the shared immutable Collections.EMPTY_LIST is
	 * returned. Otherwise the same clause is run again through the two-argument getObjects with a
	 * null second argument. JdmoException is wrapped in BbmFinderException.
	 */
	public Collection getRTAAExceptionCategories(Collection idOrgColl)
		throws BbmFinderException
	{
		StringBuffer strWhere = new StringBuffer(30);
		Collection col = null;
		try
		{
			strWhere.append("A.ORGANIZATIONID in ").
				append(m_dmo.createInClause(idOrgColl));
			
			col = getObjects(strWhere.toString());
			if(col == null || col.isEmpty())
			{
				return Collections.EMPTY_LIST;
			}
			else
			{
				return getObjects(strWhere.toString(), (String) null);
			}
		}
		catch(JdmoException e)
		{
			throw new BbmFinderException(e);
		}
	}
}
