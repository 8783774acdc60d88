/*
 * Reads the rotations table of an HtmlUnit page into RotationTestExt objects and returns them,
 * with the page's messages, in a RotationsPageResult. parsePage finds the table by id and passes
 * each qualifying tr to parseRow. parseRow reads the uid and name, then fills the text fields from
 * cells matched by id prefix and suffix.
 */
package com.calbeno.systemtest.utils.parser.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.parser.model.workrules.RotationTestExt;
import com.calbeno.test.utils.parser.AbstractHtmlPageParser;
import com.calbeno.test.utils.parser.helpers.ParserHelpers;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RotationsHTMLPageParser extends AbstractHtmlPageParser {

    /**
     * Used twice: once as the prefix a row id must have, and again as the prefix a cell id must
     * have before its suffix is checked.
     */
    private static final String ROTATION_ROW_IDENTIFIER = "tabler";
    private static final String ROTATION_ROW_NAME_IDENTIFIER = "c0";
    private static final String ORGANIZATION_COLUMN_IDENTIFIER = "c1";
    private static final String ALIGNMENT_DATE_COLUMN_IDENTIFIER = "c2";
    private static final String WEEKS_COLUMN_IDENTIFIER = "c3";
    private static final String WORK_PATTERNS_COLUMN_IDENTIFIER = "c4";
    // Constant used in page parsers factory.
    public static final String PARSER_FACTORY_KEY = "com.calbeno.systemtest.utils.parser.workrules.RotationsHTMLPageParser";

    @Override
    public RotationsPageResult parsePage(HtmlPage page) throws Exception {
        final PageMessageInfo messages = new PageMessageInfo(page);

        // When the table is missing or has no rows, null is passed and RotationsPageResult
        // substitutes an empty list.
        final DomElement rotationTable = page.getElementById("tableRef");
        if (null == rotationTable) {
            return new RotationsPageResult(page, messages, null);
        }

        final List<HtmlElement> rotationRowList = rotationTable.getElementsByTagName("tr");
        if (rotationRowList.isEmpty()) {
            return new RotationsPageResult(page, messages, null);
        }

        final List<RotationTestExt> list = new ArrayList<RotationTestExt>();
        for (final HtmlElement rotationRow : rotationRowList) {
            final String rotationRowId = rotationRow.getAttribute("id");
            // A row is skipped only when its id is non-null and lacks the prefix. Rows of any
            // nested tables are among the descendants checked here.
            if (null != rotationRowId && !rotationRowId.startsWith(ROTATION_ROW_IDENTIFIER)) {
                continue;
            }

            final RotationTestExt rotation = parseRow(rotationRow);
            if (null != rotation) {
                list.add(rotation);
            }
        }

        return new RotationsPageResult(page, messages, list);
    }

    private RotationTestExt parseRow(final HtmlElement rotationRow) {
        // A row without td cells gives null and is left out of the list.
        final List<HtmlElement> rotationFieldList = rotationRow.getElementsByTagName("td");
        if (rotationFieldList.isEmpty()) {
            return null;
        }

        final RotationTestExt rotation = new RotationTestExt();
        // The ID is set only when the trimmed uid is non-empty; otherwise it keeps whatever value
        // RotationTestExt holds by default.
        final String rotationUid = rotationRow.getAttribute("uid").trim();
        if (!rotationUid.isEmpty()) {
            rotation.setID(new ID(rotationUid));
        }
        rotation.setName(ParserHelpers.extractNameFromHtmlRow(rotationRow));

        for (final HtmlElement rotationField : rotationFieldList) {
            final String rotationFieldId = rotationField.getAttribute("id");
            // A cell is read only when its own id also starts with the row prefix. The suffix then
            // picks the column, and no id can end with two of c0 to c4.
            if (rotationFieldId != null && rotationFieldId.startsWith(ROTATION_ROW_IDENTIFIER)) {
                if (rotationFieldId.endsWith(ROTATION_ROW_NAME_IDENTIFIER)) {
                    rotation.setRotationSrt(rotationField.asText());
                }
                if (rotationFieldId.endsWith(ORGANIZATION_COLUMN_IDENTIFIER)) {
                    rotation.setOrganizationSrt(rotationField.asText());
                }
                if (rotationFieldId.endsWith(ALIGNMENT_DATE_COLUMN_IDENTIFIER)) {
                    // The alignment text is parsed with the Date(String) constructor, which throws
                    // IllegalArgumentException for text it cannot parse. That exception propagates
                    // out of parsePage.
                    rotation.setAlignmentDate(new LocalDate(new Date(rotationField.asText())));
                    rotation.setAlignmentDateSrt(rotationField.asText());
                }
                if (rotationFieldId.endsWith(WEEKS_COLUMN_IDENTIFIER)) {
                    rotation.setWeeksSrt(rotationField.asText());
                }
                if (rotationFieldId.endsWith(WORK_PATTERNS_COLUMN_IDENTIFIER)) {
                    rotation.setWorkPaterSrt(rotationField.asText());
                }
            }
        }

        return rotation;
    }
}
