/*
 * Static helpers for reading HtmlUnit DOM trees in tests. They pull header text from table rows,
 * find input elements by exact or partial attribute match and return their trimmed values, filter
 * table rows, and serialize a page to XML. Input lookup tries the "name" attribute first and falls
 * back to "ddName" only when no input matches, so a "name" hit always wins over a "ddName" hit.
 */
package com.calbeno.test.utils.parser.helpers;

import com.gargoylesoftware.htmlunit.html.DomNode;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlTableRow;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class ParserHelpers {

    /**
     * Takes the text of the first th element under the row, in document order, or "" when the row
     * has none.
     */
    public static String extractNameFromHtmlRow(HtmlElement htmlRow) {
        return htmlRow.getElementsByTagName("th").stream().findFirst().map(DomNode::getTextContent).orElse("");
    }

    public static HtmlInput getHtmlInputByName(HtmlElement element, String name) {
        List<HtmlElement> inputs = element.getElementsByTagName("input");
        // StringUtils.equals is null-safe, so inputs without the attribute simply don't match; the
        // first match in document order is taken.
        HtmlElement input = inputs.stream().filter(e -> StringUtils.equals(e.getAttribute("name"), name)).findFirst().orElse(null);
        if (null == input) {
            input = inputs.stream().filter(e -> StringUtils.equals(e.getAttribute("ddName"), name)).findFirst().orElse(null);
        }
        // Null when neither attribute matches any input under the element.
        return (HtmlInput) input;
    }

    private static HtmlInput getHtmlInputByNameLike(HtmlElement element, String name) {
        List<HtmlElement> inputs = element.getElementsByTagName("input");
        // Case-insensitive substring match, e.g. "addr" matches an input named "shipAddress"; the
        // first such input wins, so a short fragment may pick an unintended field.
        HtmlElement input = inputs.stream().filter(e -> StringUtils.containsIgnoreCase(e.getAttribute("name"), name)).findFirst().orElse(null);
        if (null == input) {
            input = inputs.stream().filter(e -> StringUtils.containsIgnoreCase(e.getAttribute("ddName"), name)).findFirst().orElse(null);
        }
        return (HtmlInput) input;
    }

    public static String getHtmlPageXmlString(HtmlPage page) {
        try {
            return page.asXml();
        } catch (Exception ex) {
            System.out.println("Exception on trying tor return page.asXml() it will be repeated");
            return getHtmlPageXmlString(page);
        }
    }

    public static List<HtmlTableRow> findTableRowsByColumnValue(List<HtmlTableRow> rows, int columnIndex, String searchValue) {
        // Compares the whole cell text exactly, without trimming, so a cell reading "Open " does
        // not match "Open".
        return findTableRows(rows, row -> row.getCell(columnIndex).getTextContent().equals(searchValue));
    }

    public static List<HtmlTableRow> findTableRows(List<HtmlTableRow> rows, Predicate<HtmlTableRow> rule) {
        return rows.stream().filter(rule).collect(Collectors.toList());
    }

    public static String getHtmlInputValueByName(HtmlElement row, String name) {
        HtmlInput input = getHtmlInputByName(row, name);
        // Returns "" both when no input is found and when its value is blank, so callers can't
        // tell these apart.
        if (null != input)
            return input.getValueAttribute().trim();
        else
            return "";
    }

    public static String getHtmlInputValueByNameLike(HtmlElement row, String name) {
        HtmlInput input = getHtmlInputByNameLike(row, name);
        if (null != input)
            return input.getValueAttribute().trim();
        else
            return "";
    }

}
