/*
 * Helpers for system tests that inspect HtmlUnit pages. They locate a table row by exact cell
 * text, pull a numeric time out of a jQuery timeEntry call embedded in a response, read an
 * identifier prefix from a row marked with a masterID attribute, and assert how many rows a table
 * body holds. Each method works only on the page or string passed in and keeps no state.
 */
package com.calbeno.systemtest.utils;

import com.obritix.common.datatypes.ID;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlTable;
import com.gargoylesoftware.htmlunit.html.HtmlTableBody;
import com.calbeno.test.utils.parser.PageResult;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.testng.Assert;

public class HtmlElementUtils {

    public static HtmlElement findTableRow(HtmlPage page, String tableID, String searchText) {
        HtmlElement row = null;
        
        String htmlBody = page.getWebResponse().getContentAsString();
        // A quick check on the raw response text comes first. If the text appears nowhere in it,
        // or no element has the table ID, null is returned without walking the rows.
        if(!htmlBody.contains(searchText) || page.getElementById(tableID) == null ) {
            return row;
        }        
        
        // getElementsByTagName returns all descendant rows, including those of nested tables, in
        // document order. The first row with a td, or failing that a th, whose whole text equals
        // searchText is returned.
        List<HtmlElement> trList = page.getElementById(tableID).getElementsByTagName("tr"); 
        
        for (HtmlElement tr : trList) {
            List<HtmlElement> tdList = tr.getElementsByTagName("td");
                for (HtmlElement col : tdList) {
                    if (col == null) {
                        continue;
                    }
                    String txt = col.asText();
                    if (txt.equals(searchText)) {
                        row = tr;
                        return row;
                    }
                }
                // maybe it is in th
                if (row == null) {
                    List<HtmlElement> thList = tr.getElementsByTagName("th");
                    for (HtmlElement col : thList) {
                        if (col == null) {
                            continue;
                        }
                        String txt = col.asText();
                        if (txt.equals(searchText)) {
                            row = tr;
                            return row;
                        }
                    }                    
                    
                }
        }
        return row;
    }
    
    public static Integer getTimeFromDurationSpinner(String xmlResponsePage, String elementId){
        // All whitespace is removed first so spacing in the script does not matter. For example,
        // "jQuery('#dur').timeEntry('setTime', 90)" becomes "...('setTime',90)" and group 1 yields
        // 90. A non-numeric value makes Integer.valueOf throw NumberFormatException.
        String cleanedUpXml = xmlResponsePage.replaceAll("\\s+", "");
        Pattern betweenJQuery = Pattern.compile("^.*jQuery\\('#" + elementId + "'\\)\\.timeEntry\\('setTime',(.+?)\\).*$");
        Matcher matcher = betweenJQuery.matcher(cleanedUpXml);
        
        if(matcher.find()){
            return Integer.valueOf(matcher.group(1).trim());
        }
        
        // A response with no matching call gives null.
        return null;
    }
    
    public static String getMasterIdentifier(PageResult pageResult, ID id) {
        String xpath = "//tr[@masterID=%s]//div";
        // Expects a row whose masterID equals the ID's string form; the first div inside that row
        // supplies the id attribute.
        HtmlElement element = (HtmlElement) pageResult.getHtmlPage().getFirstByXPath(String.format(xpath,id));
        String[] splitID = element.getAttribute("id").split("_");
        // Only the part before the first underscore is returned, so an id of "abc_12" gives "abc".
        // An id without an underscore is returned whole.
        return splitID[0];
    }

    public static void assertRowsInHtmlTable(HtmlPage page,String tableID, int expectedRows) {
        if (page.getElementById(tableID) == null) {
            Assert.fail("expected htmltable with tableid: " + tableID);
        }
        HtmlTable table = (HtmlTable) page.getElementById(tableID);
        List<HtmlTableBody> bodies = table.getBodies();
        for (HtmlTableBody body : bodies) {
            // Only bodies whose parent is this table are checked. Each one must hold exactly
            // expectedRows tr elements, counted over all descendants.
            if (table == body.getParentNode()) {
                List<HtmlElement> trList = body.getElementsByTagName("tr");
                Assert.assertEquals(trList.size(), expectedRows);
            }
        }
    }

}
