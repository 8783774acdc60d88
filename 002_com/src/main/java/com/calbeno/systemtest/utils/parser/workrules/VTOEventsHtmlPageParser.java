/*
 * Reads VTO events from HtmlUnit pages in two ways. parsePage walks every tr under the element
 * with id vtoEventTableRef and keeps the rows whose id starts with vtoEventTabler. It fills one
 * VTOEventTestExt per row by matching each cell's id suffix to a field. The static
 * parseVtoEventsRefTable instead reads a reference table by cell position and maps each event to
 * the shift pattern start time named in its last column. Durations are kept both as the shown text
 * and as minutes from DateUtils.timeToMinutes24HoursStr.
 */
package com.calbeno.systemtest.utils.parser.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.VTOEvent;
import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlTable;
import com.gargoylesoftware.htmlunit.html.HtmlTableRow;
import com.calbeno.systemtest.constants.db.DBConstantsUtils;
import com.calbeno.systemtest.constants.db.ShiftPatternStartTime;
import com.calbeno.systemtest.utils.parser.model.workrules.VTOEventTestExt;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.parser.AbstractHtmlPageParser;
import com.calbeno.test.utils.parser.helpers.ParserHelpers;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Parse and sets {@link VTOEvent}
 * {@link AbstractHtmlPageParser} implementation for parsing VTO Events pages and tables.
 *
 * @see VTOEvent
 * @see VTOEventTestExt
 */
public class VTOEventsHtmlPageParser extends AbstractHtmlPageParser
{
    // Elements identifiers
    private final static String VTO_EVENT_ROW_IDENTIFIER             = "vtoEventTabler";
    /**
     * A reference table's id must end with this text. The part of the id before it, followed by
     * the row suffix below, forms the prefix that the table's event rows must start with.
     */
    private final static String VTO_EVENT_REF_TABLE_IDENTIFIER    = "_vtoEventsRef";
    private final static String VTO_EVENT_REF_ROW_IDENTIFIER      = "_vtoEventsr";
    /**
     * Cells are told apart by the end of their id, and the id must also start with the row
     * identifier, so the order of cells within a row does not matter.
     */
    private final static String ACTIVITY_COLUMN_IDENTIFIER           = "c1";
    private final static String MIN_DURATION_COLUMN_IDENTIFIER       = "c2";
    private final static String MAX_DURATION_COLUMN_IDENTIFIER       = "c3";
    private final static String ORGANIZATION_COLUMN_IDENTIFIER       = "c4";
    private final static String DESCRIPTION_COLUMN_IDENTIFIER        = "c5";

    public static final String PARSER_FACTORY_KEY = "com.calbeno.systemtest.utils.parser.workrules.VTOEventsHtmlPageParser";
    
    @Override
    public VTOEventsPageResult parsePage(HtmlPage htmlPage)
    {
        PageMessageInfo messages = new PageMessageInfo(htmlPage);
        
        // find VTO Events table by id
        DomElement shiftTable = htmlPage.getElementById("vtoEventTableRef");
        if(null == shiftTable)
        {
            return new VTOEventsPageResult(htmlPage, messages, null);
        }
        // getElementsByTagName returns all descendant tr elements, so rows of any table nested
        // inside this one are visited too.
        List<HtmlElement> shiftsRowList = shiftTable.getElementsByTagName("tr");
        // A table without rows gives the same result as a missing table; VTOEventsPageResult turns
        // the null into an empty list.
        if(shiftsRowList.isEmpty())
        {
            return new VTOEventsPageResult(htmlPage, messages, null);
        }

		List<VTOEventTestExt> list = new ArrayList<>();
        for(HtmlElement shiftRow : shiftsRowList)
        {
        	String shiftRowId = shiftRow.getAttribute("id");
            // skip / fast exit this row if id does not have Shift Row identifier
        	if(null != shiftRowId && ! shiftRowId.startsWith(VTO_EVENT_ROW_IDENTIFIER))
        	{
				continue;
			}
        	
        	VTOEventTestExt shiftEvent = parseRow(shiftRow);
        	// Rows without td cells, such as header rows, come back as null and are left out.
        	if(null != shiftEvent){
				list.add(shiftEvent);
			}
        }

        return new VTOEventsPageResult(htmlPage, messages, list);
    }
    
