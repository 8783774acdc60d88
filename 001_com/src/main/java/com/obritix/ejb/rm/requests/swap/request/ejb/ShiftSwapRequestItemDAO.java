/*
 * Gives the persistence framework what it needs to load and store shift swap request items: one
 * field description shared by all instances, and an empty ShiftSwapRequestItem to fill. For child
 * type 0 it also creates a ShiftSwapItemDAO that uses the same Jdmo, so each item's swap item is
 * handled in the same data session.
 */
package com.obritix.ejb.rm.requests.swap.request.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.dao.DAONode;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequestItem;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequestItemFieldInfo;
import com.obritix.ejb.rm.requests.swap.shiftitem.ejb.ShiftSwapItemDAO;

public class ShiftSwapRequestItemDAO extends DAONode {
	private static FieldInfo m_fieldInfo = new ShiftSwapRequestItemFieldInfo();

	public ShiftSwapRequestItemDAO() {
		super();
	}

	public ShiftSwapRequestItemDAO(Jdmo dmo) {
		super(dmo);
	}

	@Override
    protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	@Override
    protected ValueObjectBase createValueObject() {
		return new ShiftSwapRequestItem();
	}

    protected DAOBase createChildDAO(int iType) {
		// child type 0 is the ShiftSwapItem of the request item
		if (iType == 0) {
			return new ShiftSwapItemDAO(m_dmo);
		}

		// Only child type 0 has a DAO; any other type gets null.
		return null;
	}
}
