/*
 * Presents a form and a crosstab table for choosing a trace file, its time zone, interval and
 * delimiter, and which file column feeds each trace type, then turns those choices into an
 * ImportTraceDescriptor. getImportDialog builds and shows the dialog. initMemberVariables,
 * initComponentsForPage and initToolbar set it up, and the import command validates the input
 * before saving. The inner ImportModel links form elements to the dialog's model fields, while the
 * table model holds the column choice for each trace type. The descriptor is kept on the
 * controller, so a new dialog starts from the previous import's settings when one exists.
 */
package com.obritix.web.fs.swing.pulse.dialogs;

import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.pulse.model.ImportTraceDescriptor;
import com.obritix.ejb.bbm.pulse.model.TraceDescriptor;
import com.obritix.web.core.swing.form.CheckBoxFE;
import com.obritix.web.core.swing.form.DateRangeValuePair;
import com.obritix.web.core.swing.form.FilePickerFE;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormGroupFE;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.OptionListFE;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.core.swing.form.RowPanelFE;
import com.obritix.web.core.swing.form.combo.IntegerComboItem;
import com.obritix.web.fs.swing.pulse.PulseMainController;
import com.obritix.web.fs.swing.pulse.data.PulseDataCache;
import com.obritix.web.fs.swing.pulse.upload.UploadCrosstab;
import com.obritix.web.fs.swing.pulse.upload.UploadCrosstabTableModel;
import com.obritix.web.fs.swing.pulse.util.TrackingImportUtil;
import com.fenlevo.web.uif.util.KeyDisplayPair;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.TimeZone;

/**
 * <b><p><i>Description:</p></b>
 * <p>
 * 		<i>used to import trace data from a file into an import descriptor</i>
 * </p>
 */
public class ImportDialog extends BaseDialog
{
	public static final int COL_FIELD_NAME = 0;
	public static final int COL_COLUMN_NUM = 1;
	public static final int COL_UNIT = 2;

	private static final int AHT_UNIT_SECONDS = 0;
	private static final int AHT_UNIT_MINUTES = 1;
	private static final int AHT_UNIT_HOURS = 2;

	protected final static String IMPORT = "import";

	protected static final String FIELD_DATE_RANGE = "date range";
	protected static final String FIELD_FILENAME = "filename";
	protected static final String FIELD_CAMPAIGN_TZ = "campaign timezone";
	protected static final String FIELD_GMT_TZ = "GMT timezone";
	protected static final String FIELD_TZ_ROW = "TZ Row";
	protected static final String FIELD_INTERVAL_ROW = "interval row";
	protected static final String FIELD_DELIMITER_ROW = "delimiter row";
	protected static final String FIELD_INTERVAL = "interval";
	protected static final String FIELD_DELIMITER = "delimiter";

	private FormGroupFE m_importFormGroup;
	private UploadCrosstab m_importTable;
	private UploadCrosstabTableModel m_importTableModel;
	protected PulseMainController m_controller;
	protected PulseDataCache m_cache;
	private DateRangeValuePair m_dateRange;
	// model variables
	private String m_filepath = "";
	private TimeZone m_tz;
	private IntegerComboItem[] m_intervalItems;
	private IntegerComboItem m_interval;
	private IntegerComboItem[] m_delimiterItems;
	private IntegerComboItem m_delimiter;
	private IntegerComboItem[] m_AHT_unitItems;
	private IntegerComboItem m_AHT_unit;

	/**
	 * Trace types in the order that the table model's category and column arrays are indexed; null
	 * until setupTraceTypes runs from the constructor.
	 */
	private Short[] TRACE_TYPES = null;

    protected ImportDialog( FormManager formManager, PulseMainController controller,
							   PulseDataCache cache)
	{
		super(formManager);
		m_controller = controller;
		m_cache = cache;
		setupTraceTypes();
    }

