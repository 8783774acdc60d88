/*
 * Data-access class for media records built on DAOBase. It supplies a shared field description and
 * a factory for empty Media objects, and it can be created without a Jdmo or with one the caller
 * provides.
 */
package com.obritix.ejb.bbm.workload.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.MediaFieldInfo;

public class MediaDAO extends DAOBase
{
	/**
	 * Created once at class load and shared by all MediaDAO instances through getFieldInfo.
	 */
	private static FieldInfo m_fieldInfo = new MediaFieldInfo();

	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}
	/************************************************************************************************************
	 * DAO constructor with no jdmo
	 ************************************************************************************************************/
	public MediaDAO()
	{
	}

	/************************************************************************************************************
	 * DAO constructor with supplied jdmo
	 ************************************************************************************************************/
	public MediaDAO(Jdmo dmo)
	{
		super(dmo);
	}

	/************************************************************************************************************
	 * This is used but FinderBase if findMultiple methods are used.
	 * @return ValueObjectBase
	 ************************************************************************************************************/
	protected ValueObjectBase createValueObject()
	{
		// A new empty Media object is returned on every call, so callers never share one.
		return new Media();
	}
}
