/*
 * Lists the ShiftOTExtension sort columns, each with a flag set at construction and returned by
 * isDBSortable. Only ORGANIZATION passes false.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.ejb.bbm.vo.DBSortField;

public enum ShiftOTExtensionSortField implements DBSortField
{
    //TODO - Verify the sortable fields
   ID(true),
   NAME(true),
   ACTIVITY(true),
   LENGTH(true),
   MIN_GAP(true),
   MAX_GAP(true),
   ORGANIZATION(false),
   DESCRIPTION(true);

   /**
    * Assigned only in the constructor.
    */
   private boolean isDBSortable;

   private ShiftOTExtensionSortField(boolean isDBSortable)
   {
       this.isDBSortable = isDBSortable;
   }

   @Override
	public boolean isDBSortable()
	{
		return isDBSortable;
	}
}
