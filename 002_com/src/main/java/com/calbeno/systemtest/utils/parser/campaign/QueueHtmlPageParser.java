/*
 * Reads a queue page rendered by HtmlUnit into a QueuePageResult holding the page messages, an
 * optional combined queue and the list of linked queues. parsePage first checks whether the
 * combined-queue container element exists. Its absence marks the page as skill based, and that one
 * flag steers both extractors. On skill-based pages the linked-queue rows carry inputs and selects
 * whose values are parsed into IDs and numbers, and no combined queue is built. Otherwise the
 * linked-queue cells are kept as text and the combined queue is read from its own table.
 */
package com.calbeno.systemtest.utils.parser.campaign;

import com.obritix.common.datatypes.ID;
import com.gargoylesoftware.htmlunit.html.HtmlOption;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlSelect;
import com.gargoylesoftware.htmlunit.html.HtmlTable;
import com.gargoylesoftware.htmlunit.html.HtmlTableRow;
import com.gargoylesoftware.htmlunit.html.HtmlTextInput;
import com.calbeno.systemtest.constants.db.DBConstantsUtils;
import com.calbeno.systemtest.constants.db.LeastTimeInterval;
import com.calbeno.systemtest.constants.db.Media;
import com.calbeno.systemtest.constants.db.QueueType;
import com.calbeno.systemtest.utils.parser.model.campaign.SPQueueTestExt;
import com.calbeno.test.utils.parser.AbstractHtmlPageParser;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class QueueHtmlPageParser extends AbstractHtmlPageParser {
	/**
	 * Equals this class's fully qualified name.
	 */
	public static final String PARSER_FACTORY_KEY = "com.calbeno.systemtest.utils.parser.campaign.QueueHtmlPageParser";

	@Override
	public QueuePageResult parsePage(HtmlPage page) throws Exception {
		PageMessageInfo messages = new PageMessageInfo(page);
		// Pages without the combined queue container list queues by skill
		boolean skillBased = page.getElementById("combinedSpQueueContainerr0_tbl_id") == null;
		SPQueueTestExt combinedQueue = extractCombinedQueue(page, skillBased);
		List<SPQueueTestExt> linkedQueues = extractLinkedQueues(page, skillBased);

		QueuePageResult queuePageResult = new QueuePageResult(page, messages);
		queuePageResult.setCombinedQueue(combinedQueue);
		queuePageResult.setLinkedQueues(linkedQueues);

		return queuePageResult;
	}

	/**
	 * Builds one SPQueueTestExt per data row of the tableRef table, in page order. On both layouts
	 * cells 0 to 4 hold name, description, organization, media and queue type, and cells 5 to 8
	 * hold skill, least time interval, and the over and under FTE thresholds.
	 */
	private List<SPQueueTestExt> extractLinkedQueues(HtmlPage page, boolean skillBased) {
		List<SPQueueTestExt> list = new ArrayList<>();
		HtmlTable table = (HtmlTable) page.getElementById("tableRef");
		List<HtmlTableRow> rows = table.getRows();
		// Row 0 is the header, so reading row 1 needs at least two rows. When row 1 is the
		// placeholder marked isDefaultEmptyRow, the table has no queues and an empty list is
		// returned.
		if (!"true".equals(rows.get(1).getAttribute("isDefaultEmptyRow"))) {
			for (int i = 1; i < rows.size(); i++) {

				HtmlTableRow row = rows.get(i);
				var spq = new SPQueueTestExt();

				// The row's uid attribute must be an integer string, or Integer.valueOf throws
				// NumberFormatException.
				spq.setID(new ID(Integer.valueOf(row.getAttribute("uid"))));

				spq.getQueue().setName(StringUtils.trim(row.getCell(0).getTextContent()));
				spq.getQueue().setDescription(row.getCell(1).getTextContent());
				spq.getQueue().setOrganizationName(row.getCell(2).getTextContent());

				var media = row.getCell(3).getTextContent();
				spq.getQueue().setMediaName(media);
				// DBConstantsUtils.getValueOf maps the media and queue type text to their
				// constants, and only each constant's ID is stored.
				spq.getQueue().setMediaID(DBConstantsUtils.getValueOf(Media.class, media).getID());

				var type = row.getCell(4).getTextContent();
				spq.getQueue().setQueueType(DBConstantsUtils.getValueOf(QueueType.class, type).getID().toInt());

				if (skillBased) {
					var skill = ((HtmlTextInput) row.getCell(5).getElementsByTagName("input").get(0)).getValueAttribute();
					spq.setSkillsStr(skill);
					HtmlSelect selectElement = (HtmlSelect) row.getCell(5).getElementsByTagName("select").get(0);
					// The skill ID is the value of the first option whose text equals the input's
					// text exactly, or null when none matches. The full list of option texts is
					// kept alongside it.
					spq.setSkills(Collections.singletonList(extractSkillId(selectElement, skill)));
					spq.setSkillsList(extractOptions(selectElement));

					var interval = ((HtmlTextInput) row.getCell(6).getElementsByTagName("input").get(0)).getValueAttribute();
					spq.setLeastTimeIntervalStr(interval);
					spq.setLeastTimeInterval(DBConstantsUtils.getValueOf(LeastTimeInterval.class, interval).getID().toInt());

					var over = ((HtmlTextInput) row.getCell(7).getElementsByTagName("input").get(0)).getValueAttribute();
					spq.setFTEThresholdOverStr(over);
					spq.setFTEThresholdOver(Integer.valueOf(over));

					// Each threshold cell holds two inputs: index 0 is the number and index 1 is
					// the unit. The percentage flag is true only for the exact value "Percent", so
					// "Percent" gives true and "percent" or any other value gives false.
					var overType = ((HtmlTextInput) row.getCell(7).getElementsByTagName("input").get(1)).getValueAttribute();
					spq.setFTEThresholdOverPercentageStr(overType);
					spq.setFTEThresholdOverPercentage("Percent".equals(overType));

					var under = ((HtmlTextInput) row.getCell(8).getElementsByTagName("input").get(0)).getValueAttribute();
					spq.setFTEThresholdUnderStr(under);
					spq.setFTEThresholdUnder(Integer.valueOf(under));

					var underType = ((HtmlTextInput) row.getCell(8).getElementsByTagName("input").get(1)).getValueAttribute();
					spq.setFTEThresholdUnderPercentageStr(underType);
					spq.setFTEThresholdUnderPercentage("Percent".equals(underType));
				} else {

					// Without inputs only the raw cell text is kept, and the parsed skill,
					// interval and threshold fields are left unset. The over and under text is
					// stored both as the value string and as the unit string.
					var skill = row.getCell(5).getTextContent();
					spq.setSkillsStr(skill);

					var interval = row.getCell(6).getTextContent();
					spq.setLeastTimeIntervalStr(interval);

					var over = row.getCell(7).getTextContent();
					spq.setFTEThresholdOverStr(over);
					spq.setFTEThresholdOverPercentageStr(over);

					var under = row.getCell(8).getTextContent();
					spq.setFTEThresholdUnderStr(under);
					spq.setFTEThresholdUnderPercentageStr(under);

				}

				list.add(spq);
			}
		}
		return list;
	}

	/**
	 * Returns null rather than throwing when no option text matches.
	 */
	private ID extractSkillId(HtmlSelect select, String skill) {
		return select.getOptions().stream()
				.filter(o -> o.getText()
						.equals(skill))
				.map(o -> new ID(o.getValueAttribute()))
				.findFirst()
				.orElse(null);
	}

	/**
	 * Takes every option's text in document order.
	 */
	private List<String> extractOptions(HtmlSelect select) {
		return select.getOptions().stream()
				.map(HtmlOption::getText)
				.collect(Collectors.toList());
	}

	private SPQueueTestExt extractCombinedQueue(HtmlPage page, boolean skillBased) {
		// Skill-based pages have no combined queue, so the result's combined queue is null there.
		if (skillBased) {
			return null;
		}
		var q = new SPQueueTestExt();
		HtmlTable table = (HtmlTable) page.getElementById("combinedSPQueueListPCRef");
		// Row 0 is the header and only row 1 is read. Without a data row, an empty SPQueueTestExt
		// is still returned rather than null.
		if (table.getRowCount() > 1) {
			HtmlTableRow row = table.getRow(1);
			// Cell 0 holds the interval input, and cells 1 and 2 hold the over and under
			// thresholds with their number and unit inputs. That is six columns earlier than in
			// linked-queue rows, which use cells 6 to 8.
			var interval = ((HtmlTextInput) row.getCell(0).getElementsByTagName("input").get(0)).getValueAttribute();
			q.setLeastTimeIntervalStr(interval);
			q.setLeastTimeInterval(DBConstantsUtils.getValueOf(LeastTimeInterval.class, interval).getID().toInt());

			var over = ((HtmlTextInput) row.getCell(1).getElementsByTagName("input").get(0)).getValueAttribute();
			q.setFTEThresholdOverStr(over);
			q.setFTEThresholdOver(Integer.valueOf(over));

			var overType = ((HtmlTextInput) row.getCell(1).getElementsByTagName("input").get(1)).getValueAttribute();
			q.setFTEThresholdOverPercentageStr(overType);
			q.setFTEThresholdOverPercentage("Percent".equals(overType));

			var under = ((HtmlTextInput) row.getCell(2).getElementsByTagName("input").get(0)).getValueAttribute();
			q.setFTEThresholdUnderStr(under);
			q.setFTEThresholdUnder(Integer.valueOf(under));

			var underType = ((HtmlTextInput) row.getCell(2).getElementsByTagName("input").get(1)).getValueAttribute();
			q.setFTEThresholdUnderPercentageStr(underType);
			q.setFTEThresholdUnderPercentage("Percent".equals(underType));
		}
		return q;
	}
}
