/*
 * Carries an activity category, including its ID, across the facade as a serializable value with
 * public fields, converting to and from the local ActivityCategory. Each single-object convert
 * returns null for null input. The Collection overload builds an array of the same size by
 * converting each element in turn.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.ActivityCategory;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

public class CFActivityCategory implements Serializable
{
	private static final long serialVersionUID = 1L;

	public ID id;
	public String description;
	public String name;
	public boolean isDeleted;
	public boolean	isVisibleToTimeCollection;

	public static CFActivityCategory convert(ActivityCategory ac){
		if(null == ac){
			return null;
		}

		CFActivityCategory cfAC = new CFActivityCategory();

		cfAC.id = ac.getId();
		cfAC.description = ac.getDescription();
		cfAC.name = ac.getName();
		cfAC.isDeleted = ac.isDeleted();
		cfAC.isVisibleToTimeCollection = ac.isVisibleToTimeCollection();

		return cfAC;
	}

	public static ActivityCategory convert(CFActivityCategory cfAC){
		if(null == cfAC){
			return null;
		}

		ActivityCategory ac = new ActivityCategory();

		ac.setId( cfAC.id );
		ac.setDescription( cfAC.description );
		ac.setName( cfAC.name );
		ac.setDeleted( cfAC.isDeleted );
		ac.setVisibleToTimeCollection( cfAC.isVisibleToTimeCollection );

		return ac;
	}


	/**
	 * Each element must be an ActivityCategory or the cast fails, and a null element yields a null
	 * slot.
	 */
	public static CFActivityCategory[] convert(Collection from){
		if(null == from){
			return null;
		}

		CFActivityCategory[] to = new CFActivityCategory[from.size()];
		int ix = 0;
		for(Iterator i = from.iterator(); i.hasNext(); ix++){
			to[ix] = convert((ActivityCategory)i.next());
		}
		return to;
	}
}
