package com.obritix.ejb.rm.requests.swap.shiftitem.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItemFieldInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * ShiftSwapItemDAO is the Data Access Object for ShiftSwapItems. It implements
 * the ShiftSwapItem finders and mutators.
 *
 * @see DAOBase
 */
public class ShiftSwapItemDAO extends DAOBase {
	/**
	 * Static field metadata shared by every DAO instance and returned by getFieldInfo.
	 */
	private static FieldInfo m_fieldInfo = new ShiftSwapItemFieldInfo();
	private static Category m_cat = Log.initCategory(ShiftSwapItemDAO.class.getName());

	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	/**
	 * Base constructor
	 */
	public ShiftSwapItemDAO() {
		super();
	}

	/**
	 * Constructor using the given Jdmo.
	 */
	public ShiftSwapItemDAO(Jdmo dmo) {
		super(dmo);
	}

	/**
	 * @return a ValueObjectBase holding a ShiftSwapItem object.
	 */
	@Override
	protected com.obritix.ejb.bbm.vo.ValueObjectBase createValueObject() {
		return new ShiftSwapItem();
	}

	/**
	 * @return A collection of the ShiftSwapItems with the given IDs.
	 */
	public Collection getShiftSwapItemsByIDs(Collection ids) throws Exception {
		Collection items = new ArrayList();

		for (Iterator it = ids.iterator(); it.hasNext();) {
			items.add(getShiftSwapItemByID((ID) it.next()));
		}

		return items;
	}

	/**
	 * @return The ShiftSwapItem with the given ID.
	 */
	public ShiftSwapItem getShiftSwapItemByID(ID id) throws Exception {
		// If no row matches, this empty item is returned instead of null. Its ID is never set
		// here, so callers cannot tell a miss from the fields alone.
		ShiftSwapItem item = new ShiftSwapItem();
		String strQuery;

		strQuery = "select EMPLOYEEID, STARTTIME, ENDTIME, EXPIRATIONDATE, ISNEGOTIATIONREQUIRED, SHIFTTYPE, SHIFTID from SHIFTSWAPITEM where ID = ";
		// The ID is appended to the SQL text as a string, not bound as a parameter, so the query
		// depends on ID's toString form.
		strQuery += id;
		m_cat.debug("strQuery: " + strQuery);

		JdmoRowset rs = m_dmo.createRowset(strQuery);

		// If several rows match, the last row's values win. Column positions are zero-based and
		// follow the select list order.
		while (rs.next()) {
			item.setEmployeeID((ID) rs.getObject(0));
			item.setStartDate((Date) rs.getObject(1));
			item.setEndDate((Date) rs.getObject(2));
			item.setExpirationDate((Date) rs.getObject(3));
			item.setNegotiation(rs.getBoolean(4));
			item.setShiftType(rs.getString(5));
			item.setShiftID((ID) rs.getObject(6));
		}

		return item;
	}

	/**
	 * Find one ShiftSwapItem
	 *
	 * @param id
	 *            <br>
	 *            ID of the ShiftSwapItem object<br>
	 * @return A vo with data of the ShiftSwapItem.
	 */
	public ShiftSwapItem findShiftSwapItemByID(ID id) throws BbmFinderException {
		// Unlike getShiftSwapItemByID, this goes through the DAOBase lookup and can throw
		// BbmFinderException.
		return (ShiftSwapItem) getObjectByID(id);
	}

	/**
	 * Create a ShiftSwapItem and return the ID.
	 *
	 * @param item
	 *            <br>
	 *            The ShiftSwapItem value object.<br>
	 * @return id The ID of the newly created ShiftSwapItem.
	 */
	public ID createShiftSwapItem(ShiftSwapItem item) throws BbmCreateException {
		return createObject(item);
	}

	/**
	 * Create ShiftSwapItems with the given value objects
	 *
	 * @param ssItems
	 * @return the IDs of the created ShiftSwapItems
	 * @throws BbmCreateException
	 */
	public Collection createShiftSwapItems(Collection ssItems) throws BbmCreateException {
		Iterator it = ssItems.iterator();
		Collection ids = new ArrayList();
		ID id = null;

		// The returned IDs keep the input order, so position n matches the nth item.
		while (it.hasNext()) {
			id = createObject((ValueObjectBase) it.next());
			ids.add(id);
		}

		return ids;
	}

	/**
	 * Update a ShiftSwapItem.
	 *
	 * @param item
	 *            <br>
	 *            the shiftSwapItem value object<br>
	 */
	public void updateShiftSwapItem(ShiftSwapItem item) throws MultiUserException, BbmUpdateException {
		super.updateObject(item);
	}

	/**
	 * Update ShiftSwapItems with given value objects
	 *
	 * @param items
	 * @throws MultiUserException
	 * @throws BbmUpdateException
	 */
	public void updateShiftSwapItems(Collection items) throws MultiUserException,
			BbmUpdateException {
		super.updateObjects(items);
	}

	/**
	 * Delete a ShiftSwapItem given a particular ID
	 *
	 * @param id
	 *            ID of the ShiftSwapItem to delete.
	 */
	public void deleteShiftSwapItem(ID id) throws BbmRemoveException {
		super.deleteObject(id);
	}

	/**
	 * Delete ShiftSwapItems with given IDs
	 *
	 * @param collDs
	 *            the ShiftSwapItem IDs
	 * @throws BbmRemoveException
	 */
	public void deleteShiftSwapItems(Collection collDs) throws BbmRemoveException {
		super.deleteObjects(collDs);
	}
}
