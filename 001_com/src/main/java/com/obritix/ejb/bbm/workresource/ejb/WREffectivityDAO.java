package com.obritix.ejb.bbm.workresource.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOEffectivity;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectEffectivity;

import java.util.function.Supplier;

/**
 * DAO of the effective-dated assignments of a work resource (organization, job title,
 * supervisor, wage, rank, ...) and of an organization (hours of operation), built from the
 * FieldInfo of the assignment. Its "no overlap" writes keep the assignments of one owner from
 * overlapping. A field the FieldInfo marks as not stored is read as NULL.
 */
public class WREffectivityDAO<T extends ValueObjectEffectivity> extends DAOEffectivity<T>
{
	private final Supplier<T> m_factory;

	public WREffectivityDAO(Jdmo dmo, FieldInfo fieldInfo, Supplier<T> factory)
	{
		super(dmo);
		m_factory = factory;
		// getFieldInfo returns the inherited m_fieldInfo set here, so every query of this DAO
		// depends on this call.
		setFieldInfo(fieldInfo);
	}

	/**
	 * The FieldInfo is given to the constructor.
	 */
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	protected T createValueObject()
	{
		return m_factory.get();
	}

	@Override
	protected String getSelectColumn(int iField)
	{
		if (!m_fieldInfo.isSerializable(iField))
		{
			// Selects a NULL literal under the field's name, so each field still has a column in
			// the row even when the table holds none.
			return "NULL " + m_fieldInfo.getFieldName(iField);
		}
		return super.getSelectColumn(iField);
	}
}