    /**
     * Shows a new dialog. Unless it was canceled, builds the descriptor from the final field
     * values, stores it on the controller and wraps it in a non-canceled return; a canceled dialog
     * returns without touching the controller's descriptor.
     */
    public static ImportDialogReturn getImportDialog( FormManager formManager,
													  PulseMainController controller,
													  PulseDataCache cache)
	{

		ImportDialog importDialog = new ImportDialog(formManager, controller, cache);
		importDialog.setVisible(true);
		if (importDialog.m_wasCanceled)
		{
			return new ImportDialogReturn();
		}
		else
		{
		    importDialog.setImportDescriptor(importDialog.createImportDescriptor());
			return new ImportDialogReturn(importDialog.getImportDescriptor());
		}
    }

	/**
	 * The interval and delimiter choices are the selected items' int values, which equal their
	 * array positions, so the getInitial methods can later index the item arrays with them. The
	 * AHT unit is stored as its position in the table model's option list.
	 */
	private ImportTraceDescriptor createImportDescriptor()
	{
		ImportTraceDescriptor desc = new ImportTraceDescriptor(getFilePath(), getTimeZone(),
				 null, null, new LocalDate(getStartDate()));
		desc.setDelimiterChoice((short)m_delimiter.getIntValue());
		desc.setIntervalChoice((short)m_interval.getIntValue());
		desc.setAHTTimeUnitChoice((short) KeyDisplayPair.getIndexFromList(
														m_importTableModel.getAHTUnit(),
														m_importTableModel.getAHTOptions()));

		desc.setLinesToIgnore(0);
		boolean categories[] = getCategories();
		int columnNumbers[] =  getColumnNumbers();
		// Both arrays are indexed by position in TRACE_TYPES, so they must be at least as long and
		// in the same order; a selected type at position 2 (PCA) with column 5 becomes
		// pickColumn(PCA, 5), and unselected types are left out.
		for (int i = 0; i < TRACE_TYPES.length; i++)
		{
			if (categories[i] == true)
			{
                            desc.pickColumn(TRACE_TYPES[i], (short)columnNumbers[i]);
			}
		}

		return desc;

	}

	private int[] getColumnNumbers()
	{
		return m_importTableModel.getColumnNumbers();
	}

	private boolean[] getCategories()
	{
		return m_importTableModel.getCategories();
	}

	private Date getStartDate()
    {
   		return m_cache.getServerStartDate();
	}

    /**
     * The item arrays must be built before getInitialTimeInteval and getInitialDelimiter run,
     * because both index into them.
     */
    protected void initMemberVariables()
    {
    	super.initMemberVariables();

    	m_dateRange = m_cache.getServerDateRange();
		m_tz = getInitialTimeZone();

		String minutes = getLocalizer().i18n(m_bundle, "MINUTES");

		// Each item's value matches its array index and the stored interval choice: 30 minutes is
		// value 1, and it is restored as m_intervalItems[1].
		m_intervalItems = new IntegerComboItem[] {
				new IntegerComboItem(0, "15 " + minutes),
				new IntegerComboItem(1, "30 " + minutes),
				new IntegerComboItem(2, "60 " + minutes),
		};
		m_interval = getInitialTimeInteval();

		m_delimiterItems = new IntegerComboItem[] {
				new IntegerComboItem(0, getLocalizer().i18n(m_bundle, "TAB")),
				new IntegerComboItem(1, getLocalizer().i18n(m_bundle, "COMMA")),
		};
		m_delimiter = getInitialDelimiter();

	}

