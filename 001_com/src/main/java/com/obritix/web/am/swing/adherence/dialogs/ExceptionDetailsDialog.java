/*
 * Shows one employee's adherence exceptions in a dialog. Each exception is listed with the
 * scheduled and recorded activities that overlap it. A user who holds the authorize privilege can
 * set or clear an authorized start and end time and a comment for each exception. The dialog's
 * table model loads the exceptions and events from the cache and keeps the user's edits in lists
 * indexed by row. On save it validates those edits and turns them into ranges to authorize, ranges
 * to unauthorize and matching comments, which the static entry method returns once the dialog
 * closes. Custom listeners and cell editors steer focus and selection colors so Tab moves row by
 * row and then leaves the table for the print button.
 */
package com.obritix.web.am.swing.adherence.dialogs;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.SimpleEvent;
import com.obritix.ejb.bbm.rtaaservice.model.RTAAException;
import com.obritix.web.am.adherence.util.AdherenceUtils;
import com.obritix.web.am.swing.adherence.cache.AdherenceCache;
import com.obritix.web.am.swing.adherence.ui.renderer.AdherenceTimePickerCellRenderer;
import com.obritix.web.am.swing.adherence.util.AdherenceColors;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.core.swing.form.SelectableLabelFE;
import com.obritix.web.core.swing.form.TimePickerFE;
import com.obritix.web.core.swing.table.AbstractCrosstabTableModel;
import com.obritix.web.core.swing.table.Crosstab;
import com.obritix.web.core.swing.table.Table;
import com.obritix.web.core.swing.ui.eventtextcell.ClickableIconData;
import com.obritix.web.core.swing.ui.renderer.ColorStringData;
import com.obritix.web.core.swing.ui.renderer.TimePickerData;
import com.obritix.web.core.swing.util.DateTimeValidator;
import com.fenlevo.web.uif.util.TimeUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.AbstractCellEditor;
import javax.swing.CellEditor;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.text.AbstractDocument;

public class ExceptionDetailsDialog extends BaseDialog implements FocusListener
{
  private static final int  SECONDS_IN_DAY   = 24*60*60;
  /**
   * Column indexes into the table model. Columns 0 to 3 are always shown, the rest only with the
   * authorize privilege, and NUM_COLUMNS is the full width.
   */
  public static final int   COL_SCHEDULED    = 0;
  public static final int   COL_RECORDED     = 1;
  public static final int   COL_EXCEPTION    = 2;
  public static final int   COL_APPROVE_BY   = 3;
  public static final int   COL_EDIT_ICON    = 4;
  public static final int   COL_STARTTIME    = 5;
  public static final int   COL_ENDTIME      = 6;
  public static final int   COL_COMMENT      = 7;
  public static final int   NUM_COLUMNS      = 8;

  private AdherenceCache m_cache;
  private ID m_employeeID;
  /**
   * Focusable title label captured in setTitle(PageComponent); initializeDialog gives it the first
   * focus when it has been set.
   */
  private JComponent  m_titleLabel = null;

  /**
   * Outputs of a save, filled by the model's getAuthorizationRanges and read by
   * getExceptionDetailsDialog. They stay null until a save passes validation. m_comments holds one
   * comment for each entry of m_timeRangesToAuthorize, in the same order.
   */
  private Collection   m_timeRangesToAuthorize;
  private Collection   m_timeRangesToUnauthorize;
  private Collection   m_comments;

  /**
   * The model must exist before this crosstab, because the crosstab constructor receives it and
   * the listeners call into it.
   */
  private Crosstab   m_exceptionTable;
  private ExceptionDetailsTableModel   m_exceptionTableModel;
  
  /**
   * Private: instances are made only by getExceptionDetailsDialog, which shows them and collects
   * the result.
   */
  private ExceptionDetailsDialog(FormManager mgr, AdherenceCache cache, ID employeeID)
  {
    super(mgr);
    m_cache = cache;
    m_employeeID = employeeID;
  }

  /**
   * Builds and shows the dialog for one employee. Once setVisible returns, it reports either an
   * empty result for a cancel, or the employee ID with the ranges and comments computed when Save
   * passed validation.
   */
  public static ExceptionDetailsDialogReturn getExceptionDetailsDialog(FormManager formManager, AdherenceCache cache, ID employeeID)
  {
    // we show the dialog and wait for OK
    ExceptionDetailsDialog exceptionDetailsDialog = new ExceptionDetailsDialog(formManager, cache, employeeID);
    
    // show dialog and wait for user input
    exceptionDetailsDialog.setVisible(true);
  
    // On cancel the output collections are not read, so edits made before canceling never reach
    // the caller.
    if (exceptionDetailsDialog.m_wasCanceled)
    {
      // we canceled, so just return an empty
      return new ExceptionDetailsDialogReturn();
    }

    return new ExceptionDetailsDialogReturn(employeeID, exceptionDetailsDialog.m_timeRangesToAuthorize, exceptionDetailsDialog.m_timeRangesToUnauthorize, exceptionDetailsDialog.m_comments);
  }

  /**
   * Commits the cell being edited, validates all rows, and only then computes the outputs and lets
   * the base dialog finish the save.
   */
  protected void doSaveButton()
  {
    // Stop any editing so the edited value reaches the model
    if (m_exceptionTable.m_table.isEditing())
      m_exceptionTable.m_table.getCellEditor().stopCellEditing();
      
    // inputsValid shows its own error message. On failure the base save is skipped, so the dialog
    // stays open with every edit intact.
    if (m_exceptionTableModel.inputsValid())
    {
      // Do the actual work to setup the ranges for authorizing and unauthorizing
      setupOutputParameters();

      super.doSaveButton();
    }
  }

  /**
   * Fills m_timeRangesToAuthorize, m_timeRangesToUnauthorize and m_comments from the model's
   * current row values.
   */
  private void setupOutputParameters()
  {
    m_exceptionTableModel.getAuthorizationRanges();
  }
  
  /**
   * No field model is used; the page content is the exception table supplied by
   * getComponentsForPage.
   */
  protected FormGroupModel createFormGroupModel()
  {
    return null;
  }

