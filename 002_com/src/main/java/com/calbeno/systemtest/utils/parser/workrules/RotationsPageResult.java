package com.calbeno.systemtest.utils.parser.workrules;

import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.parser.model.workrules.RotationTestExt;
import com.calbeno.test.utils.parser.PageResult;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class RotationsPageResult extends PageResult {

    protected List<RotationTestExt> rotationList;

    public RotationsPageResult(HtmlPage htmlPage, PageMessageInfo pageMessages, List<RotationTestExt> rotationList) {
        super(htmlPage, pageMessages);
        // A null list is replaced by an empty one so the lookups never have to check for null.
        this.rotationList = rotationList != null ? rotationList : new ArrayList<RotationTestExt>();
    }

    /**
     * Gets First found {@link RotationTestExt} for given name
     * @param rotationName - Rotation name to search
     * @return The RotationTestExt for given name or NULL if no such rotation
     */
    public RotationTestExt getByName(final String rotationName) {
        // Exact, case-sensitive match on the name; a rotation with a null name throws here.
        return rotationList.stream()
                .filter(e -> e.getName().equals(rotationName))
                .findFirst()
                .orElse(null);
    }

    /**
    *  Gets {@link RotationTestExt}s which Names containing given substring.
    * @param sNameLike - Rotation name substring to search
    * @return The list of RotationTestExt whose names contain the substring
    */
    public List<RotationTestExt> getRotationByNameLike(final String sNameLike) {
        // A null name or a null substring matches nothing; the result is a new list.
        return rotationList.stream()
                .filter(e -> StringUtils.contains(e.getName(), sNameLike))
                .collect(Collectors.toList());
    }

    /**
     * Returns the internal list itself rather than a copy.
     */
    public List<RotationTestExt> getRotationList() {
        return rotationList;
    }

}