	private VTOEventTestExt parseRow(HtmlElement shiftRow)
	{
		List<HtmlElement> shiftFieldList = shiftRow.getElementsByTagName("td");
		if(shiftFieldList.isEmpty())
		{
			return null;
		}
		
		VTOEventTestExt event = new VTOEventTestExt();
		// A uid that is blank after trimming leaves the event's ID unset.
		String shiftUid = shiftRow.getAttribute("uid").trim();
		if(!shiftUid.isEmpty()){
			event.setID(new ID(shiftUid));
		}
		event.setName(ParserHelpers.extractNameFromHtmlRow(shiftRow));
		// for each cell set the event property based on its id
		for(HtmlElement shiftField : shiftFieldList)
		{
			String shiftFieldId = shiftField.getAttribute("id");
			// Cells whose id lacks the row prefix are ignored, and a cell whose id ends in none of
			// c1 to c5 sets nothing.
			if(null != shiftFieldId && shiftFieldId.startsWith(VTO_EVENT_ROW_IDENTIFIER))
			{
		    	if(shiftFieldId.endsWith(ACTIVITY_COLUMN_IDENTIFIER))
				{
					event.setActivitySrt(shiftField.asText());
				}
				
				if(shiftFieldId.endsWith(MIN_DURATION_COLUMN_IDENTIFIER))
				{
					// The duration text is kept twice: converted to minutes here and stored
					// verbatim in the Srt field below.
					event.setMinDuration(DateUtils.timeToMinutes24HoursStr(shiftField.asText()));
					event.setMinDurationSrt(shiftField.asText());
				}
				
				if(shiftFieldId.endsWith(MAX_DURATION_COLUMN_IDENTIFIER))
				{
					event.setMaxDuration(DateUtils.timeToMinutes24HoursStr(shiftField.asText()));
					event.setMaxDurationSrt(shiftField.asText());
				}
				
				if(shiftFieldId.endsWith(ORGANIZATION_COLUMN_IDENTIFIER))
				{
					event.setOrganizationSrt(shiftField.asText());
				}
				
				if(shiftFieldId.endsWith(DESCRIPTION_COLUMN_IDENTIFIER))
				{
					event.setDescription(shiftField.asText());
				}
			}
		}
		return event;
	}
	
	/**
	 *  For each VTO event row found parse the row and save the VTOEvent -> local startTime pair to the mapping
	 * @param htmlPage page being parsed
	 * @param vtoRefTableId the local vto ref table id
	 * @return vto events to local start time mapping
	 */
    public static Map<VTOEvent, ShiftPattern.StartTime> parseVtoEventsRefTable(HtmlPage htmlPage, String vtoRefTableId)
    {
    	// Each early return below hands back this empty map. That happens when no element has the
    	// given id, when it holds no nested table, when the first table's id lacks the reference
    	// suffix, or when no rows match.
    	Map<VTOEvent, ShiftPattern.StartTime> vtoEvents = new HashMap<>();
		DomElement vtoRefEl = htmlPage.getElementById(vtoRefTableId);
		if(null == vtoRefEl) return vtoEvents;
		
		List<HtmlElement> sdTableEls = vtoRefEl.getElementsByTagName("table");
		if(sdTableEls.isEmpty()) return vtoEvents;
		// expected a single table in the reference
		HtmlTable vtoTable = (HtmlTable) sdTableEls.get(0);
		String vtoTableId = vtoTable.getId();
		if(!vtoTableId.endsWith(VTO_EVENT_REF_TABLE_IDENTIFIER)) return vtoEvents;
		
		// For example, a table id of x_vtoEventsRef gives rows whose id starts with x_vtoEventsr.
		// StringUtils.remove drops every occurrence of the suffix.
		String vtoEventRowsIdentifer = StringUtils.remove(vtoTableId, VTO_EVENT_REF_TABLE_IDENTIFIER) + VTO_EVENT_REF_ROW_IDENTIFIER;
		List<HtmlTableRow> vtoEventsRows = vtoTable.getRows()
				.stream()
				.filter(r -> r.getId().startsWith(vtoEventRowsIdentifer))
				.collect(Collectors.toList());
		
		if(vtoEventsRows.isEmpty()) return vtoEvents;
		// Cells are read by position: 0 name, 1 activity, 2 and 3 minimum and maximum duration, 4
		// organization, 5 description and 6 start time. Each row therefore needs at least seven
		// cells.
		for(HtmlTableRow vtoEventRow : vtoEventsRows)
		{
			// create VTOEvent from the row cells
			VTOEventTestExt vtoEvent = new VTOEventTestExt();
			String activityId = vtoEventRow.getAttribute("activityID");
			// The activity ID is set only when the activityID attribute contains non-whitespace
			// text.
			if(StringUtils.isNotBlank(activityId)) vtoEvent.setActivityID(new ID(activityId));
			
			vtoEvent.setName(vtoEventRow.getCell(0).getTextContent());
			vtoEvent.setActivitySrt(vtoEventRow.getCell(1).getTextContent());
			
			String minDuration = vtoEventRow.getCell(2).getTextContent();
			vtoEvent.setMinDurationSrt(minDuration);
			vtoEvent.setMinDuration(DateUtils.timeToMinutes24HoursStr(minDuration));
			
			String maxDuration = vtoEventRow.getCell(3).getTextContent();
			vtoEvent.setMaxDurationSrt(maxDuration);
			vtoEvent.setMaxDuration(DateUtils.timeToMinutes24HoursStr(maxDuration));
			
			vtoEvent.setOrganizationSrt(vtoEventRow.getCell(4).getTextContent());
			vtoEvent.setDescription(vtoEventRow.getCell(5).getTextContent());
			// The start time text is trimmed because it is also the key that is looked up among
			// the ShiftPatternStartTime values below.
			String startTimeStr = StringUtils.trim(vtoEventRow.getCell(6).getTextContent());
			vtoEvent.setStartTimesStr(startTimeStr);
			
			// finally add the pair
			ShiftPatternStartTime vtoStartTime = DBConstantsUtils.getValueOf(ShiftPatternStartTime.class, startTimeStr);
			vtoEvents.put(
					vtoEvent,
					vtoStartTime.getStartTime()
			);
		}
		return vtoEvents;
    }
}
