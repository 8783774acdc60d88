package com.calbeno.systemtest.utils.parser.workrules;

import com.obritix.common.datatypes.ID;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.parser.model.workrules.ShiftTestExt;
import com.calbeno.test.utils.parser.PageResult;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class ShiftsPageResult extends PageResult {
    protected List<ShiftTestExt> shiftsList;

    public ShiftsPageResult(HtmlPage htmlPage, PageMessageInfo pageMessages, List<ShiftTestExt> shiftsList) {
        super(htmlPage, pageMessages);
        // A null list, passed when the table is missing or empty, becomes an empty list.
        this.shiftsList = (shiftsList != null) ? shiftsList : new ArrayList<>();
    }

    /**
     * Returns shifts parsed from page
     *
     * @return list of shifts
     */
    public List<ShiftTestExt> getShifts() {
        return shiftsList;
    }

    /**
     * Returns shift by name
     *
     * @param shiftName shift name
     * @return found shift or null
     */
    public ShiftTestExt getShiftByName(String shiftName) {
        // Returns the first shift with this exact name; a shift with a null name throws.
        return shiftsList.stream().filter(shift -> shift.getName().equals(shiftName)).findFirst().orElse(null);
    }

    /**
     * Returns shift by its UID
     *
     * @param shiftId uid of shift
     * @return found shift or null
     */
    public ShiftTestExt getShiftById(Integer shiftId) {
        // Compares by ID value; shifts parsed without a uid have a null ID and would throw.
        return shiftsList.stream().filter(shift -> shift.getID().equals(new ID(shiftId))).findFirst().orElse(null);
    }

    /**
     * Return shifts which contain sNameLike at theirs name
     * @param sNameLike name of shift
     * @return list of shifts
     */
    public List<ShiftTestExt> getShiftsByNameLike(String sNameLike) {
        return shiftsList.stream().filter(e -> StringUtils.contains(e.getName(), sNameLike)).collect(Collectors.toList());
    }
}
