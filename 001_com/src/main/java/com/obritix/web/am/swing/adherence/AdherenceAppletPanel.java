/*
 * Builds the adherence screen: an event table in a scroll pane with a custom upper-left corner and
 * row header, wrapped in a PageComponent whose title row holds a sort selector, a date picker and
 * a refresh button, and whose toolbar holds a paginator and the command buttons. The
 * AdherenceCache is the shared state at the centre: the table model reads from it, and an
 * anonymous FormGroupModel carries sort and date choices from the title controls into it with
 * setRequestParameters. The constructor starts the cache's refresh timer and first refresh, then
 * adds the title controls and pulls the model values into them. Initial focus is set later on the
 * event thread by a retrying Runnable. An optional second timer moves the selected date forward
 * one day each time it fires.
 */
package com.obritix.web.am.swing.adherence;

import com.obritix.common.localization.Localizer;
import com.obritix.web.am.swing.adherence.cache.AdherenceCache;
import com.obritix.web.am.swing.adherence.commands.ApproveExceptionsCommandFactory;
import com.obritix.web.am.swing.adherence.commands.ExceptionDetailsCommandFactory;
import com.obritix.web.am.swing.adherence.commands.GroupExceptionsCommandFactory;
import com.obritix.web.am.swing.adherence.commands.LoadInteractionsCommandFactory;
import com.obritix.web.am.swing.adherence.commands.MonitorInteractionsCommandFactory;
import com.obritix.web.am.swing.adherence.commands.RefreshDataAction;
import com.obritix.web.am.swing.adherence.commands.ShowLegendAction;
import com.obritix.web.am.swing.adherence.commands.UnapproveExceptionsCommandFactory;
import com.obritix.web.am.swing.adherence.commands.ViewDayCommandFactory;
import com.obritix.web.am.swing.adherence.commands.ViewInteractionsCommandFactory;
import com.obritix.web.am.swing.adherence.grid.AdherenceEventTable;
import com.obritix.web.am.swing.adherence.grid.AdherenceEventTableModel;
import com.obritix.web.am.swing.adherence.ui.plaf.AdherenceLookAndFeel;
import com.obritix.web.core.swing.eventtable.RowHeaderViewport;
import com.obritix.web.core.swing.form.ButtonFE;
import com.obritix.web.core.swing.form.DatePickerFE;
import com.obritix.web.core.swing.form.FormComponent;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormElementStyle;
import com.obritix.web.core.swing.form.FormGroupFE;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.LabelFE;
import com.obritix.web.core.swing.form.OptionListFE;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.core.swing.form.PaginatorFE;
import com.obritix.web.core.swing.form.SelectableLabelFE;
import com.obritix.web.core.swing.form.combo.IntegerComboItem;
import com.obritix.web.core.swing.plaf.UIFColors;
import com.obritix.web.core.swing.ui.action.AppletAction;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.DateValidator;
import com.obritix.web.core.swing.util.FontFactory;
import com.obritix.web.core.swing.util.ImageFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * A customized panel containing the event table and its surrounding controls, buttons, and text.
 *
 */
public class AdherenceAppletPanel extends JPanel
{
	/**
	 * Keys the FormGroupModel switches on in setObject and getObject; the sort label and the sort
	 * option list are both created under FIELD_SORT_BY.
	 */
	private static final String FIELD_SORT_BY = "Sort By";
	private static final String FIELD_DATE_LABEL = "Date Label";
	private static final String FIELD_DATE = "Date";

	/**
	 * The event table
	 */
	private AdherenceEventTable m_adherenceEventTable;

		/**
		 * The event table model
		 */
		private AdherenceEventTableModel m_adherenceEventTableModel;

		/**
		 * The data cache used by the event table model
		 */
		private AdherenceCache m_cache;

		/**
		 * The generator of buttons and labels
		 */
		private FormManager m_formManager;

	/**
	 * The model which connects the title buttons and labels
	 */
	private FormGroupModel m_panelModel;

