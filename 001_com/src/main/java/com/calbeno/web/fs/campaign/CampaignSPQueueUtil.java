/*
 * Builds the HTML cells for one scheduling-period queue row: a select for the least time interval
 * and, for the over and under FTE thresholds, a numeric input followed by a count/percent select.
 * Every field name is a fixed prefix plus "_" plus the SPQueue ID, so each row posts separately
 * named values. The threshold inputs are rendered through one caller-supplied FormInputPC, which
 * getInput resets and reconfigures on every call.
 */
package com.calbeno.web.fs.campaign;

import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains static methods for campaign SPQ list(s).
 */
public class CampaignSPQueueUtil
{
	/**
	 * Field-name prefixes; for example, the interval select of a row is named
	 * "selectionSPLeastTimeInterval_" followed by that SPQueue's ID.
	 */
	public static final String SELECTION_SPTHRESHOLDOVERTYPE_FN = "selectionSPThresholdOverType";
	public static final String SELECTION_SPTHRESHOLDOVER_FN = "selectionSPThresholdOver";
	public static final String SELECTION_SPTHRESHOLDUNDERTYPE_FN = "selectionSPThresholdUnderType";
	public static final String SELECTION_SPTHRESHOLDUNDER_FN = "selectionSPThresholdUnder";
	public static final String SELECTION_SPLTI_FN = "selectionSPLeastTimeInterval";

	private CampaignSPQueueUtil()
	{
	}

	/**
	 * The stored interval number becomes the preselected option value, so a stored 2 preselects
	 * the days option and 0 preselects 15 minutes; any change calls onFormChange.
	 */
	public static void addLeastTimeIntervalCell(SPQueue spQueue, Localizer localizer, DefaultMultiColumnNodeData rowData)
	{
		final int leastTimeInterval = spQueue.getLeastTimeInterval();
		final List<StringsPair> intervalOptions = new ArrayList<StringsPair>();
		intervalOptions.add(new StringsPair("0", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle",
				"SCHEDULINGPERIOD_15MIN")));
		intervalOptions.add(new StringsPair("1", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle",
				"SCHEDULINGPERIOD_HOURS")));
		intervalOptions.add(new StringsPair("2", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle",
				"SCHEDULINGPERIOD_DAYS")));
		intervalOptions.add(new StringsPair("3", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle",
				"SCHEDULINGPERIOD_WEEKS")));
		rowData.add(HtmlUtil.makeSelectInput(SELECTION_SPLTI_FN + "_" + spQueue.getID().toString(),
				new String[]
				{ "" + leastTimeInterval }, "onFormChange(this);", intervalOptions, false, true));

	}

	public static void addThresholdOverCell(SPQueue spQueue, FormInputPC formInputPC, Localizer localizer,
			DefaultMultiColumnNodeData rowData)
	{
		final int thresholdOver = spQueue.getFTEThresholdOver();
		String inputHTML = getInput(formInputPC, SELECTION_SPTHRESHOLDOVER_FN + "_" + spQueue.getID().toString(), ""
				+ thresholdOver, 2, "SCHEDULINGPERIOD_THRESHOLD_OVER", true);

		// A percentage threshold maps to option "1" and a count to option "0", so the select shows
		// the stored mode.
		final boolean isPercentage = spQueue.isFTEThresholdOverPercentage();
		final int type = isPercentage ? 1 : 0;
		final List<StringsPair> typeOptions = new ArrayList<StringsPair>();
		typeOptions.add(new StringsPair("0", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle",
				"SCHEDULINGPERIOD_COUNT")));
		typeOptions.add(new StringsPair("1", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle",
				"SCHEDULINGPERIOD_PERCENT")));
		String dropdownHTML = HtmlUtil.makeSelectInput(SELECTION_SPTHRESHOLDOVERTYPE_FN + "_" + spQueue.getID().toString(),
				new String[]
				{ "" + type }, "onFormChange(this);", typeOptions, false, true);

		// The input and its type select share one cell, joined by a non-breaking space.
		rowData.add(inputHTML + "&nbsp;" + dropdownHTML);
	}

	public static void addThresholdUnderCell(SPQueue spQueue, FormInputPC formInputPC,
			Localizer localizer, DefaultMultiColumnNodeData rowData)
	{
		// Same layout as the over cell, using the under threshold value, flag and field names.
		final int thresholdUnder = spQueue.getFTEThresholdUnder();
		String inputHTML = getInput(formInputPC, SELECTION_SPTHRESHOLDUNDER_FN + "_" + spQueue.getID().toString(), ""
				+ thresholdUnder, 2, "SCHEDULINGPERIOD_THRESHOLD_UNDER", true);

		final boolean isPercentage = spQueue.isFTEThresholdUnderPercentage();
		final int type = isPercentage ? 1 : 0;
		final List<StringsPair> typeOptions = new ArrayList<StringsPair>();
		typeOptions.add(new StringsPair("0", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle",
				"SCHEDULINGPERIOD_COUNT")));
		typeOptions.add(new StringsPair("1", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle",
				"SCHEDULINGPERIOD_PERCENT")));
		String dropdownHTML = HtmlUtil.makeSelectInput(SELECTION_SPTHRESHOLDUNDERTYPE_FN + "_" + spQueue.getID().toString(),
				new String[]
				{ "" + type }, "onFormChange(this);", typeOptions, false, true);

		rowData.add(inputHTML + "&nbsp;" + dropdownHTML);
	}

	/**
	 * The HTML is returned immediately because the same FormInputPC instance is reused for the
	 * next cell; reset clears the settings left by the previous call.
	 */
	private static String getInput(FormInputPC formInputPC, String fn, String value, int type, String rbKey,
			boolean isEditable)
	{
		formInputPC.reset();
		formInputPC.setInputFN(fn);
		formInputPC.setInputValue(value);
		formInputPC.setInputType(type);
		formInputPC.setIsReadOnly(!isEditable);
		formInputPC.setInputFieldDesc(rbKey, "com.obritix.web.fs.l10n.FsWebBundle");
		formInputPC.initForDisplay();
		// Limits entry to values of zero or more.
		formInputPC.setLowerLimit(0.0);
		formInputPC.setStyle("vertical-align: middle; ");
		return formInputPC.getHtmlDisplay();
	}
}
