package com.obritix.ejb.rm.requests.swap.posting.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectNode;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationCache;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

/**
 * Represents a Shift Swap Posting.
 * Extends ValueObjectNode which allows for parent/child detail level
 * information.
 */
public class ShiftSwapPosting
	extends ValueObjectNode
	implements Validatable
{
	//
	///////////////////////////////// Public Types ////////////////////////////
	//

   /** Constant: Swap Type Values */
	public static final String SWAPTYPE_ONEWAY = "one-way";
	public static final String SWAPTYPE_TWOWAY = "two-way";


   /**  Detail Level Flag: Shift Swap Posting basic information. */
   public static final long DL_BASIC = 1L;
   
   /**  Detail Level Flag: Shift Swap Posting's shift swap item information. */
   public static final long DL_SHIFTSWAP_ITEMS = 1L << 15;
   
   /**  Detail Level Flag: request all Shift Swap Posting information. */
   public static final long DL_ALL = DL_BASIC
                                 | DL_SHIFTSWAP_ITEMS;


	//
	///////////////////////////// Private Members /////////////////////////////
	//

	/**
	 * The FieldInfo instance.
	 */
	private static final FieldInfo m_fieldInfo = new ShiftSwapPostingFieldInfo();
	
	/** Holds the detail level of the shift swap posting */
   protected long m_detailLevel = DL_BASIC;

   /** Collection of validation results. */
   private Collection m_validationResults = new ArrayList(10);


	//
	////////////////////////////// Constructor(s) /////////////////////////////
	//

	/**
	 * Constructs a ShiftSwapPosting with the specified detail level.
	 * @param detailLevel the detail level, which should be one of the
	 * static detail level constants in this class.
	 */
	public ShiftSwapPosting(long detailLevel) {
		m_detailLevel = detailLevel;
	}

	//
	////////////////////////////// Public Methods ///////////////////////////
	//
	
	/**
	 * FieldInfo accessor.
	 */
	public FieldInfo getFieldInfo() 
	{
		return m_fieldInfo;
	}
   
   /**
    * Returns the first child of the one-to-one item type, or null when no item has been attached
    * yet.
    */
   public ShiftSwapItem getShiftSwapItem() {
      Collection col = this.getChildObjects(ShiftSwapPostingFieldInfo.ITEM_CHILD_TYPE);
      if (!col.isEmpty()) {
         return (ShiftSwapItem)col.iterator().next();
      } else {
         return null;
      }
   }

   /**
    * The item-backed getters below dereference getShiftSwapItem() directly and throw
    * NullPointerException when no item is attached.
    */
   public Date getStartDate() {
      return getShiftSwapItem().getStartDate();
   }

   public Date getDisplayStartDate() {
      return getShiftSwapItem().getDisplayStartDate();
   }

   public Date getEndDate() {
		return getShiftSwapItem().getEndDate();
	}

   public Date getExpirationDate() {
      return getShiftSwapItem().getExpirationDate();
   }

   public boolean getNegotiation(){
      return getShiftSwapItem().getNegotiation();
   }

   public boolean getIsPartial(){
      return getShiftSwapItem().getIsPartial();
   }

   public boolean getAllowPartial(){
      return getShiftSwapItem().getAllowPartial();
   }

	public Date getPostingDate()
	{
		return getFieldValueDate(ShiftSwapPostingFieldInfo.SHIFTSWAPPOSTING_D_POSTINGTIME);
	}
	
	public String getSwapType() {
		return getFormattedFieldValue(ShiftSwapPostingFieldInfo.SHIFTSWAPPOSTING_S_SWAPTYPE);
	}
	
	public String getComment() {
		return getFormattedFieldValue(ShiftSwapPostingFieldInfo.SHIFTSWAPPOSTING_S_POSTINGCOMMENT);
	}
	
	public int getItemID() {
		return getFieldValueInt(ShiftSwapPostingFieldInfo.SHIFTSWAPPOSTING_I_SHIFTSWAPITEMID);
	}

	public long getDetailLevel()
	{
		return m_detailLevel;
	}

   public void setShiftSwapItem(ShiftSwapItem item) {
      createChildObject(ShiftSwapPostingFieldInfo.ITEM_CHILD_TYPE, item);
   }

   public void updateShiftSwapItem(ShiftSwapItem item) {
      updateChildObject(ShiftSwapPostingFieldInfo.ITEM_CHILD_TYPE, item);
   }

   public void setItemID(ID id) {
      setFieldValue(ShiftSwapPostingFieldInfo.SHIFTSWAPPOSTING_I_SHIFTSWAPITEMID, id);
   }

   public void setPostingDate(java.util.Date date) {
      setFieldValue(ShiftSwapPostingFieldInfo.SHIFTSWAPPOSTING_D_POSTINGTIME, date);
   }

   public void setComment(String comment) {
      setFieldValue(ShiftSwapPostingFieldInfo.SHIFTSWAPPOSTING_S_POSTINGCOMMENT, comment);
   }

   public void setSwapType(String type) {
      setFieldValue(ShiftSwapPostingFieldInfo.SHIFTSWAPPOSTING_S_SWAPTYPE, type);
   }

   // Shift swap item field index 2: start date
   public void setStartDate(java.util.Date date) {
      getShiftSwapItem().setFieldValue(2, date);
   }
 
  // Shift swap item field index 3: end date
  public void setEndDate(java.util.Date date) {
      getShiftSwapItem().setFieldValue(3, date);
   }

  // Shift swap item field index 4: expiration date
  public void setExpiration(java.util.Date date) {
      getShiftSwapItem().setFieldValue(4, date);
   }

  // Shift swap item field index 6: negotiation flag
  public void setNegotiation(boolean boo) {
      getShiftSwapItem().setFieldValue(6, boo);
   }

   /** 
	 * Overriden from Validatable. This should never be accessed so return null.
	 */
	public ValidationCache getValidationCache() {
		return null;
	}

	/**
	 * Add a single validation result.
	 */
	public void addValidationResult(ValidationResult result) {
		// Null results are dropped so the returned collection never holds null entries.
		if (result != null) {
			m_validationResults.add(result);
		}
	}

	/**
	 * Clear the collection of validation results.
    *
    * @param entireBranch   ignored
    */
	public void clearValidationResults(boolean entireBranch) {
		m_validationResults.clear();
	}

	/**
	 * Get the collection of validation results.
    *
    * @param entireBranch   ignored
    * 
    * @return ValidationResult collection
    */
	public Collection getValidationResults(boolean entireBranch) {
		return m_validationResults;
	}

	/**
	 * Overriden from Validatable. Returns the time range of the shift swap
	 * item, or an empty list if there is no item.
	 */
	public Collection getValidationTimeRanges() {
		ShiftSwapItem item = getShiftSwapItem();
		if (item == null) {
			return Collections.EMPTY_LIST;
		}
		Collection result = new ArrayList();
		result.add(new TimeRange(item.getStartDate(), item.getEndDate()));
		return result;
	}
	
	/**
	 * Throws NullPointerException when no item is attached.
	 */
	public ID getEmployeeID() {
		ShiftSwapItem item = getShiftSwapItem();
		return item.getEmployeeID();
	}

}
