/*
 * Orders start window types by where their localized labels fall when sorted with the localizer's
 * collator. The constructor looks up the three labels, sorts them, and records each type's
 * position in comparisonMap; compare then only compares those stored positions. For example, if
 * the labels collate as absolute, any time, relative, the ranks are ABSOLUTE 0, ANY_TIME 1 and
 * RELATIVE_TO_SHIFT_START 2, so compare(ANY_TIME, ABSOLUTE) returns 1.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.workrules.model.ShiftEventStartTimeType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class StartWindowTypeComparator implements Comparator<ShiftEventStartTimeType>, Serializable
{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Maps each start window type to its rank, from 0 to 2, in the sorted order of the localized
	 * labels; it is filled once, in the constructor.
	 */
	HashMap<ShiftEventStartTimeType,Integer> comparisonMap = new HashMap<ShiftEventStartTimeType, Integer>();
	// The localized strings corresponding to start window types.
	private String anyTimeTypeLocalizedString;
	private String absoluteTypeLocalizedString;
	private String relativeTypeLocalizedString;
    
	public StartWindowTypeComparator(Localizer localizer)
	{			
		// Maps each label back to its type, so each label's position after sorting can be stored
		// under its type.
		HashMap<String,ShiftEventStartTimeType> tempMap = new HashMap<String, ShiftEventStartTimeType>();
		
		anyTimeTypeLocalizedString = localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_ANY_TIME");
        absoluteTypeLocalizedString = localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_ABSOLUTE");
        relativeTypeLocalizedString = localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_RELATIVE_TO_SHIFT_START");
        
        tempMap.put(anyTimeTypeLocalizedString, ShiftEventStartTimeType.ANY_TIME);
        tempMap.put(absoluteTypeLocalizedString, ShiftEventStartTimeType.ABSOLUTE);
        tempMap.put(relativeTypeLocalizedString, ShiftEventStartTimeType.RELATIVE_TO_SHIFT_START);
        
        ArrayList<String> localizedValues = new ArrayList<String>();
        localizedValues.add(anyTimeTypeLocalizedString);
        localizedValues.add(absoluteTypeLocalizedString);      
        localizedValues.add(relativeTypeLocalizedString);  
        
        // Sort the localized values
        Collections.sort(localizedValues, localizer.getCollator()); 
        
        // Insert the elements into comparisonMap in the sorted order of localized values
        for(int i=0;i<localizedValues.size();i++)
        {
        	comparisonMap.put(tempMap.get(localizedValues.get(i)), i);
        }       
       
	}
	@Override
	public int compare(ShiftEventStartTimeType o1, ShiftEventStartTimeType o2) 
	{				
		// The result is always 1, 0 or -1, from the two stored ranks.
		if(comparisonMap.get(o1) > comparisonMap.get(o2))
        {
            return 1;
        } 
        else if(comparisonMap.get(o1) == comparisonMap.get(o2))
        {
            return 0;
        }
        else
        {
            return -1;
        }   	
	}
}