	/**
	 * The outbound list has 17 entries and the other has 13. Its four extra types sit after FTE,
	 * so VH, QUEUENAME, DATE and TIME move four positions further on between the two lists.
	 */
	private void setupTraceTypes()
	{
            //The outbound license adds the dials, connects, RPC and RPC AHT
            //trace types
            if (m_controller.hasOutboundLicense())
            {
                TRACE_TYPES = new Short[] {
                    TraceDescriptor.CV,
                    TraceDescriptor.AHT,
                    TraceDescriptor.PCA,
                    TraceDescriptor.ASA,
                    TraceDescriptor.ABANDONMENT,
                    TraceDescriptor.BACKLOG,
                    TraceDescriptor.STAFFING,
                    TraceDescriptor.OCCUPANCY,
                    TraceDescriptor.FTE,
                    TraceDescriptor.DIALS,
                    TraceDescriptor.CONNECTS,
                    TraceDescriptor.RPC,
                    TraceDescriptor.RPCAHT,
                    TraceDescriptor.VH,
                    TraceDescriptor.QUEUENAME,
                    TraceDescriptor.DATE,
                    TraceDescriptor.TIME,
                };
            }
            else if (!m_controller.hasOutboundLicense())
            {
                TRACE_TYPES = new Short[] {
                    TraceDescriptor.CV,
                    TraceDescriptor.AHT,
                    TraceDescriptor.PCA,
                    TraceDescriptor.ASA,
                    TraceDescriptor.ABANDONMENT,
                    TraceDescriptor.BACKLOG,
                    TraceDescriptor.STAFFING,
                    TraceDescriptor.OCCUPANCY,
                    TraceDescriptor.FTE,
                    TraceDescriptor.VH,
                    TraceDescriptor.QUEUENAME,
                    TraceDescriptor.DATE,
                    TraceDescriptor.TIME,
                };
            }
	}

    /**
     * The page heading gets a trailing colon, while the window title uses the bare localized text.
     */
    protected void setTitle(PageComponent page)
    {
		String title = getLocalizer().i18n(m_bundle, "TOOLBAR_IMPORT");

		page.setTitle(title + ":");
		setTitle(title);

    }

	/**
	 * Resets the form group to the values ImportModel reports.
	 */
	protected void resetValues()
	{
		m_importFormGroup.resetToModelValue();
	}

    /**
     * Builds the parameter form, a group of two columns weighted 3 to 7, and the column-mapping
     * table beneath it.
     */
    protected void initComponentsForPage(FormGroupModel fieldModel)
    {
		// the form group is stored for later use
		m_importFormGroup = FormElementFactory.createFormGroup(
				getLocalizer().i18n(m_bundle, "IMPORT_PARAMETERS"),
				m_formManager,
				fieldModel,
				new int[] { 3, 7 });

		FilePickerFE filePicker = FormElementFactory.createFilePicker(FIELD_FILENAME, 70);
		filePicker.setDefaultValue(getInitialFileName());
		m_importFormGroup.addElement(getLocalizer().i18n(m_bundle, "SOURCE_FILE"), filePicker, null);


		CheckBoxFE campTZRadio = FormElementFactory.createRadioButton(
									FIELD_CAMPAIGN_TZ, getLocalizer().i18n(m_bundle, "CAMPAIGN_TIMEZONE"));
		CheckBoxFE gmtTZRadio = FormElementFactory.createRadioButton(
									FIELD_GMT_TZ, getLocalizer().i18n(m_bundle, "GMT"));
        // Outside campaign mode only GMT can be chosen, which matches ImportModel reporting GMT as
        // selected in that mode.
        if (!isCampaignMode())
        {
			campTZRadio.setEnabled(false);
			gmtTZRadio.setSelected(true);
        }
		RowPanelFE tzRadioRow = FormElementFactory.createRowPanel(FIELD_TZ_ROW);
		tzRadioRow.setColumnWeights(new int[] { 1, 1 });
		tzRadioRow.addElement(campTZRadio, null);
		tzRadioRow.addElement(gmtTZRadio, null);
		m_importFormGroup.addElement(getLocalizer().i18n(m_bundle, "TIMEZONE"), tzRadioRow, null);

		RowPanelFE intervalRowPanel = FormElementFactory.createRowPanel(FIELD_INTERVAL_ROW);
		OptionListFE intervalList = FormElementFactory.createOptionList(FIELD_INTERVAL, m_intervalItems);
		intervalRowPanel.addElement(intervalList, null);
		intervalRowPanel.addElement(FormElementFactory.createLabel("empty", ""), null);
		m_importFormGroup.addElement(getLocalizer().i18n(m_bundle, "TIME_INTERVAL"), intervalRowPanel, null);

		RowPanelFE delimiterRowPanel = FormElementFactory.createRowPanel(FIELD_DELIMITER_ROW);
		OptionListFE delimiterList = FormElementFactory.createOptionList(FIELD_DELIMITER, m_delimiterItems);
		delimiterRowPanel.addElement(delimiterList, null);
		delimiterRowPanel.addElement(FormElementFactory.createLabel("empty", ""), null);
		m_importFormGroup.addElement(getLocalizer().i18n(m_bundle, "DELIMITER"), delimiterRowPanel, null);


		m_importTableModel = new UploadCrosstabTableModel(m_formManager, getLocalizer(), m_bundle,
															m_controller);

		// Seeds the table from the previous descriptor held by the controller, which may be null,
		// as the getInitial methods also allow.
		m_importTableModel.setFieldsPreferences(getImportDescriptor());
        m_importTable = new UploadCrosstab(m_formManager, m_importTableModel, null, null, false);
	}