  protected Component[] getComponentsForPage()
  {
    return new Component[] { m_exceptionTable };
  }

  /**
   * Users who may authorize get the base dialog's usual toolbar. Others get a single close
   * command, stored as both the first and the cancel button, so for them the dialog only displays
   * data.
   */
  protected void initToolbar(PageComponent page)
  {
    if (m_cache.hasPrivToAuthorize(m_employeeID))
      super.initToolbar(page);
    else
      m_firstButton = m_cancelButton = page.addToolbarCommand("cancel", getLocalizer().i18n(m_coreBundle,"TOOLBAR_CLOSE"), 1);
  }

  protected void configFormComponent(Component[] components)
  {
    m_formComponent.setComponents(components);
  }
  
  /**
   * After the base setup, focus goes to the title label. The request is queued on the event thread
   * so it runs after the current initialization work. If setTitle has not captured a label, no
   * focus is requested.
   */
  protected void initializeDialog()
  {
    super.initializeDialog();
  
    if(m_titleLabel != null)
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          m_titleLabel.requestFocus();
        }
      });
    }
  }
  
  protected void initComponentsForPage(FormGroupModel fieldModel)
  {
    // The model loads all exception and event data in its constructor, so it must be created
    // before the crosstab below.
    m_exceptionTableModel = new ExceptionDetailsTableModel();
    
    // Add the work table
    DefaultTableCellRenderer tcr = new DefaultTableCellRenderer();
    // Default renderer handed to the crosstab, with vertically centered content like the model's
    // own text renderer.
    tcr.setVerticalAlignment(SwingConstants.CENTER);
    m_exceptionTable = new ExceptionDetailsCrosstab(m_formManager, m_exceptionTableModel, tcr, null, false);
    
    // Registers the dialog itself, so focusGained below decides the selection highlight whenever
    // the table gets focus.
    m_exceptionTable.m_table.addFocusListener(this);
    // Some tricky stuff to set the background of the table to the correct color
    getUtilityPane().getPrintButton().addFocusListener(new FocusListener()
    {
      public void focusGained(FocusEvent e)
      {
        // Hide the selection highlight when the focus moves to the print button.
        m_exceptionTable.m_table.setSelectionBackground(m_exceptionTable.m_table.getBackground());
      }
      public void focusLost(FocusEvent e) {}
    });
  }

  protected void resetValues()
  {
  }
    
  /**
   * Sets the localized title with the employee name on both the page and the window. The page's
   * title label is made focusable and highlightable so keyboard users land on it first. The cast
   * requires that title label to be a SelectableLabelFE.
   */
  protected void setTitle(PageComponent page)
  {
    String title = getLocalizer().i18n(m_bundle,"TITLE_EXCEPTION_DETAIL_DIALOG") + ": " + m_cache.getEmployeeName(m_employeeID);
  
    page.setTitle(title);
    setTitle(title);
    m_titleLabel = page.getTitleLabel();
    m_titleLabel.setFocusable(true);
    m_titleLabel.setFocusTraversalKeysEnabled(true);
    ((SelectableLabelFE)m_titleLabel).setHighlightable(true);
  }

  /**
   * When the table gains focus and has rows, the highlight color is restored unless the selected
   * cell is in one of the two time columns. With nothing selected, row 0 and column 0 are assumed;
   * column 0 lies outside columns 5 and 6, so it gets the highlight. An empty table hands focus
   * straight on to the print button.
   */
  public void focusGained(FocusEvent e)
  {
    Table table = m_exceptionTable.m_table;
    if (table.getRowCount() > 0)
    {
      int rowIndex = table.getSelectedRow();
      int columnIndex = table.getSelectedColumn();
  
      if (rowIndex == -1 || columnIndex == -1)
      {
        rowIndex = 0;
        columnIndex = 0;
      }
      if (columnIndex < COL_STARTTIME || columnIndex > COL_ENDTIME)
      {
        table.setSelectionBackground(UIManager.getColor("RowHeader.selectionBackground"));
      }
      
    }
    else
    {
      // No rows in the table, so set the focus to the next widget
      getUtilityPane().getPrintButton().requestFocus();
    }
  }

  public void focusLost(FocusEvent e)
  {
  }

  /**
   * Holds one row per exception, with the row's data spread over parallel lists that share the row
   * index. The scheduled, recorded, start, end, authorizer and comment lists each get exactly one
   * entry per exception, in exception order.
   */
  public class ExceptionDetailsTableModel extends AbstractCrosstabTableModel
  {
    private ArrayList     m_listExceptions;
    private ArrayList     m_listAuthorizationStarts;
    private ArrayList     m_listAuthorizationEnds;
    private ArrayList     m_listApproveBy;
    private ArrayList     m_listApproveComment;
    private Calendar      m_cal;
    private SimpleDateFormat      m_timeFormatter;
    private ArrayList          m_listScheduledEvents;
    private ArrayList          m_listActualEvents;
    
    /**
     * Per-cell editors and renderers, sized number of exceptions by eight columns. Row and column
     * values passed to getCellEditor and getCellRenderer must lie inside these bounds.
     */
    private TableCellEditor[][]    m_editors;
    private TableCellRenderer[][]  m_renderers;

    /**
     * setupData must run first, because initRenderersEditors sizes its arrays from the exception
     * list and reads each row's approval state.
     */
    protected ExceptionDetailsTableModel()
    {
      super();
      setupData();
      initRenderersEditors();
    }

    /**
     * Builds an editor and renderer for each cell. The five read-only columns share a single text
     * renderer and have no editor. Each time cell gets its own time picker that serves as both
     * editor and renderer, so every cell keeps its own picker state. Each comment cell gets its
     * own text area, editable only if the exception is not yet approved. The arrays always cover
     * all eight columns, even when only four are shown.
     */
    public void initRenderersEditors()
    {
      int numOfCols = 8;
      int numOfRows = m_listExceptions.size();
      m_editors = new TableCellEditor[numOfRows][numOfCols];
      m_renderers = new TableCellRenderer[numOfRows][numOfCols];

      // Default Text Renderer/Editor
      ExceptionDetailsTableCellRenderer cellRenderer = new ExceptionDetailsTableCellRenderer(m_formManager);
      cellRenderer.setVerticalAlignment(SwingConstants.CENTER);

      String startTimeLabel = getLocalizer().i18n(m_bundle,"AUTHORIZED_START_TIME");
      String endTimeLabel = getLocalizer().i18n(m_bundle,"AUTHORIZED_END_TIME");

      // Start with Column 0
      for (int r = 0; r < numOfRows; r++)
      {
        for (int c = 0; c < numOfCols; c++)
        {
          switch (c)
          {
            case COL_SCHEDULED:
            {
              m_editors[r][c] = null;
              m_renderers[r][c] = cellRenderer;
              break;
            }
            case COL_RECORDED:
            {
              m_editors[r][c] = null;
              m_renderers[r][c] = cellRenderer;
              break;
            }
            case COL_EXCEPTION:
            {
              m_editors[r][c] = null;
              m_renderers[r][c] = cellRenderer;
              break;
            }
            case COL_APPROVE_BY:
            {
              m_editors[r][c] = null;
              m_renderers[r][c] = cellRenderer;
              break;
            }
            case COL_EDIT_ICON:
            {
              m_editors[r][c] = null;
              m_renderers[r][c] = cellRenderer;
              break;
            }
            case COL_STARTTIME:
            case COL_ENDTIME:
            {
              // The picker is told its own row and column. Loss of focus on its text field stores
              // the typed value through HackFocusListener.
              AdherenceTimePickerCellRenderer tpCellRenderer = new AdherenceTimePickerCellRenderer(m_formManager, r, c);
              m_editors[r][c] = tpCellRenderer;
              m_renderers[r][c] = tpCellRenderer;
              tpCellRenderer.addFocusListenerToTextField(new HackFocusListener(r, c));
              // Distinct accessible text lets screen readers tell the start picker from the end
              // picker.
              tpCellRenderer.setAccessibleText(c == COL_STARTTIME? startTimeLabel : endTimeLabel);
              break;
            }
            case COL_COMMENT:
            {
              RTAAException rowException = (RTAAException) m_listExceptions.get(r);
              TextAreaCellEditorRenderer textAreaCellEditorRenderer = null;
              if (rowException.isApproved())
              {
                // Get an uneditable text area to represent the comment, so that it can be scrolled
                textAreaCellEditorRenderer = new TextAreaCellEditorRenderer(200, false);
              }
              else
              {
                // Get an editable text area for the comment that is not approved, so that it can be scrolled
                textAreaCellEditorRenderer = new TextAreaCellEditorRenderer(200, true);
              }
              m_editors[r][c] = textAreaCellEditorRenderer;
              m_renderers[r][c] = textAreaCellEditorRenderer;
              break;
            }
          }
        }
      }
    }

    // Stores the time picker's current value in the model when its text field loses focus
    class HackFocusListener implements FocusListener
    {
      /**
       * The cell this listener belongs to; m_editors at these indexes holds the
       * AdherenceTimePickerCellRenderer created in initRenderersEditors.
       */
      int m_row, m_col;
      public HackFocusListener(int r, int c)
      {
        m_row = r;
        m_col = c;
      }

      public void focusGained(FocusEvent e) {
      }

      /**
       * Passing true skips the picker validator, so the field's value is stored as is. The
       * hour-and-minute snap to the exact exception time is still applied.
       */
      public void focusLost(FocusEvent e)
      {
        AdherenceTimePickerCellRenderer renderer = (AdherenceTimePickerCellRenderer)m_editors[m_row][m_col];
        Object value = ((TimePickerFE)renderer.getComponent()).getValue();
        // Call the manual setValueAt variant, which skips the validation step
        ExceptionDetailsDialog.this.m_exceptionTableModel.setValueAt(value, m_row, m_col, true);
      }
    }

    // implements abstract method of table model
    public TableCellRenderer getCellRenderer(int row, int column)
    {
      return m_renderers[row][column];
    }

    // implements abstract method of table model
    public TableCellEditor getCellEditor(int row, int column)
    {
      return m_editors[row][column];
    }

    /**
     * Falls back to the localized UNKNOWN text inside angle brackets when the cache has no
     * activity for the ID.
     */
    private String getActivityName(ID activityID)
    {
      Activity activity = m_cache.getActivity(activityID);
      return (activity == null? "<" + getLocalizer().i18n(m_bundle, "UNKNOWN") + ">" : activity.getName());
    }

    /**
     * Copies the cache's three collections for the employee: index 0 holds the scheduled events, 1
     * the recorded events and 2 the exceptions. Approved exceptions start with their stored range,
     * authorizer and comment. Unapproved ones start with no range, "--" as authorizer and an empty
     * comment.
     */
    private void setupData()
    {
      Collection[] eventCollections = m_cache.getEventCollection(m_employeeID);

      m_listExceptions = new ArrayList<RTAAException>(eventCollections[2]);

      int numExceptions = m_listExceptions.size();

      m_listApproveBy = new ArrayList(numExceptions);
      m_listApproveComment = new ArrayList(numExceptions);

      // Set up scheduled events
      ArrayList listScheduledEvents = new ArrayList(eventCollections[0]);
      // Build the activity names of the events overlapping each exception.
      m_listScheduledEvents = getFullEventArray(listScheduledEvents);

      // Set up actual events
      ArrayList listActualEvents = new ArrayList(eventCollections[1]);
      // Build the activity names of the events overlapping each exception.
      m_listActualEvents = getFullEventArray(listActualEvents);

      m_listAuthorizationStarts = new ArrayList(numExceptions);
      m_listAuthorizationEnds = new ArrayList(numExceptions);

      for (int i=0; i<numExceptions; i++)
      {
        RTAAException nextException = (RTAAException) m_listExceptions.get(i);
        if (nextException.isApproved())
        {
          m_listAuthorizationStarts.add(nextException.getStartTime());
          m_listAuthorizationEnds.add(nextException.getEndTime());
          m_listApproveBy.add(nextException.getApproveBy());
          m_listApproveComment.add(nextException.getComment());
        }
        else
        {
          m_listAuthorizationStarts.add(null);
          m_listAuthorizationEnds.add(null);
          m_listApproveBy.add("--");
          m_listApproveComment.add("");
        }
      }

      // If user has priv to authorize, then we will view 8 columns, else 4 columns
      if (m_cache.hasPrivToAuthorize(m_employeeID))
        m_columnCount = NUM_COLUMNS;
      else
        m_columnCount = COL_EDIT_ICON;

      // An empty exception collection gives zero rows, which focusGained answers by moving focus
      // to the print button.
      m_rowCount = numExceptions;

      // m_cal is reused by inputsValid for each ambiguity check. m_timeFormatter formats exception
      // times in the form manager's time zone.
      m_cal = m_formManager.getCalendar();
      m_timeFormatter = getLocalizer().getTimeInputFormatter(m_formManager.getTimeZone(), false);
    }

    /**
     * For each exception in order, returns the distinct activity names of the events that overlap
     * it, joined with ';', or null when none overlap. Both lists are walked once in step, which
     * relies on events and exceptions being in ascending time order. The join order follows
     * HashSet iteration and is not fixed.
     */
    private ArrayList getFullEventArray(ArrayList events)
    {
      int numExceptions = m_listExceptions.size();
      ArrayList listEvents = new ArrayList(numExceptions);
      RTAAException nextException;
      SimpleEvent nextSimpleEvent;
      int nextEventIndex = 0;
      // Get the first simple event, or null if the list is empty
      nextSimpleEvent = (nextEventIndex >= events.size()? null : (SimpleEvent) events.get(nextEventIndex));
      HashSet set;
      StringBuffer sb;
      boolean notFirstTime;
      String name;
      Iterator nameIter;
      for (int i=0; i<numExceptions; i++)
      {
        // Get the next exception

        nextException = (RTAAException) m_listExceptions.get(i);
        // Skip the events that end at or before the start of the exception
        while (nextSimpleEvent != null && !nextSimpleEvent.getEndTime().after(nextException.getStartTime()))
        {
          // Next event
          nextSimpleEvent = (++nextEventIndex >= events.size()? null : (SimpleEvent) events.get(nextEventIndex));
        }
        // We now know that the next event ends after the start of the current exception

        set = new HashSet();
        // Collects every consecutive overlapping event. Repeats of the same activity collapse into
        // one name through the set.
        while (nextSimpleEvent != null && AdherenceUtils.dateRangesOverlap(nextException.getStartTime(), nextException.getEndTime(), nextSimpleEvent.getStartTime(), nextSimpleEvent.getEndTime()))
        {
          set.add(getActivityName(nextSimpleEvent.getActivityID()));

          nextSimpleEvent = (++nextEventIndex >= events.size()? null : (SimpleEvent) events.get(nextEventIndex));
        }
        // We now know that the next event does NOT overlap the current exception

        if (set.size() == 0)
        {
          // No events
          listEvents.add(null);
        }
        else
        {
          // Step back so the last overlapping event is also checked against the next exception
          --nextEventIndex;
          // Example: one event from 8:00 to 9:00 and exceptions from 8:30 to 8:40 and from 8:50 to
          // 8:55. The first exception collects the event and moves the index past the end.
          // Stepping back to 0 makes the event current again, so the second exception lists it
          // too.
          nextSimpleEvent = (nextEventIndex < events.size()? (SimpleEvent) events.get(nextEventIndex) : null);

          // Create a string from all the event names
          sb = new StringBuffer();
          notFirstTime = false;
          nameIter = set.iterator();
          while (nameIter.hasNext())
          {
            name = (String) nameIter.next();
            if (notFirstTime)
              sb.append(';');
            else
              notFirstTime = true;
            sb.append(name);
          }
          listEvents.add(sb.toString());
        }
      }
      return listEvents;
    }
    
    /**
     * Checks each row. A start and end must both be set or both be empty, and when set the start
     * must be strictly before the end. The first failing row shows a localized error and returns
     * false. Ambiguity messages from TimeUtil for the zone's clock changes are only shown and do
     * not fail validation.
     */
    public boolean inputsValid()
    {
      for (int i=0; i < m_rowCount; i++)
      {
        Date nextAuthStart = (Date) m_listAuthorizationStarts.get(i);
        Date nextAuthEnd = (Date) m_listAuthorizationEnds.get(i);
        if (nextAuthStart != null && nextAuthEnd != null)
        {
          StringBuffer sb1 = new StringBuffer();
          m_cal.setTime(nextAuthStart);
          boolean ambiguous = TimeUtil.isAmbiguous(m_cal, m_formManager.getTimeZone(), getLocalizer(), sb1);
          if (ambiguous)
            m_formManager.showError(sb1.toString());

          StringBuffer sb2 = new StringBuffer();
          m_cal.setTime(nextAuthEnd);
          ambiguous = TimeUtil.isAmbiguous(m_cal, m_formManager.getTimeZone(), getLocalizer(), sb2);
          if (sb2.length() > 0)
            m_formManager.showError(sb2.toString());

          // Example: a start and end of 10:00 and 10:00 fail, because before is false for equal
          // times.
          if (nextAuthStart.before(nextAuthEnd) == false)
          {
            m_formManager.showError(getLocalizer().i18n(m_bundle,"AUTHORIZE_TIME_RANGE_ERROR"));
            return false;
          }
        }
        else if (nextAuthStart != null || nextAuthEnd != null)
        {
          // One or the other is null, but not both!
          m_formManager.showError(getLocalizer().i18n(m_bundle,"AUTHORIZE_NEEDS_START_END_TIME"));
          return false;
        }
      }
      return true;
    }

    /**
     * Turns the row values into the dialog's outputs. An approved exception whose start was
     * cleared is unauthorized in full. If its range was narrowed, the uncovered head and tail are
     * unauthorized: an exception from 9:00 to 10:00 kept as 9:15 to 9:50 gives 9:00 to 9:15 and
     * 9:50 to 10:00. An unapproved exception with a start set is authorized over the chosen range
     * and adds its comment.
     */
    public void getAuthorizationRanges()
    {
      m_timeRangesToAuthorize = new ArrayList();
      m_timeRangesToUnauthorize = new ArrayList();
      m_comments = new ArrayList();
      RTAAException nextException;
      Date nextStartAuthorization, nextEndAuthorization;
      int numExceptions = m_listExceptions.size();
      for (int i=0; i<numExceptions; i++)
      {
        nextException = (RTAAException) m_listExceptions.get(i);
        nextStartAuthorization = (Date) m_listAuthorizationStarts.get(i);
        nextEndAuthorization = (Date) m_listAuthorizationEnds.get(i);
        if (nextException.isApproved())
        {
          // inputsValid has already ensured that start and end are null together. A null start
          // therefore means the user cleared both, and a set start comes with a set end.
          if (nextStartAuthorization == null)
          {
            // Unauthorize entire range
            m_timeRangesToUnauthorize.add(new TimeRange(nextException.getStartTime(), nextException.getEndTime()));
          }
          else
          {
            // Unauthorize any of the range at the beginning that falls before the authorize start time
            if (nextStartAuthorization.after(nextException.getStartTime()))
            {
              // the authorize start is after the original exception
              m_timeRangesToUnauthorize.add(new TimeRange(nextException.getStartTime(), nextStartAuthorization));
            }
            // Unauthorize any of the range at the end that falls after the authorize end time
            if (nextEndAuthorization.before(nextException.getEndTime()))
              m_timeRangesToUnauthorize.add(new TimeRange(nextEndAuthorization, nextException.getEndTime()));
          }
        }
        else if (nextStartAuthorization != null)
        {
          // Authorize the range
          m_timeRangesToAuthorize.add(new TimeRange(nextStartAuthorization, nextEndAuthorization));
          // Added right after its range, so m_comments stays index-aligned with
          // m_timeRangesToAuthorize.
          m_comments.add(m_listApproveComment.get(i));
        }
      }
    }

    /**
     * Handles clicks and Enter or Space on a cell. The -1 that rowAtPoint, columnAtPoint and an
     * empty selection return is ignored. On the edit icon, the row's authorization is set to the
     * whole exception range and the row is redrawn. Every other column is ignored.
     */
    public void handleMouseClick(int rowIndex, int columnIndex)
    {
      // No row selected
      if ((rowIndex < 0) || (columnIndex < 0)) return;

      if (columnIndex == ExceptionDetailsDialog.COL_EDIT_ICON)
      {
        RTAAException rowException = (RTAAException) m_listExceptions.get(rowIndex);
        // User clicked on the icon in the edit column, so fill in the whole exception range as the authorization
        m_listAuthorizationStarts.set(rowIndex, rowException.getStartTime());
        m_listAuthorizationEnds.set(rowIndex, rowException.getEndTime());
        fireTableRowsUpdated(rowIndex, rowIndex);
      }
    }

    /**
     * Column 4, the edit icon, has an empty header. Indexes beyond the eight known columns fall
     * back to the base class.
     */
    public String getColumnName(int column)
    {
      switch (column)
      {
      case COL_SCHEDULED:
        return getLocalizer().i18n(m_bundle, "SCHEDULED");
      case COL_RECORDED:
        return getLocalizer().i18n(m_bundle, "RECORDED");
      case COL_EXCEPTION:
        return getLocalizer().i18n(m_bundle, "EXCEPTION");
      case COL_APPROVE_BY:
        return getLocalizer().i18n(m_bundle, "AUTHORIZER");
      case COL_EDIT_ICON:
        return "";
      case COL_STARTTIME:
        return getLocalizer().i18n(m_bundle, "AUTHORIZED_START");
      case COL_ENDTIME:
        return getLocalizer().i18n(m_bundle, "AUTHORIZED_END");
      case COL_COMMENT:
        return getLocalizer().i18n(m_bundle, "AUTHORIZATION_ADD_COMMENT");
      default:
        return super.getColumnName(column);
      }
    }

    /**
     * Builds each cell's value on demand from the parallel lists. Scheduled and recorded cells are
     * null when no event overlaps the exception, and the authorizer cell shows "--" until the
     * exception is approved.
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
      RTAAException rowException = (RTAAException) m_listExceptions.get(rowIndex);
      switch (columnIndex)
      {
      case COL_SCHEDULED: // "Scheduled Time/Activity
        return m_listScheduledEvents.get(rowIndex);

      case COL_RECORDED: // "Recorded Time"
        return m_listActualEvents.get(rowIndex);

      case COL_EXCEPTION: // "Exception Time"
        {
          // The color marks approved against unapproved exceptions. The accessible text prefixes
          // the time range with the localized authorized or unauthorized word, so screen readers
          // get the state the color shows.
          Color colorException = (rowException.isApproved()? AdherenceColors.COLOR_APPROVED_EXCEPTION : AdherenceColors.COLOR_UNAPPROVED_EXCEPTION);

          String sExceptionString = m_timeFormatter.format(rowException.getStartTime()) + "-" + m_timeFormatter.format(rowException.getEndTime());

          String sAuthorized = getLocalizer().i18n(m_bundle, "AUTHORIZED");
          String sUnauthorized = getLocalizer().i18n(m_bundle, "UNAUTHORIZED");
          String sAccessibleString = (rowException.isApproved()? sAuthorized : sUnauthorized) + sExceptionString;

          return new ColorStringData(colorException, sExceptionString, sAccessibleString);
        }

      case COL_APPROVE_BY: // "Authorized By"
        return m_listApproveBy.get(rowIndex);

      case COL_EDIT_ICON: // "Exception Authorization Edit Icon"
        {
          // A fresh icon object is built on each call. Its tooltip names the full exception range
          // that a click copies into the time columns.
          ClickableIconData data = new ClickableIconData(this, 8, true, true);
          data.setTooltip(getLocalizer().i18n(m_bundle, "CLICK_TO_AUTHORIZE") + " " + m_timeFormatter.format(rowException.getStartTime()) + "-" + m_timeFormatter.format(rowException.getEndTime()));
          return data;
        }

      case COL_STARTTIME: // "Authorization Start Time"
        {
          Date authStart = (Date) m_listAuthorizationStarts.get(rowIndex);
          return getTimePickerData(authStart, rowException, true);
        }

      case COL_ENDTIME: // "Authorization End Time"
        {
          Date authEnd = (Date) m_listAuthorizationEnds.get(rowIndex);
          return getTimePickerData(authEnd, rowException, false);
        }

      case COL_COMMENT: // "Comment"
        {
          // Shows the stored comment of an approved row, or the user's edit for an unapproved one.
          return (String) m_listApproveComment.get(rowIndex);
        }

      default:
        return null;
      }
    }

    /**
     * Sets the picker's bounds. The lower limit is the exception start cut down to the whole
     * minute, so the minute in which the exception starts can be picked; for example 9:00:37
     * becomes 9:00:00. The upper limit is the exact exception end. The date itself may be null,
     * which means no authorization is set.
     */
    private Object getTimePickerData(Date timePickerDate, RTAAException rowException, boolean start)
    {
      // zero out seconds and milliseconds
      Calendar curStart = Calendar.getInstance();
      curStart.setTime(rowException.getStartTime());
      curStart.set(Calendar.SECOND, 0);
      curStart.set(Calendar.MILLISECOND, 0);
      return new TimePickerData(timePickerDate, curStart.getTime(), rowException.getEndTime());
    }

    /**
     * JTable's entry point for edits, so values typed into the time columns go through the picker
     * validator.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
      setValueAt(aValue, rowIndex, columnIndex, false);
    }

    /**
     * Time cells coming from the editor are validated first. A null value is replaced with the
     * picker's current value. A value the validator rejects clears the text field and is stored as
     * null, which removes that side of the authorization. Passing true for bCalledManually
     * bypasses this check.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex, boolean bCalledManually)
    {
      if (!bCalledManually && (columnIndex == COL_STARTTIME || columnIndex == COL_ENDTIME))
      {
        AdherenceTimePickerCellRenderer renderer = (AdherenceTimePickerCellRenderer)m_editors[rowIndex][columnIndex];
        if (aValue == null)
          aValue = ((TimePickerFE)renderer.getComponent()).getValue();
        if (aValue != null)
        {
          DateTimeValidator validator = (DateTimeValidator)((TimePickerFE)renderer.getComponent()).getValidator();
          if (!validator.validate(aValue, false))
          {
            ((TimePickerFE)renderer.getComponent()).getTextField().setText("");
            validator.validate(aValue, true);
            aValue = null;
          }
        }
      }

      switch (columnIndex)
      {
      case COL_STARTTIME:

        if (aValue != null)
        {
          // zero out milliseconds
          Calendar cal = Calendar.getInstance();
          cal.setTime((Date) aValue);
          cal.set(Calendar.MILLISECOND, 0);

          // Check to see if user is trying to set the authorization time to the actual exception time
          Calendar curStart = Calendar.getInstance();
          RTAAException exception = (RTAAException)m_listExceptions.get(rowIndex);
          curStart.setTime(exception.getStartTime());
          curStart.set(Calendar.MILLISECOND, 0);

          // Only hour and minute are compared. Picking the exception's start minute stores the
          // exact exception start: an exception starting at 9:00:37 picked as 9:00 stores 9:00:37.
          if (cal.get(Calendar.HOUR_OF_DAY) == curStart.get(Calendar.HOUR_OF_DAY) &&
              cal.get(Calendar.MINUTE) == curStart.get(Calendar.MINUTE))
          {
            // The user set the same hour and minute as the exception, so use the exact exception time
            m_listAuthorizationStarts.set(rowIndex, exception.getStartTime());
          }
          else
          {
            m_listAuthorizationStarts.set(rowIndex, aValue);
          }
        }
        else
        {
          // A null start clears that side; inputsValid then requires the end to be cleared too.
          m_listAuthorizationStarts.set(rowIndex, aValue);
        }
        break;

      case COL_ENDTIME:

        if (aValue != null)
        {
          // zero out milliseconds
          Calendar cal = Calendar.getInstance();
          cal.setTime((Date) aValue);
          cal.set(Calendar.MILLISECOND, 0);

          // Check to see if user is trying to set the authorization time to the actual exception time
          Calendar curEnd = Calendar.getInstance();
          RTAAException exception = (RTAAException)m_listExceptions.get(rowIndex);
          curEnd.setTime(exception.getEndTime());
          curEnd.set(Calendar.MILLISECOND, 0);

          // Example: an exception ending at 10:00:37 picked as 10:00 stores 10:00:37. An approved
          // exception kept whole therefore gets no 37-second tail unauthorized in
          // getAuthorizationRanges.
          if (cal.get(Calendar.HOUR_OF_DAY) == curEnd.get(Calendar.HOUR_OF_DAY) &&
              cal.get(Calendar.MINUTE) == curEnd.get(Calendar.MINUTE))
          {
            // The user set the same hour and minute as the exception, so use the exact exception time
            m_listAuthorizationEnds.set(rowIndex, exception.getEndTime());
          }
          else
          {
            m_listAuthorizationEnds.set(rowIndex, aValue);
          }
        }
        else
        {
          m_listAuthorizationEnds.set(rowIndex, aValue);
        }
        break;

      case COL_COMMENT:
        // Stores the text area's text for the row; for approved rows that text area is read-only,
        // so the original comment stays.
        m_listApproveComment.set(rowIndex, aValue);
        break;
      }
    }

    /**
     * The time and comment columns report editable for every row, approved ones included. The
     * comment text of approved rows stays unchanged because their text area is not editable.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
      switch (columnIndex)
      {
        case COL_STARTTIME:
        case COL_ENDTIME:
        case COL_COMMENT:
          return true; // COL_EDIT_ICON is NOT editable
        default:
          return false;
      }
    }

    /**
     * Tells the table to use TimePickerData for the time columns and String for the comment
     * column. Every other column uses the base class's choice.
     */
    public Class getColumnClass(int columnIndex)
    {
      switch (columnIndex)
      {
        case COL_STARTTIME:
        case COL_ENDTIME:
          return TimePickerData.class;
        case COL_COMMENT:
          return String.class;
        default:
          return super.getColumnClass(columnIndex);
      }
    }
  }
  
  /**
   * Crosstab for the exception table. It allows single-cell selection, starts editing as soon as a
   * cell is selected, and its listeners route clicks through the model and move Tab across rows.
   */
  private class ExceptionDetailsCrosstab extends Crosstab
  {
    /**
     * Lower size bounds in pixels, applied by getMinimumSize.
     */
    private int  MIN_HEIGHT      = 300;
    private int  MIN_WIDTH      = 1000;

  public ExceptionDetailsCrosstab(FormManager mgr, ExceptionDetailsTableModel model, TableCellRenderer renderer, TableCellEditor editor, boolean isPopup)
    {
      super(mgr, model, renderer, editor, isPopup);
      Table table = getContentTable();
      table.setFocusable(true);
      table.setFocusTraversalKeysEnabled(true);
      table.setRowSelectionAllowed(false);
      table.setColumnSelectionAllowed(false);
      table.setCellSelectionEnabled(true);
      table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      table.setSelectionBackground(UIManager.getColor("RowHeader.selectionBackground"));
      table.setOpaque(true);
      // With edit-on-selection, moving the selection onto a time or comment cell opens its editor
      // at once.
      table.setEditCellOnChangeSelection(true);
      table.setTabToEditableComponentsOnly(false);
      setupListeners();
      
      TableColumnModel tcm = getTableColumnModel();
      tcm.getColumn(COL_SCHEDULED).setPreferredWidth(170);
      tcm.getColumn(COL_RECORDED).setPreferredWidth(170);
      tcm.getColumn(COL_EXCEPTION).setPreferredWidth(140);
      tcm.getColumn(COL_APPROVE_BY).setPreferredWidth(150);
      // Columns 4 to 7 exist only when the model reports eight columns, so their widths are set
      // only with the privilege. Asking the column model for a missing index would be out of
      // range.
      if (m_cache.hasPrivToAuthorize(m_employeeID))
      {
        tcm.getColumn(COL_EDIT_ICON).setPreferredWidth(20);
        tcm.getColumn(COL_STARTTIME).setPreferredWidth(140);
        tcm.getColumn(COL_ENDTIME).setPreferredWidth(140);
        tcm.getColumn(COL_COMMENT).setPreferredWidth(140);
      }
    }

    /**
     * Raises each dimension independently: 800 by 500 becomes 1000 by 500.
     */
    public Dimension getMinimumSize()
    {
      Dimension d = super.getMinimumSize();
      if (d.height < MIN_HEIGHT)
      {
        d.height = MIN_HEIGHT;
      }
      
      if (d.width < MIN_WIDTH)
      {
        d.width = MIN_WIDTH;
      }
      
      return d;
    }
    
    /**
     * Registers three listeners on the content table: hover for editing and cursor, click for the
     * edit icon, and keys for Enter, Space and Tab.
     */
    protected void setupListeners()
    {
      m_table.addMouseMotionListener(new MouseMotionAdapter()
      {
        // Hovering an editable column starts editing at once and hides the highlight. Other
        // columns restore the highlight, and a hand cursor appears only over the edit icon.
        public void mouseMoved(MouseEvent e)
        {
          Point p = e.getPoint();
          int column = m_table.columnAtPoint(p);
          int row = m_table.rowAtPoint(p);
          if (column != -1 && row != -1)
          {
            Object value = m_table.getValueAt(row, column);
            if (column != COL_STARTTIME && column != COL_ENDTIME && column != COL_COMMENT) // Can't just check to see if value is a TimePickerData since even if authorized time is turned off
                                                                                           // we still want to give it focus to make it easier to turn on.
            {
              m_table.setSelectionBackground(UIManager.getColor("RowHeader.selectionBackground"));

              if (value instanceof ClickableIconData)
                m_table.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
              else
                m_table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
            else
            {
              // Editable cell under the mouse: start editing it and hide the selection highlight.
              m_table.editCellAt(row, column);
              m_table.setSelectionBackground(m_exceptionTable.m_table.getBackground());
            }
          }
        }
      });

      m_table.addMouseListener(new MouseAdapter()
      {
        // A click outside any row or column gives -1, which handleMouseClick ignores.
        public void mouseClicked(MouseEvent e)
        {
          int rowIndex = m_table.rowAtPoint(e.getPoint());
          int columnIndex = m_table.columnAtPoint(e.getPoint());
          m_exceptionTableModel.handleMouseClick(rowIndex, columnIndex);
        }
      });

      m_table.addKeyListener(new KeyListener()
      {
        public void keyPressed(KeyEvent e)
        {
          if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE)
          {
            // hit enter or space bar on an icon column should do the same thing as mouse click
            int rowIndex = m_table.getSelectedRow();
            int columnIndex = m_table.getSelectedColumn();
            m_exceptionTableModel.handleMouseClick(rowIndex, columnIndex);
          }
          else if (e.getKeyCode() == KeyEvent.VK_TAB)
          {
            // Tab on the last visible column wraps to column 0 of the next row. On the last row it
            // resets the selection to the first cell and moves focus to the print button after the
            // current event. Tab in any other column is left to the table's default handling.
            int rowIndex = m_table.getSelectedRow();
            int columnIndex = m_table.getSelectedColumn();
            int lastRowIndex = m_exceptionTableModel.getRowCount() - 1;
            int lastColIndex = m_exceptionTableModel.getColumnCount() - 1;

            if (columnIndex == lastColIndex)
            {
              // If at the end of the column, tab to the next row
              if (rowIndex < lastRowIndex)
              {
                m_table.changeSelection(rowIndex+1, 0, false, false);
              }
              else
              {
                // move the focus on to the print button
                m_exceptionTable.m_table.setSelectionBackground(m_exceptionTable.m_table.getBackground());
                m_table.changeSelection(0, 0, false, false);
                SwingUtilities.invokeLater(new Runnable()
                {
                  public void run()
                  {
                    getUtilityPane().getPrintButton().requestFocus();
                  }
                });
              }
              // Consumed so the table does not also advance the selection on its own.
              e.consume();
            }
          }
          if (e.getKeyCode() == KeyEvent.VK_ENTER)
          {
            // Don't let anything else process the enter key
            e.consume();
          }
        }
        public void keyReleased(KeyEvent e) {}
        public void keyTyped(KeyEvent e) {}
      });
    }
  }
  
  // Text area with a size limit that moves to the next row on tab
  public class MyScrollableTextArea extends JTextArea implements Scrollable, KeyListener
  {
    /**
     * A negative maxLength installs no document filter. Only this constructor registers the Tab
     * handler; the one without arguments does not.
     */
    public MyScrollableTextArea(int maxLength)
    {
      if (maxLength >= 0)
      {
        AbstractDocument doc = (AbstractDocument) getDocument();
        doc.setDocumentFilter(new FixedSizeFilter(maxLength));
      }
      addKeyListener(this);
    }
    public MyScrollableTextArea()
    {
      super();
    }

    /**
     * The visible height inside a scroll pane is fixed at 50 pixels. Tracking the viewport width
     * makes wrapped lines follow the column width.
     */
    public Dimension getPreferredScrollableViewportSize()
    {
      return new Dimension(getPreferredSize().width, 50);
    }
    public boolean getScrollableTracksViewportWidth() { return true; }
    /**
     * Tab ends editing of the selected cell first, so the text reaches the model through the
     * editor. Focus then moves to column 0 of the next row or, on the last row, to the print
     * button, as in the crosstab's own Tab handling.
     */
    public void keyPressed(KeyEvent e)
    {
      if (e.getKeyCode() == KeyEvent.VK_TAB)
      {
        JTable table = m_exceptionTable.getContentTable();
        int rowIndex = table.getSelectedRow();
        int columnIndex = table.getSelectedColumn();
        CellEditor editor = m_exceptionTableModel.getCellEditor(rowIndex, columnIndex);
        if (editor != null)
          editor.stopCellEditing();
        int lastRowIndex = m_exceptionTableModel.getRowCount() - 1;

        if (rowIndex < lastRowIndex)
        {
          table.changeSelection(rowIndex+1, 0, false, false);
        }
        else
        {
          // move the focus on to the print button
          table.setSelectionBackground(table.getBackground());
          table.changeSelection(0, 0, false, false);
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              getUtilityPane().getPrintButton().requestFocus();
            }
          });
        }
        e.consume();
      }
    }
    public void keyReleased(KeyEvent e) { }
    public void keyTyped(KeyEvent e) { }
  }

  /**
   * Serves one comment cell as both renderer and editor around the same text area inside a scroll
   * pane, so long comments can be scrolled in place. getCellEditorValue returns the text area's
   * current text, which the table stores through setValueAt.
   */
  public class TextAreaCellEditorRenderer extends AbstractCellEditor implements TableCellEditor, TableCellRenderer
  {
    private MyScrollableTextArea m_textArea;
    private JScrollPane m_scrollPane;
    /**
     * The text most recently shown, refreshed on every render or edit call.
     */
    private String latestValue = "";
    public TextAreaCellEditorRenderer(int maxLength, boolean isEditable)
    {
      m_textArea = new MyScrollableTextArea(maxLength);
      m_textArea.setMargin(new Insets(2, 5, 2, 5));
      m_textArea.setLineWrap(true);
      m_textArea.setWrapStyleWord(true);
      m_textArea.setOpaque(true);
      m_textArea.setEditable(isEditable);

      // A read-only text area takes no focus. The scroll pane stays focusable so keyboard users
      // can still reach the cell, and its key listener handles Tab there.
      m_textArea.setFocusable(isEditable);
      m_textArea.setFocusTraversalKeysEnabled(isEditable);
      
      m_scrollPane = new JScrollPane(m_textArea);
      m_scrollPane.setFocusable(true);
      m_scrollPane.setFocusTraversalKeysEnabled(true);
      
      m_scrollPane.addKeyListener(new KeyAdapter()
      {
        public void keyPressed(KeyEvent e)
        {
          // Same row advance as the text area's Tab, without stopping an editor, since nothing can
          // be typed in a read-only cell.
          if (e.getKeyCode() == KeyEvent.VK_TAB)
          {
            JTable table = m_exceptionTable.getContentTable();
            int rowIndex = table.getSelectedRow();
            int lastRowIndex = m_exceptionTableModel.getRowCount() - 1;

            if (rowIndex < lastRowIndex)
            {
              table.changeSelection(rowIndex+1, 0, false, false);
            }
            else
            {
              // move the focus on to the print button
              table.setSelectionBackground(table.getBackground());
              table.changeSelection(0, 0, false, false);
              SwingUtilities.invokeLater(new Runnable()
              {
                public void run()
                {
                  getUtilityPane().getPrintButton().requestFocus();
                }
              });
            }
            e.consume();
          }
        }
      });
    }

    /**
     * Uses the cell text as the accessible name, the accessible description and the tooltip.
     */
    public void addAccessibleText(JComponent c, String text)
    {
      c.getAccessibleContext().setAccessibleName(text);
      c.getAccessibleContext().setAccessibleDescription(text);
      c.setToolTipText(text);
    }
    
    public Object getCellEditorValue() { return m_textArea.getText(); }
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
      latestValue = (value != null? value.toString() : "");
      // Setting the text only when it differs avoids replacing the document content for an
      // unchanged value on repeated calls.
      if (!m_textArea.getText().equals(latestValue))
        m_textArea.setText(latestValue);

      addAccessibleText(m_textArea, latestValue);
      addAccessibleText(m_scrollPane, latestValue);
      if (m_textArea.isEditable())
        m_textArea.setBackground(Color.WHITE);
      else
      {
        // A read-only comment shows the selection color while in the editor, but the table
        // background when it is only rendered.
        m_textArea.setBackground(UIManager.getColor("RowHeader.selectionBackground"));
        m_scrollPane.setBorder(null);
      }
      
      // Causes the textArea to be redrawn again before a scroll
      m_textArea.revalidate();
      return m_scrollPane;
    }
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      latestValue = (value != null? value.toString() : "");
      if (!m_textArea.getText().equals(latestValue))
        m_textArea.setText(latestValue);

      addAccessibleText(m_textArea, latestValue);
      addAccessibleText(m_scrollPane, latestValue);
      if (m_textArea.isEditable())
        m_textArea.setBackground(Color.WHITE);
      else
      {
        m_textArea.setBackground(table.getBackground());
        m_scrollPane.setBorder(null);
      }

      m_textArea.revalidate();
      return m_scrollPane;
    }
  }
}
