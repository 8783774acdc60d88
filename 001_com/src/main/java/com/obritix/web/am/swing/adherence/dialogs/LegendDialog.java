/*
 * Shows a read-only legend for the adherence view: a table with one row per activity that the
 * cache reports as in use, then two rows of labelled colour swatches, one for exception approval
 * states and one for kinds of interaction. The static entry point builds the dialog around the
 * cache, initializes it and shows it. The table model reads the cache once, when it is built, and
 * serves name, description, colour, tolerance and mapping cells from that snapshot. The form model
 * is inert because nothing on the page can be edited, and the crosstab subclass fixes the column
 * widths and sets a floor on the minimum size.
 */
package com.obritix.web.am.swing.adherence.dialogs;

import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.web.am.swing.adherence.cache.AdherenceCache;
import com.obritix.web.am.swing.adherence.util.AdherenceColors;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.core.swing.table.AbstractCrosstabTableModel;
import com.obritix.web.core.swing.table.Crosstab;
import com.obritix.web.core.swing.ui.renderer.ColorSwatchIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class LegendDialog extends BaseDialog
{
	/**
	 * Read by the LegendTableModel constructor, so it must be set before the page components are
	 * built.
	 */
	private AdherenceCache m_cache;

	private LegendFormGroupModel m_legendFormGroupModel;

	private Crosstab m_legendTable;
	private JPanel m_approvedUnapprovedPanel;
	private JPanel m_InteractionsPanel;
	private JPanel m_tempLayoutPanel;

    // constants for table columns
    private static final int COL_NAME = 0;
    private static final int COL_DESCRIPTION = 1;
    private static final int COL_COLOR = 2;
    private static final int COL_TOLERANCE = 3;
    private static final int COL_MAPPING = 4;
    /**
     * NUM_COLUMNS becomes the model's column count, so it must stay one past the highest index.
     * LegendDialogCrosstab sets widths by the literal indexes 0 to 4, so reordering these
     * constants means updating both places.
     */
    private static final int NUM_COLUMNS = 5;

  	/**
  	 * Private: instances come only from displayLegendDialog.
  	 */
  	private LegendDialog(FormManager mgr, AdherenceCache cache)
	{
		super(mgr);
		m_cache = cache;
	}

	/**
	 * Construct, initialize, then show; callers get nothing back because the legend has no result
	 * to return.
	 */
	public static void displayLegendDialog(FormManager mgr, AdherenceCache cache)
  	{
		LegendDialog legendDialog = new LegendDialog(mgr, cache);
		legendDialog.initializeDialog();
		legendDialog.setVisible(true);
	}

	/**
	 * The same localized text goes to the page header and, through the setTitle(String) overload,
	 * to the window's title bar.
	 */
	protected void setTitle(PageComponent page)
	{
		String title = getLocalizer().i18n(m_bundle, "TITLE_LEGEND_DIALOG");
		page.setTitle(title);
		setTitle(title);
	}

	/**
	 * Nothing to reset, since the legend holds no editable values.
	 */
	protected void resetValues()
	{
	}

	/**
	 * The table is built here rather than in the constructor because its model reads m_cache while
	 * it is constructed. Selection is turned off because the table serves only as a key. Each
	 * swatch label pairs a localized caption with an AdherenceColors constant, and all of them use
	 * the same swatch arguments.
	 */
	protected void initComponentsForPage(FormGroupModel fieldModel)
	{
		// Null is passed for the editor because no cell is editable.
		m_legendTable = new LegendDialogCrosstab(m_formManager, new LegendTableModel(), new LegendTableCellRenderer(), /* currently no custom editors */null, false);
		m_legendTable.setCellSelectionEnabled(false);
		m_legendTable.setRowSelectionAllowed(false);

		m_approvedUnapprovedPanel = new JPanel();
		m_approvedUnapprovedPanel.setLayout(new BoxLayout(m_approvedUnapprovedPanel,BoxLayout.X_AXIS));
		m_approvedUnapprovedPanel.add(new JLabel(getLocalizer().i18n(m_bundle, "AUTHORIZED"), new ColorSwatchIcon(AdherenceColors.COLOR_APPROVED_EXCEPTION, Color.white, 20, 10), JLabel.LEFT));
		m_approvedUnapprovedPanel.add(new JLabel(getLocalizer().i18n(m_bundle, "UNAUTHORIZED"), new ColorSwatchIcon(AdherenceColors.COLOR_UNAPPROVED_EXCEPTION, Color.white, 20, 10), JLabel.LEFT));

		m_InteractionsPanel = new JPanel();
		m_InteractionsPanel.setLayout(new BoxLayout(m_InteractionsPanel,BoxLayout.X_AXIS));
		m_InteractionsPanel.add(new JLabel(getLocalizer().i18n(m_bundle, "INTERACTION"), new ColorSwatchIcon(AdherenceColors.COLOR_CONTACT, Color.white, 20, 10), JLabel.LEFT));
		m_InteractionsPanel.add(new JLabel(getLocalizer().i18n(m_bundle, "RECORDED_INTERACTION"), new ColorSwatchIcon(AdherenceColors.COLOR_RECORDED_CONTACT, Color.white, 20, 10), JLabel.LEFT));
		m_InteractionsPanel.add(new JLabel(getLocalizer().i18n(m_bundle, "MULTIPLE_UNRECORDED_INTERACTIONS"), new ColorSwatchIcon(AdherenceColors.COLOR_OVERLAPPING_CONTACT, Color.white, 20, 10), JLabel.LEFT));
		m_InteractionsPanel.add(new JLabel(getLocalizer().i18n(m_bundle, "MULTIPLE_INTERACTIONS"), new ColorSwatchIcon(AdherenceColors.COLOR_OVERLAPPING_RECORDED_CONTACT, Color.white, 20, 10), JLabel.LEFT));
	}

	protected void configFormComponent(Component[] components)
	{
		m_formComponent.setComponents(components, 0, 0);
	}

	protected Component[] getComponentsForPage()
	{
		return new Component[] { m_legendTable, m_approvedUnapprovedPanel, m_InteractionsPanel };
	}

	protected void initToolbar(PageComponent page)
	{
	}

	/**
	 * Kept in a field as well as returned; the model answers nothing in either case.
	 */
	protected FormGroupModel createFormGroupModel()
	{
		m_legendFormGroupModel = new LegendFormGroupModel();
		return m_legendFormGroupModel;
	}

	/**
	 * Inert model: setObject reports false for every name and getObject yields null, since no form
	 * fields on the page are bound to it.
	 */
	private class LegendFormGroupModel extends FormGroupModel
	{
		public LegendFormGroupModel()
		{
		}

		public boolean setObject(String name, Object value)
		{
			return false;
		}

		public Object getObject(String name)
		{
			return null;
		}
	}

    /**
     * Row source for the legend table. The row and column counts are fixed in the constructor from
     * a copy of the cache's in-use activities, so the table shows the list as it was when the
     * dialog opened.
     */
    private class LegendTableModel extends AbstractCrosstabTableModel
    {
		private ArrayList m_activities;
		private String[] m_activityMapping;

        protected LegendTableModel()
        {
			m_activities = new ArrayList(m_cache.getActivitiesInUse());

			// cache the mapping of activities to activities in the model
			ArrayList listActivityIDs = new ArrayList(m_activities.size());
			Iterator itActivities = m_activities.iterator();
			while (itActivities.hasNext())
			{
				Activity activity = (Activity)itActivities.next();
				listActivityIDs.add(activity.getID());
			}
			// getValueAt reads this array by row index, so it must hold one entry per ID in the
			// same order as m_activities. The IDs are gathered by walking m_activities in order,
			// which ties index i to row i.
			m_activityMapping = m_cache.getActivityMappings(listActivityIDs);

			// These base-class counts size the table: NUM_COLUMNS columns and one row per
			// activity, or zero rows when no activity is in use.
			m_columnCount = NUM_COLUMNS;
			m_rowCount = m_activities.size();
        }

        /**
         * Each known column gets a localized header; an index outside 0 to 4 falls back to the
         * base class's name.
         */
        public String getColumnName(int column)
        {
            switch (column)
            {
                case COL_NAME:
                    return getLocalizer().i18n(m_bundle, "ACTIVITY");
                case COL_DESCRIPTION:
                    return getLocalizer().i18n(m_bundle, "DESCRIPTION");
                case COL_COLOR:
                    return getLocalizer().i18n(m_bundle, "COLOR");
                case COL_TOLERANCE:
                    return getLocalizer().i18n(m_bundle, "TOLERANCE_MINUTES");
                case COL_MAPPING:
                    return getLocalizer().i18n(m_bundle, "MAPPING_TO_ACTIVITIES");
                default:
                    return super.getColumnName(column);
            }
        }

        /**
         * rowIndex must be below the row count. The activity at that index supplies every column
         * except the mapping.
         */
        public Object getValueAt(int rowIndex, int columnIndex)
        {
			Activity activity = (Activity) m_activities.get(rowIndex);

			switch (columnIndex)
            {
                case COL_NAME:
                    return activity.getName();
                    
                case COL_DESCRIPTION:
                    return activity.getDescription();
                    
                case COL_COLOR:
					// The stored colour is read as hex digits without a prefix. For example,
					// "FF8000" becomes "0xFF8000" and decodes to red 255, green 128, blue 0. A
					// null colour gives "0xnull"; that, or any other value that cannot be parsed,
					// yields the default event colour instead of an exception.
					try
					{
						// get and return the color
						return Color.decode("0x" + activity.getColor());
					}
					catch(Exception ex)
					{
						// return default color
						return AdherenceColors.DEFAULT_EVENT_COLOR;
					}
            
                case COL_TOLERANCE:
                    return new Integer(activity.getAdherenceTolerance());
                    
                case COL_MAPPING:
                    // Taken from the array fetched in the constructor, which is aligned with the
                    // rows.
                    return m_activityMapping[rowIndex];
                    
                default:
                    return null;
            }
        }
    }

	/**
	 * Crosstab with preset column widths and a floor on its minimum size, so the dialog opens wide
	 * enough for all five columns.
	 */
	private class LegendDialogCrosstab extends Crosstab
	{
		private int MIN_HEIGHT = 300;
		private int MIN_WIDTH = 900;
		LegendDialogCrosstab(FormManager mgr, AbstractCrosstabTableModel model, TableCellRenderer renderer, TableCellEditor editor, boolean isPopup)
		{
			super(mgr,model,renderer,editor, isPopup);
			
			// Widths follow the column constants: name 200, description 300, colour 50, tolerance
			// 150 and mapping 200. They sum to 900, the same as MIN_WIDTH.
			TableColumnModel tcm = getTableColumnModel();
			tcm.getColumn(0).setPreferredWidth(200);
			tcm.getColumn(1).setPreferredWidth(300);
			tcm.getColumn(2).setPreferredWidth(50);
			tcm.getColumn(3).setPreferredWidth(150);
			tcm.getColumn(4).setPreferredWidth(200);
		}
		/**
		 * Raises each dimension of the inherited minimum to at least 900 wide and 300 high and
		 * leaves larger values alone. For example, 600 by 120 becomes 900 by 300, while 1000 by
		 * 400 comes back unchanged.
		 */
		public Dimension getMinimumSize()
		{
			Dimension d = super.getMinimumSize();
			if(d.height < MIN_HEIGHT)
				d.height = MIN_HEIGHT;

			if(d.width < MIN_WIDTH)
				d.width = MIN_WIDTH;

			return d;
		}
	}

}