	/**
	 * Contents of the selection group
	 */
	private FormGroupFE m_titleContents;

		/**
		 * The 'Sort By' selector
		 */
	    private final OptionListFE m_sortByOptionList;
		/**
		 * The Paginator
		 */
		private PaginatorFE m_paginator;
		/**
		 * The date picker
		 */
		private DatePickerFE m_datePicker;
	/**
	 * Used to expand or collapse all rows
	 */
	private JLabel m_rowCollapserIcon;
	/**
	 * True iff all rows are expanded
	 */
	private boolean m_expandAll;
	/**
	 * Used to localize display to the user
	 */
	private Localizer m_localizer;
	/**
	 * Contains localizable strings
	 */
	private ResourceBundle m_bundle;

	/**
	 * Built in the constructor with seven entries; getObject matches their int values against the
	 * cache's sort type and falls back to index 0, the NONE entry whose value is -1.
	 */
	private IntegerComboItem[] m_sortOptions;

	/**
	 * Stays null until setupBigRefreshTimer runs, which is why cleanup checks it before stopping
	 * it.
	 */
	private Timer m_bigRefreshTimer;
	private PageComponent pageComponent;

	/**
	 * monitor interactions
	 */
	private AppletAction m_monitorAction;
		/**
		 * Each action pairs with the button field of the same name below; getLastEnabledButton
		 * tests them from legend back to monitor.
		 */
		private AppletAction m_playbackAction;
		private AppletAction m_loadInteractionsAction;
		private AppletAction m_exceptionDetailAction;
		private AppletAction m_viewDayAction;
		private AppletAction m_authorizeAction;
		private AppletAction m_unauthorizeAction;
		private AppletAction m_groupExceptionsAction;
		private ShowLegendAction m_legendAction;
	private JButton m_monitorButton;
		private JButton m_playbackButton;
		private JButton m_loadInteractionsButton;
	    private JButton m_exceptionDetailButton;
	    private JButton m_viewDayButton;
	    private JButton m_authorizeButton;
	    private JButton m_unauthorizeButton;
	    private JButton m_groupExceptionsButton;
	    private JButton m_legendButton;

		/**
		 * Counts InitialFocusSetter runs so the focus retries stop after 8000 attempts.
		 */
		private int m_initialFocusRetries = 0;

		/**
		 * Holds the last FIELD_SORT_BY value given to setObject; sortSelectorValueChanged reads it
		 * and does nothing while it is still null.
		 */
		private Object m_lastSelectedSortValue = null;


