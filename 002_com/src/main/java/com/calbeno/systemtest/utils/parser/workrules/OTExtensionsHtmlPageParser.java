/*
 * Reads overtime extension data from HtmlUnit pages in two layouts. parsePage reads the main table
 * whose id is otExtensionTableRef. parseRow turns each row with the row prefix into a
 * ShiftOTExtensionTestExt. When that extension has an ID, the ShiftEventsHtmlPageParser from
 * HtmlPageParserFactory reads the events table named from that ID and attaches the events.
 * parseOTExtensionRefTable instead reads a table nested in a given element by cell position, and
 * maps each extension to a shift pattern start time. A missing table or element leads to an empty
 * result.
 */
package com.calbeno.systemtest.utils.parser.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlTable;
import com.gargoylesoftware.htmlunit.html.HtmlTableRow;
import com.calbeno.systemtest.constants.db.Activity;
import com.calbeno.systemtest.constants.db.DBConstantsUtils;
import com.calbeno.systemtest.constants.db.ShiftPatternStartTime;
import com.calbeno.systemtest.utils.parser.model.workrules.ShiftOTExtensionTestExt;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.parser.AbstractHtmlPageParser;
import com.calbeno.test.utils.parser.HtmlPageParserFactory;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class OTExtensionsHtmlPageParser extends AbstractHtmlPageParser {

	public static final String PARSER_FACTORY_KEY = "com.calbeno.systemtest.utils.parser.workrules.OTExtensionsHtmlPageParser";

	/**
	 * Prefix that both row ids and cell ids of the main table must start with.
	 */
	private static final String ROW_IDENTIFIER = "otExtensionTabler";
	private static final String OT_EXTENSION_TABLE_IDDENTIFIER = "_otExtensionsRef";
	/**
	 * Replaces the table suffix to build the row id prefix; for example, table id
	 * shift7_otExtensionsRef gives rows starting with shift7_otExtensionsr.
	 */
	private static final String OT_EXTENSION_REF_ROW_IDENTIFIER = "_otExtensionsr";
	private static final String NAME_COLUMN_IDENTIFIER = "c1";
	private static final String ACTIVITY_COLUMN_IDENTIFIER = "c2";
	private static final String DURATION_COLUMN_IDENTIFIER = "c3";
	private static final String MIN_DURATION_COLUMN_IDENTIFIER = "c4";
	private static final String MAX_DURATION_COLUMN_IDENTIFIER = "c5";
	private static final String ORGANIZATION_COLUMN_IDENTIFIER = "c6";
	private static final String DESCRIPTION_COLUMN_IDENTIFIER = "c7";

	@Override
	public OTExtensionsPageResult parsePage(HtmlPage htmlPage) throws Exception {
		
		PageMessageInfo messages = new PageMessageInfo(htmlPage);

		// The main table id is a literal here, not one of the constants above.
		DomElement shiftTable = htmlPage.getElementById("otExtensionTableRef");

		if (null == shiftTable) {
			return new OTExtensionsPageResult(htmlPage, messages, null);
		}

		List<HtmlElement> rows = shiftTable.getElementsByTagName("tr");

		if (rows.isEmpty()) {
			return new OTExtensionsPageResult(htmlPage, messages, null);
		}

		List<ShiftOTExtensionTestExt> list = new ArrayList<ShiftOTExtensionTestExt>();

		for (HtmlElement shiftRow : rows) {

			String shiftRowId = shiftRow.getAttribute("id");

			// Rows whose id does not start with the prefix are skipped before parsing.
			if (null != shiftRowId && !shiftRowId.startsWith(ROW_IDENTIFIER)) {
				continue;
			}

			ShiftOTExtensionTestExt otExt = parseRow(shiftRow);

			if (null == otExt) {
				continue;
			}

			// The factory lookup uses this parser's class name, and the cast relies on it
			// returning a ShiftEventsHtmlPageParser.
			ShiftEventsHtmlPageParser shiftEventsParser = (ShiftEventsHtmlPageParser) HtmlPageParserFactory
					.getInstance(ShiftEventsHtmlPageParser.class.getName());

			String shiftUid = otExt.getID() != null ? otExt.getID().toString() : null;

			if (StringUtils.isNotBlank(shiftUid)) {
				// For example, if the ID's string form is 42, the events table id becomes
				// shift42_eventsRef.
				String shiftEventsTableRef = String.format("%s%s%s", "shift", shiftUid, "_eventsRef");
				// The cast through a raw List is unchecked, so element types are not verified at
				// this point.
				List<ShiftEvent> shiftEventsList = (List<ShiftEvent>) (List) shiftEventsParser.parseShiftEventsTable(htmlPage,shiftEventsTableRef);
				otExt.setShiftEvents(shiftEventsList);
			}

			// Extensions without an ID are still added, only without shift events.
			list.add(otExt);
		}

		return new OTExtensionsPageResult(htmlPage, messages, list);
	}

	private ShiftOTExtensionTestExt parseRow(HtmlElement shiftRow) {

		List<HtmlElement> shiftFieldList = shiftRow.getElementsByTagName("td");

		if (shiftFieldList.isEmpty())
			return null;

		ShiftOTExtensionTestExt otExt = new ShiftOTExtensionTestExt();

		// A blank uid leaves the ID null, which makes parsePage skip the events lookup for this
		// row.
		String uid = shiftRow.getAttribute("uid").trim();

		if (!uid.isEmpty()) {
			otExt.setID(new ID(uid));
		}
		
		for (HtmlElement field : shiftFieldList) {

			String fieldId = field.getAttribute("id");

			if (null == fieldId || !fieldId.startsWith(ROW_IDENTIFIER))
				continue;

			if (fieldId.endsWith(NAME_COLUMN_IDENTIFIER)) {
				// Cell text is stored as given by getTextContent, without trimming.
				otExt.setName(field.getTextContent());
			}

			if (fieldId.endsWith(ACTIVITY_COLUMN_IDENTIFIER)) {
				otExt.setActivityStr(field.getTextContent());
				// The activity ID is derived from the displayed text through the Activity
				// constants, not read from an attribute.
				otExt.setActivityID(DBConstantsUtils.getValueOf(Activity.class, field.getTextContent()).getID());
			}

			if (fieldId.endsWith(DURATION_COLUMN_IDENTIFIER)) {
				otExt.setDurationStr(field.getTextContent());
				// The same pattern holds for the duration and both gaps: the text and its minute
				// value from DateUtils are both kept.
				otExt.setDuration(DateUtils.timeToMinutes24HoursStr(field.getTextContent()));
			}

			if (fieldId.endsWith(MIN_DURATION_COLUMN_IDENTIFIER)) {
				otExt.setMinGapStr(field.getTextContent());
				otExt.setMinGap(DateUtils.timeToMinutes24HoursStr(field.getTextContent()));
			}

			if (fieldId.endsWith(MAX_DURATION_COLUMN_IDENTIFIER)) {
				otExt.setMaxGapStr(field.getTextContent());
				otExt.setMaxGap(DateUtils.timeToMinutes24HoursStr(field.getTextContent()));
			}

			if (fieldId.endsWith(ORGANIZATION_COLUMN_IDENTIFIER)) {
				otExt.setOrganizationStr(field.getTextContent());
			}

			if (fieldId.endsWith(DESCRIPTION_COLUMN_IDENTIFIER)) {
				otExt.setDescription(field.getTextContent());
			}
		}

		return otExt;
	}


	
	
	/**
	 * Finds the element with the given id and reads the first table nested inside it. Each row
	 * with a matching id becomes an extension, mapped to its start time. Any missing step
	 * (element, table, id suffix or rows) returns the empty map.
	 */
	public Map<ShiftOTExtension,ShiftPattern.StartTime> parseOTExtensionRefTable(HtmlPage htmlPage, String otExtensionRefTableId) {
		
		Map<ShiftOTExtension,ShiftPattern.StartTime> otExtensions = new HashMap<ShiftOTExtension,ShiftPattern.StartTime>();
		
		DomElement otRefEl = htmlPage.getElementById(otExtensionRefTableId);
		
		if(null == otRefEl) {
			return otExtensions;
		}
		
		List<HtmlElement> sdTableEls = otRefEl.getElementsByTagName("table");
		
		if(sdTableEls.isEmpty()) {
			return otExtensions;
		}
		
		// Only the first nested table is considered, even if the element holds more.
		HtmlTable otTable = (HtmlTable)sdTableEls.get(0);
		
		String vtoTableId = otTable.getId();
		
		// A table whose id lacks the expected suffix is treated as holding no extensions.
		if(!vtoTableId.endsWith(OT_EXTENSION_TABLE_IDDENTIFIER)) {
			return otExtensions;
		}
		
		String otExtensionRowsIdentifer = StringUtils.remove(vtoTableId, OT_EXTENSION_TABLE_IDDENTIFIER)+ OT_EXTENSION_REF_ROW_IDENTIFIER;
		
		// Only rows whose id starts with the derived prefix are kept, so rows without that id are
		// dropped.
		List<HtmlTableRow> otExtensionRows = otTable.getRows().stream().filter(r -> r.getId().startsWith(otExtensionRowsIdentifer)).collect(Collectors.toList());
		
		if(otExtensionRows.isEmpty()) {
			return otExtensions;
		}
		
		for(HtmlTableRow otExtensionRow : otExtensionRows) {
			
			ShiftOTExtensionTestExt otShiftExtension = new ShiftOTExtensionTestExt();
			
			String activityId =otExtensionRow.getAttribute("activityID");
			
			// A blank activityID attribute leaves the activity ID unset, while the activity text
			// is still read from the second cell.
			if(StringUtils.isNotBlank(activityId)) {
				otShiftExtension.setActivityID(new ID(activityId));
			}
			// Cells are read by position (0 name, 1 activity, 2 length, 3 min gap, 4 max gap, 5
			// organization, 6 description, 7 start time), so each row needs at least eight cells.
			otShiftExtension.setName(otExtensionRow.getCell(0).getTextContent());
			otShiftExtension.setActivityStr(otExtensionRow.getCell(1).getTextContent());
			
			String length =otExtensionRow.getCell(2).getTextContent();
			otShiftExtension.setDurationStr(length);
			otShiftExtension.setDuration(DateUtils.timeToMinutes24HoursStr(length));
			
			String minGap = otExtensionRow.getCell(3).getTextContent();
			otShiftExtension.setMinGapStr(minGap );
			otShiftExtension.setMinGap(DateUtils.timeToMinutes24HoursStr(minGap));
			
			String maxGap = otExtensionRow.getCell(4).getTextContent();
			otShiftExtension.setMaxGapStr(maxGap);
			otShiftExtension.setMaxGap(DateUtils.timeToMinutes24HoursStr(maxGap));

			otShiftExtension.setOrganizationStr(otExtensionRow.getCell(5).getTextContent());
			otShiftExtension.setDescription(otExtensionRow.getCell(6).getTextContent());
			
			// Only the start time text is trimmed, because it is used as a lookup key below.
			String startTimeStr = StringUtils.trim(otExtensionRow.getCell(7).getTextContent());
			otShiftExtension.setStartTimesStr(startTimeStr);
			
			// The start time is resolved through ShiftPatternStartTime by its alternative name,
			// which is the trimmed cell text.
			ShiftPatternStartTime otStartTime = ShiftPatternStartTime.getByAltName(startTimeStr);
			
			otExtensions.put(otShiftExtension, otStartTime.getStartTime());
			
		}
				
		return otExtensions;
	}
	

}
