/*
 * Reads the work pattern list page into ShiftPatternTestExt objects for system tests. parsePage
 * walks the rows of the tableRef table and skips rows whose id has another prefix. For each
 * remaining row, parseShiftPattern finds the row again by id and fills the name, consistent-start
 * tolerance, employee type, organization and description from cells keyed by id suffix. It then
 * uses the row's uid to find that pattern's shift, VTO event and OT extension detail tables.
 * parseWPShiftsTable decodes the shift rows here, while VTO events and OT extensions go to their
 * own parsers. The collected patterns and the page messages are wrapped in a
 * WorkPatternsPageResult.
 */
package com.calbeno.systemtest.utils.parser.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternPeriod;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternShiftAttributes;
import com.obritix.ejb.bbm.workrules.model.VTOEvent;
import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlTable;
import com.gargoylesoftware.htmlunit.html.HtmlTableCell;
import com.gargoylesoftware.htmlunit.html.HtmlTableRow;
import com.calbeno.systemtest.constants.db.DBConstantsUtils;
import com.calbeno.systemtest.constants.db.EmployeeTypeConst;
import com.calbeno.systemtest.utils.parser.model.workrules.ShiftPatternShiftAttributesTestExt;
import com.calbeno.systemtest.utils.parser.model.workrules.ShiftPatternTestExt;
import com.calbeno.systemtest.utils.workadministration.workrule.workpatterns.WorkPatternsPersistenceUtils;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.parser.AbstractHtmlPageParser;
import com.calbeno.test.utils.parser.HtmlPageParserFactory;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class WorkPatternsHtmlPageParser extends AbstractHtmlPageParser {
	
	/**
	 * Element id of the work pattern list table, and the id prefix its data rows and field cells
	 * must carry; parseShiftPattern also requires this prefix on each cell id.
	 */
	private static final String WP_TABLE_IDENTIFIER = "tableRef";
	private static final String WP_ROW_IDENTIFIER = "tabler";
	
	/**
	 * Prefixes of the per-pattern detail containers; the pattern's uid is appended to each, so a
	 * pattern with uid 42 has its shifts under table__shiftDetail42.
	 */
	private static final String WP_SHIFTS_TABLE_IDENTIFIER = "table__shiftDetail";
	private static final String WP_VTO_EVENTS_TABLE_IDENTIFIER = "table__vtoEventDetail";
	private static final String WP_OT_EXTENSION_TABLE_IDENTIFIER = "table__otExtensionDetail";
	
	/**
	 * The shifts container must hold a nested table whose id ends with _shiftRef, and only rows of
	 * that table whose id starts with shiftPattern are read as shifts.
	 */
	private static final String WP_SHIFTS_DETAILS_TABLE_IDENTIFIER = "_shiftRef";
	private static final String WP_SHIFTS_DETAILS_ROW_IDENTIFIER = "shiftPattern";
	
	/**
	 * Suffixes of the cell ids in a pattern row, matched with endsWith: c1 name, c2
	 * consistent-start tolerance, c3 employee type, c4 organization, c5 description.
	 */
	private static final String WP_ROW_NAME_IDENTIFIER = "c1";
	private static final String WP_ROW_CONSISTENCY_TOLERANCE = "c2";
	private static final String WP_ROW_EMPLOYEE_TYPE = "c3";
	private static final String WP_ROW_ORG_NAME_IDENTIFIER = "c4";
	private static final String WP_ROW_DESCRIPTION_IDENTIFIER = "c5";
	
	/**
	 * Key for looking up this parser through HtmlPageParserFactory; it spells out the class's
	 * fully qualified name.
	 */
	public static final String PARSER_FACTORY_KEY = "com.calbeno.systemtest.utils.parser.workrules.WorkPatternsHtmlPageParser";
	
	
	@Override
	public WorkPatternsPageResult parsePage(HtmlPage htmlPage) throws Exception {
		
		// Messages are read before any table lookup, so they are returned even when the page has
		// no work pattern table.
		PageMessageInfo messages = new PageMessageInfo(htmlPage);
		
		DomElement wpTable = htmlPage.getElementById(WP_TABLE_IDENTIFIER);
		// A missing table, or one without rows, gives a result with no patterns, because
		// WorkPatternsPageResult turns the null list into an empty one.
		if (null == wpTable) {
			return new WorkPatternsPageResult(htmlPage, messages, null);
		}

		List<HtmlElement> wpRowList = wpTable.getElementsByTagName("tr");
		if (wpRowList.isEmpty()) {
			return new WorkPatternsPageResult(htmlPage, messages, null);
		}
		
		List<ShiftPatternTestExt> wpList = new ArrayList<>();

		for (HtmlElement wpRow : wpRowList) {

			String wpRowId = wpRow.getAttribute("id");
			// Only rows whose id has a different prefix are skipped here; a row whose id is null
			// is not skipped.
			if ((wpRowId != null) && !wpRowId.startsWith(WP_ROW_IDENTIFIER)) {
				continue;
			}
			
			// The row is looked up again by its id on the whole page, and a null return drops the
			// row from the list.
			ShiftPatternTestExt shiftPattern = parseShiftPattern(htmlPage, wpRowId);
			if (null == shiftPattern) {
				continue;
			}

			wpList.add(shiftPattern);
		}
		
		return new WorkPatternsPageResult(htmlPage, messages, wpList);
	}
	
	private ShiftPatternTestExt parseShiftPattern(HtmlPage htmlPage, String wpRowId) throws Exception {
		
		// Returns null, so the caller skips the pattern, when no element has the given id or the
		// element has no td cells.
		DomElement wpRow = htmlPage.getElementById(wpRowId);
		if (null == wpRow) {
			return null;
		}
		
		List<HtmlElement> shiftFieldList = wpRow.getElementsByTagName("td");
		if (shiftFieldList.isEmpty()) {
			return null;
		}
		
		// Set Basic attributes
		ShiftPatternTestExt shiftPattern = new ShiftPatternTestExt();
		// The uid sets the pattern ID only when it is not blank, and it is also appended to the
		// detail table prefixes below, so the detail tables are found only through the uid the row
		// carries.
		String wpUid = StringUtils.trim(wpRow.getAttribute("uid"));
		if(StringUtils.isNotBlank(wpUid)) {
			shiftPattern.setID(new ID(wpUid));
		}
		
		
		String shiftsTableIdent = WP_SHIFTS_TABLE_IDENTIFIER + wpUid;
		String vtoEventsTableIdent = WP_VTO_EVENTS_TABLE_IDENTIFIER + wpUid;
		String otExtensionTableIdent = WP_OT_EXTENSION_TABLE_IDENTIFIER + wpUid;
		
		
		for (HtmlElement wpField : shiftFieldList) {
			
			String wpFieldId = wpField.getAttribute("id");
			// Only cells whose id starts with tabler hold pattern fields; each field is chosen by
			// the last characters of the id, e.g. an id ending in c3 is the employee type.
			if ((wpFieldId == null) || !wpFieldId.startsWith(WP_ROW_IDENTIFIER)) {
				continue;
			}
			
			if (wpFieldId.endsWith(WP_ROW_NAME_IDENTIFIER)) {
				shiftPattern.setName(wpField.getTextContent());
				
			} if (wpFieldId.endsWith(WP_ROW_CONSISTENCY_TOLERANCE)) {
				String ctTime = StringUtils.trim(wpField.getTextContent());
				// The tolerance is kept twice: as minutes converted by
				// DateUtils.timeToMinutes24HoursStr, and as the trimmed text shown on the page.
				shiftPattern.setConsistentStartsTolerance(DateUtils.timeToMinutes24HoursStr(ctTime));
				shiftPattern.setConsistentStartsToleranceStr(ctTime);
				
			} if (wpFieldId.endsWith(WP_ROW_EMPLOYEE_TYPE)) {
				
				String eType = StringUtils.trim(wpField.getTextContent());
				shiftPattern.setEmployeeTypeStr(eType);
				
				// get supported types from enum
				EmployeeTypeConst eTypeEnum = DBConstantsUtils.getValueOf(EmployeeTypeConst.class, eType);
				// The employee type text is first matched against the EmployeeTypeConst values;
				// the database is queried only when none matches, and a name absent from the
				// returned map leaves the type ID null.
				if(null != eTypeEnum) {
					shiftPattern.setEmployeeTypeID(eTypeEnum.getID());	
				}
				
				//get types from DB
				else {
					// Raw map from the persistence helper, keyed by type name; its value is cast
					// to ID.
					Map foundTypes = WorkPatternsPersistenceUtils.getEmployeeTypes(eType);
					if(foundTypes.containsKey(eType)) {
						ID employeeTypeId = (ID)foundTypes.get(eType);
						shiftPattern.setEmployeeTypeID(employeeTypeId);
					}else {
							shiftPattern.setEmployeeTypeID(null);
							}
				}
			
			} if (wpFieldId.endsWith(WP_ROW_ORG_NAME_IDENTIFIER)) {
				shiftPattern.setOrganizationStr(wpField.getTextContent());
				
			} if (wpFieldId.endsWith(WP_ROW_DESCRIPTION_IDENTIFIER)) {
				shiftPattern.setDescription(wpField.getTextContent());
			}
		}
		
		// parse shifts
		Map<Shift, ShiftPatternShiftAttributes> wpShifts = parseWPShiftsTable(htmlPage, shiftsTableIdent);
		// The setters take a HashMap, so a result is stored only when it is one;
		// parseWPShiftsTable returns a HashMap on every path, empty when nothing was found.
		if (wpShifts instanceof HashMap) {
			shiftPattern.setShiftPatternShiftAttributes((HashMap<Shift, ShiftPatternShiftAttributes>) wpShifts);
		}
		
		// parse vto events
		Map<VTOEvent, ShiftPattern.StartTime> vtoEvents = VTOEventsHtmlPageParser.parseVtoEventsRefTable(htmlPage, vtoEventsTableIdent);
		if (vtoEvents instanceof HashMap) {
			shiftPattern.setVTOEventStartTimes((HashMap<VTOEvent, ShiftPattern.StartTime>) vtoEvents);
		}
		
		// The factory result is cast to OTExtensionsHtmlPageParser, so this key must map to that
		// class or the cast fails.
		OTExtensionsHtmlPageParser extensionsParser = (OTExtensionsHtmlPageParser)HtmlPageParserFactory.getInstance("com.calbeno.systemtest.utils.parser.workrules.OTExtensionsHtmlPageParser");
		Map<ShiftOTExtension, ShiftPattern.StartTime> otExtensions = extensionsParser.parseOTExtensionRefTable(htmlPage, otExtensionTableIdent);
		if (otExtensions instanceof HashMap) {
			shiftPattern.setOTExtensionStartTimes((HashMap<ShiftOTExtension, ShiftPattern.StartTime>) otExtensions);
		}
		
		return shiftPattern;
	}


	/**
	 * <div id='table__shiftDetail'>
	 *   <table id='table__shiftDetail__shiftRef' inner="y">
	 *     <tr id='shiftPattern_1_1_tab' shiftID="3" class="tabler "><td class="oncell" id="tabler_1_1_tab_c1" colspan="">Show Shift</td>
	 *     <td class="oncell" id="tabler_1_1_tab_c2" colspan="">Yes - Consistent Shift Activities</td>
	 *     <td class="oncell" id="tabler_1_1_tab_c3" colspan="">5</td>
	 *     <td class="oncell" id="tabler_1_1_tab_c4" colspan="">10</td></tr>
	 * @param htmlPage page holding the work pattern shift details
	 * @param shiftsTableId table__shiftDetail followed by the work pattern uid
	 * @return the shifts of the work pattern with their attributes, empty if none were found
	 */
	private Map<Shift, ShiftPatternShiftAttributes> parseWPShiftsTable(HtmlPage htmlPage, String shiftsTableId) {

		// Every early return hands back this empty map, so this method never returns null.
		Map<Shift, ShiftPatternShiftAttributes> wpShifts = new HashMap<>();

		DomElement sdEl = htmlPage.getElementById(shiftsTableId);
		if (null == sdEl) {
			return wpShifts;
		}
		
		List<HtmlElement> sdTableEls = sdEl.getElementsByTagName("table");
		if (sdTableEls.isEmpty()) {
			return wpShifts;
		}
		// Only the first table nested in the container is examined, and its id must end in
		// _shiftRef.
		HtmlTable sdTable = (HtmlTable)sdTableEls.get(0);
		String sdTableId = sdTable.getAttribute("id");
		if(!sdTableId.endsWith(WP_SHIFTS_DETAILS_TABLE_IDENTIFIER)) {
			return wpShifts;
		}
		
		
		// Rows are kept by the id prefix shiftPattern, which drops any row of the table with
		// another id.
		List<HtmlTableRow> shiftsList = sdTable.getRows().stream()
				.filter(r -> r.getAttribute("id").startsWith(WP_SHIFTS_DETAILS_ROW_IDENTIFIER))
				.collect(Collectors.toList());
		if (shiftsList.isEmpty()) {
			return wpShifts;
		}

		List<HtmlTableCell> cellList;

		for (HtmlTableRow shiftRow : shiftsList) {
			
			Shift shift = new Shift();
			// The shiftID attribute sets the shift's ID only when it is not blank; cell 0 is
			// always read as the shift name.
			String shiftId = shiftRow.getAttribute("shiftID");
			if(StringUtils.isNotBlank(shiftId)) {
				shift.setID(new ID(shiftId));
			}
			
			cellList = shiftRow.getCells();
			shift.setName(shiftRow.getCell(0).getTextContent());
			
			// handle properties which require day of period logic
			ShiftPatternShiftAttributesTestExt shiftAtt = new ShiftPatternShiftAttributesTestExt();
			Map<Integer, String> daysMap = shiftAtt.getConsistentDaysMap();

			// period length is the cell count minus the name cell and the three trailing cells
			Pattern betweenParentheses = Pattern.compile("\\((.*?)\\)");
			int temp = 0;
			int[] days = null;
			// The number of day cells decides the period: a row has the name cell, one cell per
			// day and three trailing cells, so an 11-cell row gives 7, a Week period. Any other
			// count, such as the 4-cell row in the example above, leaves days null and no day
			// cells are read.
			switch(cellList.size() - 4) {
			case 7:
				days = ShiftPatternPeriod.Week.getDaysInPeriod();
				break;
			case 28:
				days = ShiftPatternPeriod.TwentyEightDayMonth.getDaysInPeriod();
				break;
			case 29:
				days = ShiftPatternPeriod.TwentyNineDayMonth.getDaysInPeriod();
				break;
			case 30:
				days = ShiftPatternPeriod.ThirtyDayMonth.getDaysInPeriod();
				break;
			case 31:
				days = ShiftPatternPeriod.ThirtyOneDayMonth.getDaysInPeriod();
				break;
			}
			
			Map<Integer, Integer> group = shiftAtt.getConsistentShiftGroupMap();
			if(days != null) {
				for (int day : days) {
					// Each day number from getDaysInPeriod is used directly as the cell index,
					// since cell 0 holds the name; the text is stored, and text starting with Yes
					// marks the day as an occurrence.
					String dayCell = shiftRow.getCell(day).getTextContent();
					daysMap.put(day, dayCell);
					if(dayCell.startsWith("Yes")) {
						shiftAtt.getOccurrenceDays().add(day);
					}
					// A number in parentheses is the day's consistent shift group, e.g. Yes (2)
					// gives 2; without parentheses the group is 0, and non-numeric text inside
					// them makes Integer.valueOf throw NumberFormatException.
					Matcher matcher = betweenParentheses.matcher(dayCell);
					if(matcher.find()) {
						Integer value = Integer.valueOf(matcher.group(1));
						group.put(day, value);
					}
					else {
						group.put(day, 0);
					}
					// temp ends equal to the number of day cells, so the pre-incremented indexes
					// below land on the three trailing cells: cells 8, 9 and 10 for a week row, or
					// cells 1, 2 and 3 when no days were read, as in the example above.
					temp++; 
				}
			}

			// handle consistent shift activities
			String consShiftActivities = shiftRow.getCell(++temp).getTextContent();
			shiftAtt.setIsConsistentShiftActivitiesStr(consShiftActivities);
			// Values such as "yes", "true" or "on" on their own, or text starting with "Yes"
			// like "Yes - Consistent Shift Activities", give true; the raw text is kept alongside.
			shiftAtt.setisConsistentShiftActivities(BooleanUtils.toBoolean(consShiftActivities)
					|| StringUtils.startsWith(StringUtils.trim(consShiftActivities), "Yes"));
			
			// handle max and min
			int cMinDay = NumberUtils.toInt(shiftRow.getCell(++temp).getTextContent());
			shiftAtt.setMinConsecutiveDay(cMinDay);
			
			int cMaxDay = NumberUtils.toInt(shiftRow.getCell(++temp).getTextContent());
			shiftAtt.setMaxConsecutiveDay(cMaxDay);
			wpShifts.put(shift, shiftAtt);
		}
		return wpShifts;
	}

}
