/*
 * Links a shift swap request to one ShiftSwapItem. It keeps the request ID, item ID and order in
 * fields 1 to 3, and holds the item itself as child type 0. ShiftSwapRequest builds these with the
 * two-argument constructor and later reads back the item and the order.
 */
package com.obritix.ejb.rm.requests.swap.request.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectNode;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;

import java.util.Collection;
import java.util.Iterator;

/**
 * Represents the M:M link between ShiftSwapRequest and ShiftSwapItem !!
 *
 */
public class ShiftSwapRequestItem extends ValueObjectNode {

	private static final FieldInfo m_fieldInfo = new ShiftSwapRequestItemFieldInfo();

	public ShiftSwapRequestItem() {
		super();
	}

	public ShiftSwapRequestItem(ShiftSwapItem item, int order) {
		super();
		setShiftSwapItem(item);
		setItemOrder(order);
	}

	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	public ID getShiftSwapRequestId() {
		// Fields are addressed by raw index: 1 is the request ID, 2 the item ID and 3 the order.
		return getFieldValueID(1);
	}

	public ID getShiftSwapItemId() {
		return getFieldValueID(2);
	}

	public int getShiftSwapItemOrder() {
		return getFieldValueInt(3);
	}

	// child type 0 holds the ShiftSwapItem
	public ShiftSwapItem getShiftSwapItem() {
		Collection items = getChildObjects(0);
		Iterator itr = items.iterator();
		if (itr.hasNext()) {
		    return (ShiftSwapItem)itr.next();
		}

		// With no child, a new empty ShiftSwapItem is returned instead of null; it is not attached
		// to this item, so changes to it are not kept.
		return new ShiftSwapItem();
	}

	public void setShiftSwapItem(ShiftSwapItem item) {
		createChildObject(0, item);
	}

	public void setItemOrder(int order) {
	    setFieldValue(3, order);
	}

	public void updateShiftSwapItem(ShiftSwapItem item) {
		updateChildObject(0, item);
	}

	public void moveChildrenFromPersistedToUpdated() {
	    // Re-registers the current swap item as an updated child, then clears child map 0.
	    ShiftSwapItem ssItem = getShiftSwapItem();
	    updateShiftSwapItem(ssItem);
	    clearChildObjectMap(0);
	}

}