	/**
	 * Field setup order matters: the table model needs the cache and form manager, the table needs
	 * the model, and the title controls are added only after pageComponent exists, because
	 * m_titleContents comes from it.
	 */
	public AdherenceAppletPanel(AdherenceCache cache, FormManager formManager)
	{
		super();

		m_cache = cache;
		m_formManager = formManager;
		m_localizer = m_formManager.getLocalizer();
		m_bundle = m_localizer.getBundle("com.obritix.web.am.l10n.AdherenceBundle");

		// The model is handed this panel as well as the cache, so it holds a reference back to its
		// host.
		m_adherenceEventTableModel = new AdherenceEventTableModel (m_cache, m_formManager, this);

		//sort types!  NONE, NAME, START TIME, END TIME, PLANNED START, PLANNED END, ADHERENCE STATUS
		IntegerComboItem defaultSortType = new IntegerComboItem(-1,m_localizer.i18n(m_bundle, "NONE"));
	    // Seven sort choices; the int codes are what the cache stores as its sort type, and
	    // getObject compares against them to show the current choice.
	    m_sortOptions = new IntegerComboItem[7];
	    m_sortOptions[0] = defaultSortType;
	    m_sortOptions[1] = new IntegerComboItem(106,m_localizer.i18n(m_bundle, "NAME"));
	    m_sortOptions[2] = new IntegerComboItem(100,m_localizer.i18n(m_bundle, "START_TIME"));
	    m_sortOptions[3] = new IntegerComboItem(101,m_localizer.i18n(m_bundle, "END_TIME"));
	    m_sortOptions[4] = new IntegerComboItem(102,m_localizer.i18n(m_bundle, "SORT_PLANNED_START"));
	    m_sortOptions[5] = new IntegerComboItem(103,m_localizer.i18n(m_bundle, "SORT_PLANNED_END"));
	    m_sortOptions[6] = new IntegerComboItem(104, m_localizer.i18n(m_bundle, "SORT_ADHERENCE_STATUS"));

	    // set up the table
		m_adherenceEventTable = new AdherenceEventTable(m_adherenceEventTableModel);

		// set up the UI features (labels, buttons, etc.)
	    // set up the scroll bar area
		JScrollPane scrollPane = new JScrollPane();
		// Only the table body goes in the viewport; its column header and row header are installed
		// on the scroll pane separately below, so they stay fixed while the body scrolls.
		scrollPane.setViewportView(m_adherenceEventTable);

        // set up the upper-left corner (icon, label)
        JPanel panelUpperLeft = new JPanel();
        panelUpperLeft.setOpaque(true);
        panelUpperLeft.setBackground(AdherenceLookAndFeel.COLOR_GREY_COL_HEADER);
        panelUpperLeft.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, AdherenceLookAndFeel.COLOR_GREY_BLUE));
        panelUpperLeft.setLayout( new BoxLayout(panelUpperLeft, BoxLayout.X_AXIS));
        panelUpperLeft.add( Box.createHorizontalStrut(10));

        // The expand/collapse-all control in the top-left corner starts with the closed icon,
        // matching m_expandAll being false.
        m_rowCollapserIcon = new SelectableLabelFE(ImageFactory.getIcon("uif/images/norgie_all.gif"),SwingConstants.LEFT);
        m_rowCollapserIcon.setFocusable(true);
        m_rowCollapserIcon.setFocusTraversalKeysEnabled(true);
        m_rowCollapserIcon.setToolTipText(m_localizer.i18n(m_bundle, "EXPAND_OR_COLLAPSE_ALL"));
		// The cache keeps a reference to this same icon label.
		cache.setRowCollapserIcon(m_rowCollapserIcon);
        ((SelectableLabelFE)m_rowCollapserIcon).setHighlightable(true);
        m_rowCollapserIcon.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        m_expandAll = false;
        panelUpperLeft.add(m_rowCollapserIcon);
		m_rowCollapserIcon.addMouseListener( new MouseAdapter()
		  {
			public void mouseClicked(MouseEvent e)
			{
				// A click flips the flag, expands or collapses every employee row through the
				// model, swaps the icon to match the new state, then asks the model to select an
				// employee.
				m_expandAll = !m_expandAll;
				m_adherenceEventTableModel.expandAllEmployees(m_expandAll, m_adherenceEventTable.getRowHeader());
				m_rowCollapserIcon.setIcon(m_expandAll ? ImageFactory.getIcon("uif/images/norgie_all_open.gif") :
													ImageFactory.getIcon("uif/images/norgie_all.gif")  );
				m_adherenceEventTableModel.selectEmployee();
			}
		  });

		// Space gives keyboard users the same toggle as a mouse click, since the label is
		// focusable; other keys are ignored.
		m_rowCollapserIcon.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent keyEvent)
			{
				int keyCode = keyEvent.getKeyCode();
				if(keyCode == KeyEvent.VK_SPACE)
				{
					m_expandAll = !m_expandAll;
					m_adherenceEventTableModel.expandAllEmployees(m_expandAll, m_adherenceEventTable.getRowHeader());
					m_rowCollapserIcon.setIcon(m_expandAll ? ImageFactory.getIcon("uif/images/norgie_all_open.gif")
							: ImageFactory.getIcon("uif/images/norgie_all.gif")  );
					m_adherenceEventTableModel.selectEmployee();
				}
			}
			public void keyReleased(KeyEvent keyEvent) {}
			public void keyTyped(KeyEvent keyEvent) {}
		});

        panelUpperLeft.add(Box.createHorizontalStrut(5));

        JLabel upperCornerLabel = new JLabel(m_localizer.i18n(m_bundle, "NAME"));
        panelUpperLeft.add(upperCornerLabel);

		upperCornerLabel.setFont(FontFactory.TEXT_FONT);
		upperCornerLabel.setForeground(ColorFactory.HEADER_TEXT_COLOR);

		panelUpperLeft.add(Box.createHorizontalGlue());
		// The corner panel sits above the row header and beside the column header, carrying the
		// localized NAME caption.
		scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, panelUpperLeft);

        // set up column header for the scroll pane
        scrollPane.setColumnHeaderView(m_adherenceEventTable.getTableHeader());

        // set up row header for the scroll pane
        RowHeaderViewport viewport = new RowHeaderViewport(m_adherenceEventTable.getRowHeader());
        viewport.setViewportPanelBorder( BorderFactory.createMatteBorder(0, 0, 1, 1, ColorFactory.BORDER_COLOR ));
        // The row header viewport wraps the table's own row header component, so the name column
        // scrolls vertically with the body but not horizontally.
        scrollPane.setRowHeader(viewport);

		// Connects the title controls to the cache. setObject always returns false, and a sort
		// change is applied at once only when it came from a mouse click.
		m_panelModel = new FormGroupModel(){
			public boolean setObject(String name, Object value){
				boolean retVal = false;
				if(name.equals(FIELD_SORT_BY))
				{
					m_lastSelectedSortValue = value;
					// Keyboard changes to the sort list are stored but wait for Enter, Tab, Space
					// or focus loss, which call sortSelectorValueChanged themselves.
					if (m_titleContents.wasMouseClicked())
					{
						sortSelectorValueChanged();
					}
				}
				else if(name.equals(FIELD_DATE))
				{
					// Only hour and minute are cleared, so a value of 14:35:20 becomes 00:00:20
					// before it is handed to the cache as the new start date.
					Calendar cal = m_formManager.getCalendar();
					cal.setTime((Date)value);
					cal.set(Calendar.HOUR_OF_DAY, 0);
					cal.set(Calendar.MINUTE, 0);
					m_cache.setRequestParameters(cal.getTime());
				}
				//we don't want the page to be refreshed sometimes (when event model updates
				//the value itself).. we know if the user clicked on the button or not!
				return retVal;
			}

			public Object getObject(String name){
				// Linear search over the seven options for the cache's current sort type; an
				// unmatched code shows NONE rather than returning null.
				if(name.equals(FIELD_SORT_BY)){
					for(int i = 0; i< m_sortOptions.length; i++){
						if(m_sortOptions[i].getIntValue() == m_cache.getSortType()){
							return m_sortOptions[i];
						}
					}
					return m_sortOptions[0];
				}
				else if(name.equals(FIELD_DATE)){
					// The date shown in the picker is always read back from the cache, not from
					// the last value set.
					return m_cache.getStartDate();
				}
				else{
					return null;
				}
			}
		};
		pageComponent = new PageComponent(m_formManager, m_panelModel, true, true, false, true);
		FormComponent formComponent = new FormComponent(m_formManager, new Component[]{ scrollPane });
		pageComponent.setContent(formComponent);
		pageComponent.setBackground(UIFColors.FooterToolbarBackground);
		pageComponent.setBorder(BorderFactory.createEmptyBorder());

	    // arrange the components in the panel
	    setLayout(new BorderLayout());

		// The cache's refresh timer is set up before the first data request.
		m_cache.setupRefreshTimer();

		// update the table - ask if the cache has data
		m_cache.refreshData();

		// Five weights for the five elements added below in order: sort label, sort list, date
		// label, date picker, refresh button; the labels take 3 of every 9 parts each.
		m_titleContents = pageComponent.getTitleContents();
		m_titleContents.setColumnWeights(new int[]{3, 1, 3, 1, 1});

		LabelFE sortByLabel = FormElementFactory.createLabel(FIELD_SORT_BY,
				m_localizer.i18n(m_bundle, "TITLE_SORT_BY") + ":", FormElementStyle.LABEL_TITLED_STYLE);
		m_titleContents.addElement(sortByLabel, null);

		m_sortByOptionList = FormElementFactory.createOptionList(FIELD_SORT_BY, m_sortOptions, FormElementStyle.OPTIONLIST_TITLED_STYLE);
		m_titleContents.addElement( m_sortByOptionList, null);
		// When focus wraps from the last enabled toolbar button back to the sort list, focus is
		// handed out to the enclosing page through JavaScript. Leaving the list applies the chosen
		// sort.
		m_sortByOptionList.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e)
			{
				Component component = e.getComponent();
				Component opposite = e.getOppositeComponent();
				JButton button = getLastEnabledButton();
				if(component != null && opposite != null)
				{
					if(component.equals(m_sortByOptionList) && opposite.equals(button))
					{
						AdherenceApplet wtApplet = (AdherenceApplet)m_formManager.getApplet();
						wtApplet.evalJSExp(AdherenceAppletPanel.this.getInitialFocusJS());
					}
				}
			}
			public void focusLost(FocusEvent e)
			{
				sortSelectorValueChanged();
			}
		});

		m_sortByOptionList.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent e)
			{
				// These three keys commit a keyboard sort selection; arrow keys alone only change
				// the stored value.
				if(e.getKeyCode() == KeyEvent.VK_ENTER ||
				   e.getKeyCode() == KeyEvent.VK_TAB ||
					   e.getKeyCode() == KeyEvent.VK_SPACE)
				{
					sortSelectorValueChanged();
				}
			}
			public void keyReleased(KeyEvent e){}
			public void keyTyped(KeyEvent e){}
		});

		LabelFE selectDateLabel  = FormElementFactory.createLabel(FIELD_DATE_LABEL,
				m_localizer.i18n(m_bundle, "TITLE_SELECT_DATE") + ":", FormElementStyle.LABEL_TITLED_STYLE);
		m_titleContents.addElement(selectDateLabel, null);

		// Validator used by the date picker to check typed dates.
		DateValidator dateValidator = new DateValidator(formManager, null, null, null, true);
		m_datePicker = FormElementFactory.createDatePicker(FIELD_DATE, dateValidator, FormElementStyle.PICKER_TITLED_STYLE);

		//add accessibility attributes
		m_datePicker.getTextField().getAccessibleContext().setAccessibleName(m_localizer.i18n(m_bundle, "TITLE_SELECT_DATE"));
		m_datePicker.getTextField().getAccessibleContext().setAccessibleDescription(m_localizer.i18n(m_bundle, "TITLE_SELECT_DATE"));
		m_datePicker.getTextField().setToolTipText(m_localizer.i18n(m_bundle, "TITLE_SELECT_DATE"));

		//remove from tab cycle so TAB key jumps to next control on page (rather than calendar button)
		m_datePicker.getButton().setFocusable(false);
		m_datePicker.getButton().setFocusTraversalKeysEnabled(false);
		m_datePicker.getTextField().addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e){}
			// Leaving the date text field pushes whatever was typed into the model.
			public void focusLost(FocusEvent e){reload();}
		});
		m_datePicker.addKeyListener(new KeyListener(){
			public void keyPressed(KeyEvent e){
				if(e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					// Enter in the picker commits the typed date the same way focus loss does.
					reload();
				}
			}
			public void keyReleased(KeyEvent e){}
			public void keyTyped(KeyEvent e){}
		});
		m_titleContents.addElement(m_datePicker, null);

		RefreshDataAction refreshDataAction = new RefreshDataAction(m_cache);
		ButtonFE refreshButton = FormElementFactory.createButton("Refresh",
				refreshDataAction,
				FormElementStyle.ICON_BUTTON_TITLED_STYLE,
				FormElementStyle.ICON_BUTTON_TITLED_STYLE);

		//put it in focus traversal list
		refreshButton.setFocusable(true);
		//allow TAB to move focus to next control
		refreshButton.setFocusTraversalKeysEnabled(true);
		//add accessibility attributes
		refreshButton.getAccessibleContext().setAccessibleName(m_localizer.i18n(m_bundle, "TITLE_REFRESH"));
		refreshButton.getAccessibleContext().setAccessibleDescription(m_localizer.i18n(m_bundle, "TITLE_REFRESH"));
		refreshButton.setToolTipText(m_localizer.i18n(m_bundle, "TITLE_REFRESH"));
		m_titleContents.addElement(refreshButton, null);

		// Runs after every title element exists, so each control picks up its value from
		// getObject: the matching sort option and the cache's start date.
		m_titleContents.resetToModelValue();

		pageComponent.setTitle(m_localizer.i18n(m_bundle, "TITLE"));

		m_paginator = FormElementFactory.createPaginator("paginator", m_cache, m_formManager, 20, 10);
		// Index 0 puts the paginator at the front of the toolbar, before the command buttons added
		// next.
		pageComponent.getToolbar().add(m_paginator, 0);
		// Page totals and sizes come from the cache so the paginator matches the data already
		// loaded.
		initPaginatorParameters(m_cache.getInitTotalSize(), m_cache.getPageNum(), m_cache.getPageSize(), m_cache.getLimitingPageSize());

		m_monitorAction = new AppletAction(m_localizer.i18n(m_bundle, "MONITOR"),
											new MonitorInteractionsCommandFactory(m_formManager, m_adherenceEventTableModel, m_cache),
											m_formManager.getUndoSupport());
		m_monitorButton = pageComponent.addToolbarCommand(m_monitorAction , 2);
		m_monitorAction.updateEnabledState();

		m_playbackAction = new AppletAction(m_localizer.i18n(m_bundle, "VIEW_INTERACTION"),
											new ViewInteractionsCommandFactory(m_formManager, m_cache, m_adherenceEventTableModel),
											m_formManager.getUndoSupport());
		m_playbackButton= pageComponent.addToolbarCommand(m_playbackAction , 2);
		m_playbackAction.updateEnabledState();

		m_loadInteractionsAction = new AppletAction(m_localizer.i18n(m_bundle, "LOAD_INTERACTIONS"),
													new LoadInteractionsCommandFactory(m_formManager, m_adherenceEventTableModel, m_cache),
													m_formManager.getUndoSupport());
		m_loadInteractionsButton = pageComponent.addToolbarCommand(m_loadInteractionsAction, 2);

		m_exceptionDetailAction = new AppletAction(m_localizer.i18n(m_bundle, "TOOLBAR_EXCEPTION_DETAIL"),
												   new ExceptionDetailsCommandFactory(m_formManager, m_adherenceEventTableModel, m_cache),
												   m_formManager.getUndoSupport());
		m_exceptionDetailButton = pageComponent.addToolbarCommand(m_exceptionDetailAction,2);
		m_exceptionDetailAction.updateEnabledState();

		m_viewDayAction = new AppletAction(m_localizer.i18n(m_bundle, "TOOLBAR_VIEW_DAY"),
												   new ViewDayCommandFactory(m_formManager, m_adherenceEventTableModel, m_cache),
												   m_formManager.getUndoSupport());
		m_viewDayButton = pageComponent.addToolbarCommand(m_viewDayAction,2);
		m_viewDayAction.updateEnabledState();

		m_authorizeAction = new AppletAction(m_localizer.i18n(m_bundle, "TOOLBAR_AUTHORIZE"),
											 new ApproveExceptionsCommandFactory(m_formManager, m_cache, m_adherenceEventTableModel),
											 m_formManager.getUndoSupport());
		m_authorizeButton = pageComponent.addToolbarCommand(m_authorizeAction, 2);

		m_unauthorizeAction = new AppletAction(m_localizer.i18n(m_bundle, "TOOLBAR_UNAUTHORIZE"),
											   new UnapproveExceptionsCommandFactory(m_formManager, m_cache, m_adherenceEventTableModel),
											   m_formManager.getUndoSupport());
		m_unauthorizeButton = pageComponent.addToolbarCommand(m_unauthorizeAction, 2);

		m_groupExceptionsAction = new AppletAction(m_localizer.i18n(m_bundle, "TOOLBAR_GROUP_EXCEPTION"),
											   new GroupExceptionsCommandFactory(m_formManager, m_cache),
											   m_formManager.getUndoSupport());
		m_groupExceptionsButton = pageComponent.addToolbarCommand(m_groupExceptionsAction, 1);
		m_groupExceptionsAction.updateEnabledState();

		m_legendAction = new ShowLegendAction(m_formManager,m_cache, m_localizer.i18n(m_bundle, "TOOLBAR_LEGEND"));
		m_legendButton = pageComponent.addToolbarCommand(m_legendAction, 1);

		add(pageComponent, BorderLayout.CENTER);

		//focus on sort selection control on start up
		m_initialFocusRetries = 0;
		// Deferred to a later pass of the event thread, after the constructor returns.
		SwingUtilities.invokeLater(new InitialFocusSetter());
	}

	class InitialFocusSetter implements Runnable
	{
		public void run()
		{
			// Post-increment: the check uses the old count, so at most 8000 runs do any work and
			// later runs return at once.
			if(m_initialFocusRetries ++ < 8000)
			{
				KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
				// With no focus owner, the sort list asks for focus; if focus still has not
				// landed, this Runnable is queued again. Once some component has focus, focus is
				// passed to the page through JavaScript.
				if (kfm.getFocusOwner() == null)
				{
					m_sortByOptionList.requestFocus();
					if (kfm.getFocusOwner() == null)
					{
						//retry later until a component owns the focus
						SwingUtilities.invokeLater(this);
					}
					else
					{
						//call back to the main page to shift focus
						AdherenceApplet wtApplet = (AdherenceApplet)m_formManager.getApplet();
						wtApplet.evalJSExp(AdherenceAppletPanel.this.getInitialFocusJS());
					}
				}
				else
				{
					//call back to the main page to shift focus
					AdherenceApplet wtApplet = (AdherenceApplet)m_formManager.getApplet();
					wtApplet.evalJSExp(AdherenceAppletPanel.this.getInitialFocusJS());
				}
			}
		}
	}

	/**
	 * Returns the script the applet evaluates to focus the top browser window, and prints a trace
	 * line to standard output each time.
	 */
	private String getInitialFocusJS()
	{
		System.out.println("top.focus()...");
		return "top.focus()";
	}

	/**
	 * @return one of the JButtons that is not disabled (used to jump to sort by list!)
	 */
	protected JButton getLastEnabledButton()
	{
		// Starts from the legend button so a button is returned even when no action is enabled;
		// the first enabled action from legend back to monitor wins.
		JButton retVal = m_legendButton;

		if(m_legendAction.isEnabled())
		{
			retVal = m_legendButton;
		}
		else if (m_groupExceptionsAction.isEnabled())
		{
			retVal = m_groupExceptionsButton;
		}
		else if (m_unauthorizeAction.isEnabled())
		{
			retVal = m_unauthorizeButton;
		}
		else if(m_authorizeAction.isEnabled())
		{
			retVal = m_authorizeButton;
		}
		else if(m_viewDayAction.isEnabled())
		{
			retVal = m_viewDayButton;
		}
		else if(m_exceptionDetailAction.isEnabled())
		{
			retVal = m_exceptionDetailButton;
		}
		else if(m_loadInteractionsAction.isEnabled())
		{
			retVal = m_loadInteractionsButton;
		}
		else if(m_playbackAction.isEnabled())
		{
			retVal = m_playbackButton;
		}
		else if(m_monitorAction.isEnabled())
		{
			retVal = m_monitorButton;
		}
		return retVal;
	}

	/**
	 * Sets the picker's value from the raw text field text, then pushes it to the model, so a date
	 * typed without using the calendar button still reaches setObject.
	 */
	public void reload(){
		m_datePicker.setValue(m_datePicker.getTextField().getText());
		m_datePicker.updateModelValue();
	}

