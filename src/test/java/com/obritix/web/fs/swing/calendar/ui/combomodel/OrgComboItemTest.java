/*
 * Sorting OrgComboItems puts the one built with a null organization before the one for a named
 * organization, so compareTo handles the null case.
 */
package com.obritix.web.fs.swing.calendar.ui.combomodel;

import static org.junit.Assert.assertEquals;

import com.obritix.ejb.bbm.workresource.model.Organization;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class OrgComboItemTest {

    @Test
    public void unknownOrganizationSortsFirst() {
        Organization org = new Organization();
        org.setName("Sales");
        OrgComboItem known = new OrgComboItem(org);
        OrgComboItem unknown = new OrgComboItem(null);
        List<OrgComboItem> items = new ArrayList<OrgComboItem>(Arrays.asList(known, unknown));

        // Collections.sort uses OrgComboItem's natural order, which this checks on a list of two.
        Collections.sort(items);

        assertEquals(Arrays.asList(unknown, known), items);
    }
}
