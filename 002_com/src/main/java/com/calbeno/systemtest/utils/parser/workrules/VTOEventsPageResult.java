/*
 * Holds the VTO events parsed from a page, together with the page and its messages, and finds
 * events by exact or partial name.
 */
package com.calbeno.systemtest.utils.parser.workrules;

import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.parser.model.workrules.VTOEventTestExt;
import com.calbeno.test.utils.parser.PageResult;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Page result container for VTO events.
  */
public class VTOEventsPageResult extends PageResult
{
    protected List<VTOEventTestExt> vtoEventList;
    
    
    public VTOEventsPageResult(HtmlPage htmlPage, PageMessageInfo pageMessages, List<VTOEventTestExt> shiftsList)
    {
        super(htmlPage, pageMessages);
        // A null list becomes an empty one, so the lookups never stream over null.
        vtoEventList = null != shiftsList ? shiftsList : new ArrayList<>();
    }
    
    
    /**
     * Returns the first event whose name equals shiftName exactly, or null when none matches.
     */
    public VTOEventTestExt getByName(String shiftName)
    {
        return this.vtoEventList.stream()
            .filter(e ->e.getName().equals(shiftName))
            .findFirst().orElse(null);  
    }

    /**
     * Matching uses StringUtils.contains, so a null nameLike, or an event with a null name,
     * matches nothing.
     */
    public List<VTOEventTestExt> getVTOEventsByNameLike(String nameLike)
    {
        return this.vtoEventList.stream()
                .filter(e -> StringUtils.contains(e.getName(), nameLike))
                .collect(Collectors.toList());
    }


	public List<VTOEventTestExt> getVtoEventsList() {
		// Returns the held list itself, so changes made by the caller show up in later lookups.
		return this.vtoEventList;
	}
}
