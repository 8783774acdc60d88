/*
 * Turns a local BbmScheduleConflictException into a facade exception that holds its localized
 * message and its conflicts converted to CFBbmScheduleConflict objects.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflict;
import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflictException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class CFBbmScheduleConflictException extends Exception implements Serializable{

	private static final long serialVersionUID = 1L;
	String message;
	Collection conflicts;

	public static CFBbmScheduleConflictException convert(BbmScheduleConflictException from){
		CFBbmScheduleConflictException to = new CFBbmScheduleConflictException();
		// The text goes into this package-private field rather than the Exception constructor, so
		// the inherited getMessage stays null.
		to.message = from.getLocalizedMessage();
		Collection col = from.getConflicts();

		// A null or empty collection is stored as it is rather than replaced.
		if(null == col || col.isEmpty()){
			to.conflicts = col;
		}else{
			ArrayList cfCol = new ArrayList(col.size());
			for(Iterator i = col.iterator(); i.hasNext(); ){
				cfCol.add(CFBbmScheduleConflict.convert((BbmScheduleConflict)i.next()));
			}
			to.conflicts = cfCol;
		}

		return to;
	}
}
