package com.calbeno.systemtest.utils.parser.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.parser.model.workrules.ShiftEventTestExt;
import com.calbeno.test.utils.parser.PageResult;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class ShiftEventsPageResult extends PageResult {
    protected List<ShiftEventTestExt> shiftEvents;

    public ShiftEventsPageResult(HtmlPage htmlPage, PageMessageInfo pageMessages, List<ShiftEventTestExt> shiftsList) {
        super(htmlPage, pageMessages);
        // A null list is replaced by an empty one, so lookups never meet a null collection.
        shiftEvents = (shiftsList != null) ? shiftsList : new ArrayList<>();
    }

    /**
     * Returns shift event by name
     * @param shiftName
     * @return found shift or null otherwise
     */
    public ShiftEventTestExt getShiftEventByName(String shiftName) {
        // Returns the first match only; events with duplicate names past the first are not
        // reachable here. A null event name throws.
        return shiftEvents.stream().filter(e -> e.getName().equals(shiftName)).findFirst().orElse(null);
    }

    /**
     * Returns all shift events which contain seNameLike at name
     * @param seNameLike
     * @return list of shift events
     */
    public List<ShiftEventTestExt> getShiftEventsByNameLike(String seNameLike) {
        // StringUtils.contains returns false for a null name or a null pattern.
        return shiftEvents.stream().filter(e -> StringUtils.contains(e.getName(), seNameLike)).collect(Collectors.toList());
    }

    /**
     * Returns shift events parsed from page
     *
     * @return list of shift events
     */
    public List<ShiftEventTestExt> getShiftEvents() {
        return shiftEvents;
    }

    /**
     * Returns shift events table row UIDs
     *
     * @return list of IDs
     */
    public List<ID> getShiftEventsIDs() {
        // Events with no uid on their row give null IDs in this list.
        return shiftEvents.stream().map(ValueObjectBase::getID).collect(Collectors.toList());
    }
}