	protected Component[] getComponentsForPage()
	{
		return new Component[]
		{
			m_importFormGroup,
			m_importTable,
		};
	}

    /**
     * These command strings are the ones actionPerformed matches.
     */
    protected void initToolbar(PageComponent page)
	{
 		page.addToolbarCommand(IMPORT, getLocalizer().i18n(m_bundle, "TOOLBAR_IMPORT"), 1);
		page.addToolbarCommand("cancel", getLocalizer().i18n(m_bundle, "TOOLBAR_CANCEL"), 1);
	}

    /**
     * Commands other than import and cancel go to the base dialog.
     */
    public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		if (command.equals(IMPORT))
		{
			doImportButton();
		}
		else if (command.equals("cancel"))
		{
			doCancelButton();
		}
		else
		{
			super.actionPerformed(e);
		}
	}

    /**
     * Revalidates the table before checking input. The descriptor is not built here;
     * getImportDialog builds it after the dialog returns uncanceled.
     */
    protected void doImportButton()
	{
		m_importTableModel.revalidateTable();

 		if (!isValidInput())
 		{
			return;
 		}

		if (setupOutputParameters())
		{
			super.doSaveButton();
		}
	}

	/**
	 * Checks run in a fixed order: duplicate column numbers, then missing column numbers, then the
	 * source file name. The first failure shows its single error and stops the checks.
	 */
	private boolean isValidInput()
	{
		// Ends any edit in progress so the checks below see the table's committed values.
		m_importTableModel.stopCellEditing();

		if (!m_importTableModel.allColumnNumsAreUnique())
		{
      		m_formManager.showError(
				getLocalizer().i18n(
				"com.obritix.web.fs.l10n.PulseBundle", "DUPLICATE_COLUMN_NUMBERS_NOT_ALLOWED"));

			return false;
		}

		if (!m_importTableModel.allColumnNumsExist())
		{
      		m_formManager.showError(
				getLocalizer().i18n(
				"com.obritix.web.fs.l10n.PulseBundle", "COLUMN_NUMBERS_REQUIRED"));

			return false;
		}

		if (!TrackingImportUtil.isSourceFileNameValid(getFilePath()))
		{
			// The localized field name is passed as the message parameter of the error.
			Object[] param = {getLocalizer().i18n(
				"com.obritix.web.fs.l10n.PulseBundle", "SOURCE_FILE")};
			m_formManager.showError(getLocalizer().i18n(
				"com.obritix.web.fs.l10n.PulseBundle", "INVALID_MF", param));
			return false;
		}

		return true;
	}

	/**
	 * Returns true unconditionally, so doImportButton saves whenever validation passes.
	 */
	private boolean setupOutputParameters()
	{
		return true;
	}

	protected FormGroupModel createFormGroupModel()
	{
		return new ImportModel();	
	}

	/**
	 * With no earlier descriptor, campaign mode starts on the campaign time zone and other modes
	 * on GMT; otherwise the previous descriptor's zone is reused.
	 */
	private TimeZone getInitialTimeZone()
	{
		ImportTraceDescriptor descriptor = getImportDescriptor();
		if (descriptor == null)
		{
			if (isCampaignMode())
			{
				return m_cache.getCampaignTimeZone();
			}
			return TimeZone.getTimeZone("GMT");
		}
		return descriptor.getTimeZone();
	}

	/**
	 * Reuses the previous interval choice as an index into m_intervalItems, or the first item (15
	 * minutes) when there is no descriptor.
	 */
	private IntegerComboItem getInitialTimeInteval()
	{
		ImportTraceDescriptor descriptor = getImportDescriptor();
		if (descriptor == null)
		{
			return m_intervalItems[0];
		}
		return m_intervalItems[descriptor.getIntervalChoice()];
	}

	/**
	 * Reuses the previous delimiter choice as an index into m_delimiterItems, or the first item
	 * (value 0) when there is no descriptor.
	 */
	private IntegerComboItem getInitialDelimiter()
	{
		ImportTraceDescriptor descriptor = getImportDescriptor();
		if (descriptor == null)
		{
			return m_delimiterItems[0];
		}
		return m_delimiterItems[descriptor.getDelimiterChoice()];
	}

	private String getInitialFileName()
	{
		ImportTraceDescriptor descriptor = getImportDescriptor();
		if (descriptor == null)
		{
			return "";
		}
		return descriptor.getTargetFileLocation();
	}

    /**
     * Bridges form elements to the dialog's fields by element name: setObject stores edits and
     * getObject supplies the displayed values. The two time zone radios share m_tz, so setting one
     * fires a change on the other, which then re-reads its state.
     */
    protected class ImportModel extends FormGroupModel
    {
		public boolean setObject(String name, Object value)
	    {
			if (FIELD_FILENAME.equals(name))
			{
				m_filepath = (String)value;
			}
			else if (FIELD_CAMPAIGN_TZ.equals(name))
			{
				m_tz = m_cache.getCampaignTimeZone();

				// Notifies the GMT radio so it re-reads its state through getObject.
				fireModelChanged(FIELD_GMT_TZ);
			}
			else if (FIELD_GMT_TZ.equals(name))
			{
				m_tz = TimeZone.getTimeZone("GMT");

				fireModelChanged(FIELD_CAMPAIGN_TZ);
			}
			else if (FIELD_INTERVAL.equals(name))
			{
				m_interval = (IntegerComboItem)value;
			}
			else if (FIELD_DELIMITER.equals(name))
			{
				m_delimiter = (IntegerComboItem)value;
			}
			// Every update is accepted, including names this model does not handle.
			return true;

        }

		public Object getObject(String name)
		{
			if (FIELD_FILENAME.equals(name))
			{
				return m_filepath;
			}
			else if (FIELD_CAMPAIGN_TZ.equals(name))
			{
				// A radio counts as selected when m_tz equals that radio's zone.
				return new Boolean(m_tz.equals(m_cache.getCampaignTimeZone()));
			}
			else if (FIELD_GMT_TZ.equals(name))
			{
            	// Outside campaign mode GMT always reads as selected, which matches the disabled
            	// campaign radio.
            	if (!isCampaignMode())
            	{
					return Boolean.TRUE;
                }
				return new Boolean(m_tz.equals(TimeZone.getTimeZone("GMT")));
			}
			else if (FIELD_INTERVAL.equals(name))
			{
				return m_interval;
			}
			else if (FIELD_DELIMITER.equals(name))
			{
				return m_delimiter;
			}
            else if (FIELD_DATE_RANGE.equals(name))
			{
				return m_dateRange;
			}
			// Names this model does not handle yield null.
			return null;

        }
    }

	public String getFilePath()
	{ return m_filepath; }

	public TimeZone getTimeZone()
	{ return m_tz; }

	private boolean isCampaignMode()
	{  return m_controller.getPulseDataCache().isCampaignMode();  }

    /**
     * The descriptor lives on the controller rather than the dialog, which is how settings carry
     * over to the next dialog.
     */
    public ImportTraceDescriptor getImportDescriptor()
    {
        return m_controller.getImportDescriptor();
    }

    public void setImportDescriptor(ImportTraceDescriptor desc)
    {
        m_controller.setImportDescriptor(desc);
    }

    /**
     * Reads cells from the column-mapping table model.
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        return m_importTableModel.getValueAt(rowIndex, columnIndex);
    }
}