/**
 * Puts the corner control back to collapsed: clears the flag and shows the closed icon, without
 * changing the rows themselves.
 */
public void resetUpperCornerIcon()
{
	m_expandAll = false;
	m_rowCollapserIcon.setIcon(ImageFactory.getIcon("uif/images/norgie_all.gif"));
}

	public AdherenceEventTableModel getEventTableModel(){
		return m_adherenceEventTableModel;
	}

	/**
	 * The layered pane goes only to the form manager; this panel keeps no reference to it.
	 */
	public void setLayeredPane(JLayeredPane lPane)
{
	//change the pane on the FormManager only
	m_formManager.setLayeredPane(lPane);
}

public AdherenceEventTable getEventTable()
{
	return m_adherenceEventTable;
}

	/** Tells the Paginator how many items are currently selectable, and which one
	 *  (if any) is being edited
	 *
	 */
	public void updatePaginatorParameters(int newSize, int editIndex){
		// Passes the current item count and edit index straight to the paginator.
		m_paginator.setParameters(newSize, editIndex);
	}

	/**
	 * Initializes the paginator parameters
	 *
	 * @param newSize
	 * @param newPageNum
	 * @param newPageSize
	 * @param limitingSize
	 */
	public void initPaginatorParameters(int newSize, int newPageNum, int newPageSize, int limitingSize)
	{
		// Used by the constructor with the cache's values and open to callers when paging state is
		// reset.
		m_paginator.initParameters(newSize, newPageNum, newPageSize, limitingSize);
	}
	/**
	 * Stops the cache's own work first, then the day-advance timer if it was ever created.
	 */
	public void cleanup(){
		m_cache.cleanup();
		if( m_bigRefreshTimer != null)
			m_bigRefreshTimer.stop();
	}

	/**
	 * The interval is minutes times 60000 ms, so 5 gives 300000 ms; int arithmetic overflows for
	 * values above 35791 minutes.
	 */
	public void setupBigRefreshTimer(int refreshMinutes){
		m_bigRefreshTimer = new Timer(refreshMinutes * 60 * 1000 , new ActionListener(){
			public void actionPerformed(ActionEvent e){
				m_formManager.printToConsole("########  GETTING NEW SET OF DATA FOR NEW WEEK #######");
				Calendar tempCal = Calendar.getInstance();
				tempCal.setLenient(true);
				// The current date comes through getObject, which returns the cache's start date.
				tempCal.setTime((Date)m_panelModel.getObject(FIELD_DATE));
				// Lenient calendar rolls over month ends, so January 31 becomes February 1.
				tempCal.add(Calendar.DAY_OF_MONTH, 1);//Get adherence  data for the next day!
				m_formManager.printToConsole("AdherenceEventTableModel: new Date="+tempCal.getTime());
				// Sending the new date through setObject zeroes hour and minute and updates the
				// cache; resetToModelValue then shows it in the picker.
				m_panelModel.setObject(FIELD_DATE, tempCal.getTime());
				m_titleContents.resetToModelValue(FIELD_DATE);
			}
		  }
		  );
		// A Swing Timer repeats by default, so the date advances once per interval until cleanup
		// stops it.
		m_bigRefreshTimer.start();
	}

	/**
	 * Requests data sorted by the last selected sort option.
	 */
	private void sortSelectorValueChanged()
	{
		// A precondition is that m_lastSelectedSortValue was set by the model's setObject. Until
		// then it is null and this call does nothing. The focusLost and key handlers can reach this
		// point before any selection has been made.
		if (m_lastSelectedSortValue == null)
		{
			return;
		}
		// The stored value is an IntegerComboItem, and its int code is what the cache receives as
		// the new sort request.
		m_cache.setRequestParameters(((IntegerComboItem)m_lastSelectedSortValue).getIntValue());
	}

}
