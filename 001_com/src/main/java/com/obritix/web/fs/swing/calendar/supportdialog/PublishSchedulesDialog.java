/*
 * A modal dialog drives three schedule actions on the calendar cache: publish, unpublish and
 * revert to published. Each static entry point builds a dialog of its type, shows it, and after OK
 * turns the chosen period type, dates and minute offsets into a start and end through
 * resolvePeriodStartEnd plus an end adjustment. It then asks the cache for the IDs returned by
 * getScheduleUnPublishedWorkResourceIDs and, if any, shows a warning dialog that lets the user go
 * on with the other employees. PublishFormGroupModel is the bridge between the form widgets and
 * the dialog's fields, writing edits into them and reading them back by field name. Publishing
 * sends employees in chunks of ten through a SwingWorker with a progress monitor and abort, retry
 * or ignore handling, while unpublish and revert make one cache call each.
 */
package com.obritix.web.fs.swing.calendar.supportdialog;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.web.bbm.effectivity.EffectivityUtils;
import com.obritix.web.bbm.swing.people.EmployeeFormListPickData;
import com.obritix.web.bbm.swing.people.EmployeeFormSingleListPickModel;
import com.obritix.web.core.swing.SwingWorker;
import com.obritix.web.core.swing.form.FormGroup;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.core.swing.form.combo.IntegerComboItem;
import com.obritix.web.core.swing.util.DateValidator;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.dialog.BaseDialog;
import com.fenlevo.web.uif.pagecomponent.SortableData;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;

/**
 * Instances come only from the three static methods below, because the constructor is private and
 * each method needs a dialog built for its own action type.
 */
public class PublishSchedulesDialog extends BaseDialog {
	//Widget Field Names
	private static final String FIELD_RADIO_PERIOD_CURRENTDAY 	= "current day";
	/**
	 * These strings name the widgets in initComponentsForPage and are also the keys
	 * PublishFormGroupModel dispatches on, so renaming one means changing both places.
	 */
	private static final String FIELD_RADIO_PERIOD_CURRENTWEEK 	= "current week";
	private static final String FIELD_RADIO_PERIOD_CURRENTSP 			= "current sp";
	private static final String FIELD_RADIO_PERIOD_PERIOD 			= "period";
	private static final String FIELD_CHECK_TIMEOFFONLY 			= "publish time off only";
	
	private static final String FIELD_WHICH_EMPLOYEES 		= "which employee list to display";
	private static final String FIELD_SELECTIONLIST_EMPLOYEES 		= "list employees";
	private static final String FIELD_DATE_START 							= "start date";
	private static final String FIELD_DATE_END 								= "end date";
	private static final String FIELD_STARTTIME 							= "start time";
	private static final String FIELD_ENDTIME 							= "end time";

	
	/**
	 * The action type picks the dialog title, the selection column title, the radio labels and
	 * whether the time-off-only checkbox is added.
	 */
	private static final int TYPE_PUBLISH = 0;
	private static final int TYPE_UNPUBLISH = 1;
	private static final int TYPE_REVERTTOPUBLISHED = 2;
	/**
	 * Set once in the constructor, before initializeDialog, so setTitle and the init methods can
	 * already read it.
	 */
	private int m_publishType;
	
	/**
	 * Index into cache.getDatePairsForCampaign(); resolvePeriodStartEnd reads it only for the
	 * current day and current week choices.
	 */
	private int m_dayIndex = 0; //Used for TYPE_CURRENTDAY and TYPE_CURRENTWEEK
	private boolean m_isTimeOffOnly = false;
	
 // Form Data
	private CalendarViewCache m_cache;
	/**
	 * Start of the range, set to midnight of the viewing start in initMemberVariables, then
	 * overwritten by the start date picker or by resolvePeriodStartEnd.
	 */
	private Date m_startDate;
	/**
	 * End of the range in the form shown to the user; before the cache is called it is converted
	 * to backend form for week and period, or moved one minute later for the current scheduling
	 * period.
	 */
	private Date m_uiEndDate;
	/**
	 * Minute offsets chosen in the time lists, from 0 to 1425 in steps of 15;
	 * resolvePeriodStartEnd adds them to the dates only when they are above zero.
	 */
	private int m_startTime;
	private int m_endTime;
	
	private static final int LISTMODE_VIEWINGEMPLOYEES = 0;
	private static final int LISTMODE_SELECTIONPANEEMPLOYEES = 1;
	
	/**
	 * The chosen list mode item; it starts as the first entry (viewing employees) and
	 * setupEmployeesList treats null the same way.
	 */
	private IntegerComboItem m_employeeListMode;
	private IntegerComboItem[] m_employeeListModeList = null;
	private EmployeeFormSingleListPickModel m_employeeListPickModel;

 // Form Groups
	private FormGroup m_groupMain;
	private FormGroup m_groupPeriod;
	private ArrayList<FormGroup> m_listFormGroups = new ArrayList<FormGroup>();

 // Period radio types
	private static final int TYPE_CURRENTDAY = 1;
	private static final int TYPE_CURRENTWEEK = 2;
	private static final int TYPE_CURRENTSP = 3;
	private static final int TYPE_PERIOD = 4;
	/**
	 * Static, so every dialog shares it: setTitle stores the localized title here and the static
	 * entry points pass it on to the warning dialog.
	 */
	private static String currentTitle = "";
  
	
	private int m_periodType = TYPE_CURRENTSP;
	/**
	 * Assigned only in publishSchedule after the warning filter, so it is still null while the
	 * dialog is open and setupEmployeesList passes that value to the cache.
	 */
	private Collection<ID> m_selectedEmpIDs = null;
	
	/**
	 * Localized texts filled in the constructor; m_publishExMessage heads the abort, retry or
	 * ignore question when a publish chunk fails.
	 */
	private String m_publishExMessage = null;
	private String m_pubWarnMessage = null;
	private String m_unPubWarnMessage = null;
	private String m_revertPubWarnMessage = null;
	/**
	 * Static and shared: publishSchedule resets it on each run, the worker adds every chunk that
	 * succeeds, and finished reports its size.
	 */
	static Collection<ID> finishedEmpIDs = null;
	
  /**
   * Constructor for PublishSchedulesDialog (used to publish,
   * unpublish and revert to published schedules).
   */
  private PublishSchedulesDialog(FormManager formManager, CalendarViewCache cache, int publishType, int dayIndex) {
    super(formManager);
    m_publishType = publishType;
    m_cache = cache;
    m_dayIndex = dayIndex;
    // The localized messages are loaded after initializeDialog, and each null check keeps any
    // value that is already set by then.
    initializeDialog();
    if (m_publishExMessage == null)
      m_publishExMessage = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_PUB_ERRORMESSAGE");
    if (m_pubWarnMessage == null)
      m_pubWarnMessage = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_PUB_WARNMESSAGE");
    if (m_unPubWarnMessage == null)
      m_unPubWarnMessage = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_UNPUB_WARNMESSAGE");
    if (m_revertPubWarnMessage == null)
      m_revertPubWarnMessage = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_REVERTPUB_WARNMESSAGE");

  }

  /**
   * The localized detail text gets the start and end as arguments; the three entry points pass the
   * adjusted end, not m_uiEndDate.
   */
  public String getDetailMessage(Date start, Date end) {
	  return m_formManager.getLocalizer().i18n(m_fsBundle, "FS_PUB_WARNDETAILMESSAGE", start, end);

  }
    
  /**
   * For current day it uses the day pair at m_dayIndex; for current week it uses the week that
   * holds that day's start; for the current scheduling period and any other value it uses the
   * cache's viewing range; for a custom period it keeps the dates already typed. The minute
   * offsets are then added on top, e.g. a start at midnight with m_startTime 480 becomes 08:00.
   */
  private void resolvePeriodStartEnd() {
		Pair<Date, Date> todayDatePair = null;
  	switch (m_periodType) {
  						case TYPE_CURRENTDAY:
  							todayDatePair = m_cache.getDatePairsForCampaign().get(m_dayIndex);
  							m_startDate = todayDatePair.getFirst();
  							m_uiEndDate = todayDatePair.getSecond();
  							break;
  							
  						case TYPE_CURRENTWEEK:
    					    {
		  						todayDatePair = m_cache.getDatePairsForCampaign().get(m_dayIndex);
		  						
		  						Date startDate = todayDatePair.getFirst();
		  						Pair<Date, Date> weekPair = m_cache.getWeekPairForCampaign(startDate);
		  						m_startDate = weekPair.getFirst();
		  						// The cache's week end is converted to the user's form here so it
		  						// matches the date pickers; getEndDateAdjusted turns it back for
		  						// the same period types.
		  						m_uiEndDate = EffectivityUtils.convertPeriodEndFromBackendToUI(weekPair.getSecond(), m_cache.getCurrentTimeZone());
    					    }
  							break;
  							
  						case TYPE_CURRENTSP:
  							m_startDate = m_cache.getViewingStartDate();
  							m_uiEndDate = m_cache.getViewingEndDate();
  							break;
  							
  						case TYPE_PERIOD:
  							break;
  							
  						default:
  							m_startDate = m_cache.getViewingStartDate();
  							m_uiEndDate = m_cache.getViewingEndDate();
  							break;
  	}
		Calendar calendar = Calendar.getInstance(m_formManager.getTimeZone());

		// Zero means keep the date as it is; setNewRadioType relies on this by zeroing both
		// offsets so the pickers show the bare period bounds.
		if (m_startTime > 0) {
			calendar.setTime(m_startDate);
			calendar.add(Calendar.MINUTE, m_startTime);
			m_startDate = calendar.getTime();
		}

		if (m_endTime > 0 ) {
			calendar.setTime(m_uiEndDate);
			calendar.add(Calendar.MINUTE, m_endTime);
			m_uiEndDate = calendar.getTime();
		}

  }
  
  /**
   * Week and custom period ends go back to backend form, the current scheduling period end moves
   * one minute later (an end at 23:59 would become 00:00 of the next day), and the current day end
   * is left unchanged. unpublishSchedule and revertToPublishedSchedule repeat these same steps
   * inline, so the three must be changed together.
   */
  private static Date getEndDateAdjusted(FormManager formManager, PublishSchedulesDialog publishSchedulesDialog) {
		Date newEndDate = publishSchedulesDialog.m_uiEndDate;
		
		if ((publishSchedulesDialog.m_periodType == publishSchedulesDialog.TYPE_CURRENTWEEK) || (publishSchedulesDialog.m_periodType == publishSchedulesDialog.TYPE_PERIOD))
			newEndDate = EffectivityUtils.convertPeriodEndFromUIToBackend(publishSchedulesDialog.m_uiEndDate, formManager.getTimeZone());
		
		if (publishSchedulesDialog.m_periodType == publishSchedulesDialog.TYPE_CURRENTSP)
		{
			Calendar calendar = Calendar.getInstance(formManager.getTimeZone());
  		calendar.setTime(newEndDate);
  		calendar.add(Calendar.MINUTE, 1);
  		newEndDate = calendar.getTime();
		}

		return newEndDate;
  }
  
  /**
   * Shows the dialog, resolves the range, filters the selection through the warning dialog in org
   * mode or checks the base forecast otherwise, then publishes in chunks on a SwingWorker and
   * reports how many employees succeeded.
   */
  public static void publishSchedule(final FormManager formManager, 
  																final CalendarViewCache cache, 
  																int dayIndex) {
    //Get and validate input  		
  	
    final PublishSchedulesDialog publishSchedulesDialog = new PublishSchedulesDialog(formManager, cache, TYPE_PUBLISH, dayIndex);
    publishSchedulesDialog.setVisible(true);
    // Stops when the dialog was canceled or nobody was picked, before any date work or cache call.
    if (publishSchedulesDialog.m_wasCanceled 
        || publishSchedulesDialog.getWorkResourceIDs().size() <= 0) {
      return;
    }
  	
    // This must run before getEndDateAdjusted, which reads m_uiEndDate and m_periodType as set
    // here.
    publishSchedulesDialog.resolvePeriodStartEnd();
    
    final Date newEndDate = getEndDateAdjusted(formManager,publishSchedulesDialog);
    		
    final Collection<ID> selectedEmpIDs = publishSchedulesDialog.getWorkResourceIDs();
    		
  	// The warning step runs only in org mode; outside org mode setBaseForecast below is the only
  	// check before publishing.
  	if (cache.isInOrgMode()) 
    {
	    Collection<ID> workResourceIDs = cache.getScheduleUnPublishedWorkResourceIDs(
	                selectedEmpIDs, publishSchedulesDialog.m_startDate, newEndDate);
	    if (!workResourceIDs.isEmpty())
	    {
	      String message = publishSchedulesDialog.m_pubWarnMessage;
	      // When every selected employee is in the returned set, nobody would be left to publish,
	      // so the warning dialog is told it cannot continue.
	      boolean canContinue = (selectedEmpIDs.size() != workResourceIDs.size()); // else all emp selected, will be get canceled!
		    Collection<String> pubEmpNames = new ArrayList<String>(selectedEmpIDs.size());
		    Collection<String> unPubEmpNames = new ArrayList<String>(selectedEmpIDs.size());
		    ID empID = null;
		    // Sorts the selected names into two lists for the warning dialog: employees outside
		    // the returned set in one list and those inside it in the other.
		    for (Iterator<ID> iEmp = selectedEmpIDs.iterator(); iEmp.hasNext();) {
		    	empID = iEmp.next();
	        if (!workResourceIDs.contains(empID))
		        	pubEmpNames.add(cache.getEmployeeName(empID));
	        else
	        	unPubEmpNames.add(cache.getEmployeeName(empID));
		    }
	    	String detailMessage = publishSchedulesDialog.getDetailMessage(publishSchedulesDialog.m_startDate, newEndDate);
		    PublishScheduleWarningDialog warningDialog = 
		    	new PublishScheduleWarningDialog(formManager, currentTitle, message, detailMessage, pubEmpNames,
		                            unPubEmpNames, canContinue);
		    warningDialog.setVisible(true);
		    
		    if (warningDialog.isCanceled()) {
		      return;
		    }  	    
		    // This edits the list getWorkResourceIDs just built; later calls build a new list, so
		    // the count in finished still covers the whole selection.
		    selectedEmpIDs.removeAll(workResourceIDs); //removed all the unpublished ones
	    }
    }

    // Kept so setupEmployeesList can hand the filtered IDs to the cache.
    publishSchedulesDialog.m_selectedEmpIDs = selectedEmpIDs;
    
    if (!cache.isInOrgMode()) {
      ID spSID = cache.getSchedulingPeriod().getID();
      // A false result means the user declined or lacks the right to set the base forecast, and
      // nothing is published.
      if (!publishSchedulesDialog.setBaseForecast(spSID))
        return;
    }
    
    //Publish schedules
    // MUST chunk if too large!! 
    int chunkSize = 10;
    // With chunkSize 10, 23 IDs become chunks of 10, 10 and 3, and the progress monitor counts
    // chunks rather than employees.
    final Collection<Collection<ID>> chunks = chunkWorkResourceIDs(selectedEmpIDs, chunkSize);
    
    // Reset before the worker starts so the count from a previous run is not added in.
    finishedEmpIDs = new HashSet<ID>(selectedEmpIDs.size());
    final Date start = publishSchedulesDialog.m_startDate;
    final Date end = newEndDate;
    final boolean isTimeOffOnly = publishSchedulesDialog.m_isTimeOffOnly;
    // The monitor's maximum is the chunk count; each chunk that succeeds or is ignored moves it by
    // one.
    final ProgressMonitor monitor = new ProgressMonitor(publishSchedulesDialog,
            "publishing schedule, please wait...",
            "", 0, chunks.size());

    // construct does the chunked publishing and finished closes the monitor and reports the
    // result; worker.start() below starts it.
    SwingWorker worker = new SwingWorker() {
      @Override
      public Object construct() {
      	int progress = 0;
        Collection<ID> empIDs = null;
      	boolean isRetry = false;
      	boolean isSuccess = true;


      	Iterator<Collection<ID>> i = chunks.iterator();
      	// The loop keeps going while chunks remain or a retry is pending; on a retry empIDs is not
      	// refreshed, so the same chunk is sent again without moving the iterator.
      	while (i.hasNext() || isRetry) {
          if (!isRetry)
          	empIDs = i.next();
      		
      		isSuccess = cache.publishSchedules(empIDs, start, end, isTimeOffOnly);
          if (!isSuccess) {
          	// The question lists the name of every employee in the failed chunk, one per line,
          	// under the localized error text.
          	String message = publishSchedulesDialog.m_publishExMessage;
  	        for (Iterator<ID> iEmp = empIDs.iterator(); iEmp.hasNext();) {
  	        	message += "\n" + cache.getEmployeeName(iEmp.next());
  	        }
            // Abort closes the monitor and stops the loop; retry resends the same chunk; ignore
            // skips it without adding its IDs to finishedEmpIDs but still moves the progress on.
            // Any other answer loops with isRetry unchanged, so after a failed retry the chunk is
            // sent again, and otherwise the next chunk is tried without moving the progress.
            int option = cache.askAbortRetryIgnoreQuestion(message);
            // 0 = abort, 1 = retry, 2 = ignore
            switch (option) {
              case 0:
                monitor.close();
                return null;
              case 1:
              	isRetry = true;
              	continue;
              case 2:
              	isRetry = false;
              	monitor.setProgress(++progress);
              	continue;
              default:
              	continue;
            }
          }
          // Only chunks that succeed reach here, so ignored chunks never count as finished.
          finishedEmpIDs.addAll(empIDs);
        	isRetry = false; //reset back to false, for retry, should not redo the whole chunk when retry the EJB call.
	        monitor.setProgress(++progress);
      	}
        return null;
      }
      
      @Override
      public void finished() {
        monitor.close();
        // The cache is notified with the filtered selection, which still includes chunks that were
        // ignored.
        cache.notifyPublishComplete(selectedEmpIDs, start, end);
        // The total comes from a new getWorkResourceIDs call and so includes employees removed by
        // the warning step: with 12 picked, 2 removed and one chunk of 10 done, the numbers are 10
        // and 12.
        Object[] args = { finishedEmpIDs.size(), publishSchedulesDialog.getWorkResourceIDs().size() };

        String msg = MessageFormat.format(
                publishSchedulesDialog.m_formManager.getLocalizer().i18n(
                        publishSchedulesDialog.m_fsBundle, "FS_PUB_COMPLETE")
                , args);

        publishSchedulesDialog.m_formManager.showMessage(msg, "", JOptionPane.INFORMATION_MESSAGE, 40, 20);
      }
    };

    worker.start();
  }

	/**
	 * Returns true when the cache reports no queues without a base forecast, or after it sets
	 * them; returns false if the user does not answer yes or lacks the right for the period's
	 * campaign.
	 */
	protected boolean setBaseForecast(ID spSID) {
  	
  	Collection<ID> notSetQueues = m_cache.bkGetBaseForecastNotSetQueues(spSID);
  	if ((notSetQueues != null) && !notSetQueues.isEmpty()) {
  		String question = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_PUB_SETBASEFORECAST");
  		// Any answer other than JOptionPane.YES_OPTION, including closing the question, counts as
  		// a no.
  		int choice = m_formManager.askQuestion(question, 40, 20);
  		if (choice != JOptionPane.YES_OPTION)
  			return false;
  		
  		SchedulingPeriod sp = m_cache.getSchedulingPeriod(spSID);
  		
  		if (!m_cache.hasRightToSetBaseForecast(sp.getCampaignID())) {
  			String msg = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_PUB_SETBASEFORECAST_NOPRIVILEGE");
  			m_formManager.showMessage(msg, "", JOptionPane.WARNING_MESSAGE);
  			return false;
  		}
  		
  		//Do set the base forecast.
  		m_cache.bkSetBaseForecast(notSetQueues);
  	}
  	
  	return true;
	}

	/**
	 * Splits the IDs into lists of at most chunkSize in iteration order. When the input fits in
	 * one chunk, the input collection itself is the only chunk, so an empty input gives one empty
	 * chunk.
	 */
	private static Collection<Collection<ID>> chunkWorkResourceIDs(Collection<ID> empIDs, int chunkSize) {
		Collection<Collection<ID>> chunks = new ArrayList<Collection<ID>>();
		
    if (empIDs.size() <= chunkSize) {
    	chunks.add(empIDs);
    }
    else {
    
    	Collection<ID> oneChunk = new ArrayList<ID>(chunkSize);
    	int index = 0;
	    Iterator<ID> i = empIDs.iterator();
	    while (i.hasNext()) {
	      // A full chunk is stored only when one more ID arrives, so the last chunk, full or
	      // partial, is added after the loop.
	      if (index >= chunkSize) {
	      	chunks.add(oneChunk);
	      	index = 0; //reseting
	      	oneChunk = new ArrayList<ID>(chunkSize);
	      }
	      oneChunk.add(i.next());
	      index++;
	    }
	    
	    if (!oneChunk.isEmpty())
	    	chunks.add(oneChunk);
    }

    return chunks;
  }

  /**
   * Unlike publish, there is no check for an empty selection and no org mode test: the warning
   * runs whenever the cache returns any IDs, and the cache call runs straight away with no worker
   * or chunking.
   */
  public static void unpublishSchedule(FormManager formManager, 
  																		 CalendarViewCache cache,
  																		 int dayIndex) {
    //Get and validate input  		
  	
    PublishSchedulesDialog publishSchedulesDialog = new PublishSchedulesDialog(formManager, cache, TYPE_UNPUBLISH, dayIndex);
    publishSchedulesDialog.setVisible(true);
    if (publishSchedulesDialog.m_wasCanceled)
      return;
  	
    publishSchedulesDialog.resolvePeriodStartEnd();
    
		Date newEndDate = publishSchedulesDialog.m_uiEndDate;
		
		if ((publishSchedulesDialog.m_periodType == publishSchedulesDialog.TYPE_CURRENTWEEK) || (publishSchedulesDialog.m_periodType == publishSchedulesDialog.TYPE_PERIOD))
			newEndDate = EffectivityUtils.convertPeriodEndFromUIToBackend(publishSchedulesDialog.m_uiEndDate, formManager.getTimeZone());
		
		if (publishSchedulesDialog.m_periodType == publishSchedulesDialog.TYPE_CURRENTSP)
		{
			Calendar calendar = Calendar.getInstance(formManager.getTimeZone());
  		calendar.setTime(newEndDate);
  		calendar.add(Calendar.MINUTE, 1);
  		newEndDate = calendar.getTime();
		}
  		
    //Get employees
    Collection<ID> selectedEmpIDs = publishSchedulesDialog.getWorkResourceIDs();
    // The whole selection is unpublished unless the warning step replaces this with the employees
    // outside the returned set.
    Collection<ID> canBeUnPubedEmpIDs = selectedEmpIDs;
    
    Collection<ID> workResourceIDs = cache.getScheduleUnPublishedWorkResourceIDs(
                selectedEmpIDs, publishSchedulesDialog.m_startDate, newEndDate);
    // When the set is empty no warning is shown and canBeUnPubedEmpIDs still holds the full
    // selection.
    if (!workResourceIDs.isEmpty())
    {
      String message = publishSchedulesDialog.m_unPubWarnMessage;
      boolean canContinue = (selectedEmpIDs.size() != workResourceIDs.size()); // else all emp selected, will be get canceled!
	    canBeUnPubedEmpIDs = new ArrayList<ID>(selectedEmpIDs.size());
	    Collection<String> pubEmpNames = new ArrayList<String>(selectedEmpIDs.size());
	    Collection<String> unPubEmpNames = new ArrayList<String>(selectedEmpIDs.size());
	    ID empID = null;
	    for (Iterator<ID> iEmp = selectedEmpIDs.iterator(); iEmp.hasNext();) {
	    	empID = iEmp.next();
        if (!workResourceIDs.contains(empID))
        {
	        	pubEmpNames.add(cache.getEmployeeName(empID));
	        	canBeUnPubedEmpIDs.add(empID);
        }
        else
        	unPubEmpNames.add(cache.getEmployeeName(empID));
	    }
    	String detailMessage = publishSchedulesDialog.getDetailMessage(publishSchedulesDialog.m_startDate, newEndDate);
	    PublishScheduleWarningDialog warningDialog = 
	    	new PublishScheduleWarningDialog(formManager, currentTitle, message, detailMessage, pubEmpNames,
	                            unPubEmpNames, canContinue);
	    warningDialog.setVisible(true);
	    
	    if (warningDialog.isCanceled()) {
	      return;
	    }  	    
    }   
    
   //Unpublish employee schedules
   		cache.unpublishSchedules(canBeUnPubedEmpIDs, publishSchedulesDialog.m_startDate, newEndDate, false);
			// The count reported is the size of the list handed to the cache, not a result from
			// the cache.
			Object[] args = { new Integer(canBeUnPubedEmpIDs.size()) };

	    String msg = MessageFormat.format(
	                    publishSchedulesDialog.m_formManager.getLocalizer().i18n(
	                    		publishSchedulesDialog.m_fsBundle, "FS_UNPUB_COMPLETE")
	                    , args);

    publishSchedulesDialog.m_formManager.showMessage(msg, "", JOptionPane.INFORMATION_MESSAGE, 40, 20);
  }

  /**
   * Follows the same steps as unpublishSchedule, but returns silently with no message when
   * revertToPublishedSchedules reports failure.
   */
  public static void revertToPublishedSchedule(FormManager formManager, 
                                              CalendarViewCache cache,
                                              int dayIndex) {
    //Get & validate input
	    PublishSchedulesDialog publishSchedulesDialog = new PublishSchedulesDialog(formManager, cache, TYPE_REVERTTOPUBLISHED, dayIndex);
	    publishSchedulesDialog.setVisible(true);
    
	    if (publishSchedulesDialog.m_wasCanceled)
      return;
  	
    publishSchedulesDialog.resolvePeriodStartEnd();
    
		Date newEndDate = publishSchedulesDialog.m_uiEndDate;
		
		if ((publishSchedulesDialog.m_periodType == publishSchedulesDialog.TYPE_CURRENTWEEK) || (publishSchedulesDialog.m_periodType == publishSchedulesDialog.TYPE_PERIOD))
			newEndDate = EffectivityUtils.convertPeriodEndFromUIToBackend(publishSchedulesDialog.m_uiEndDate, formManager.getTimeZone());
		
		if (publishSchedulesDialog.m_periodType == publishSchedulesDialog.TYPE_CURRENTSP)
		{
			Calendar calendar = Calendar.getInstance(formManager.getTimeZone());
  		calendar.setTime(newEndDate);
  		calendar.add(Calendar.MINUTE, 1);
  		newEndDate = calendar.getTime();
		}
  		
    //Get employees
    Collection<ID> selectedEmpIDs = publishSchedulesDialog.getWorkResourceIDs();
    // Starts as the full selection and is replaced only when the warning step runs, so revert
    // covers everyone picked if the cache returns no IDs.
    Collection<ID> canBeUnRevertedEmpIDs = selectedEmpIDs;
    
    Collection<ID> workResourceIDs = cache.getScheduleUnPublishedWorkResourceIDs(
                selectedEmpIDs, publishSchedulesDialog.m_startDate, newEndDate);
    if (!workResourceIDs.isEmpty())
    {
      String message = publishSchedulesDialog.m_revertPubWarnMessage;
      boolean canContinue = (selectedEmpIDs.size() != workResourceIDs.size()); // else all emp selected, will be get canceled!
	    canBeUnRevertedEmpIDs = new ArrayList<ID>(selectedEmpIDs.size());
	    Collection<String> pubEmpNames = new ArrayList<String>(selectedEmpIDs.size());
	    Collection<String> unPubEmpNames = new ArrayList<String>(selectedEmpIDs.size());
	    ID empID = null;
	    for (Iterator<ID> iEmp = selectedEmpIDs.iterator(); iEmp.hasNext();) {
	    	empID = iEmp.next();
        if (!workResourceIDs.contains(empID))
        {
	        	pubEmpNames.add(cache.getEmployeeName(empID));
	        	canBeUnRevertedEmpIDs.add(empID);
        }
        else
        	unPubEmpNames.add(cache.getEmployeeName(empID));
	    }
    	String detailMessage = publishSchedulesDialog.getDetailMessage(publishSchedulesDialog.m_startDate, newEndDate);
	    PublishScheduleWarningDialog warningDialog = 
	    	new PublishScheduleWarningDialog(formManager, currentTitle, message, detailMessage, pubEmpNames,
	                            unPubEmpNames, canContinue);
	    warningDialog.setVisible(true);
	    
	    if (warningDialog.isCanceled()) {
	      return;
	    }  	    
    }   
		// The last argument is false, as in the unpublish call.
		boolean isSuccess = cache.revertToPublishedSchedules(canBeUnRevertedEmpIDs, publishSchedulesDialog.m_startDate, newEndDate, false);
		if (!isSuccess)
 			return;
		Object[] args = { new Integer(canBeUnRevertedEmpIDs.size()) };

    String msg = MessageFormat.format(
    								publishSchedulesDialog.m_formManager.getLocalizer().i18n(
    								publishSchedulesDialog.m_fsBundle, "FS_REVERTTOPUB_COMPLETE")
                    , args);

    publishSchedulesDialog.m_formManager.showMessage(msg, "", JOptionPane.INFORMATION_MESSAGE, 40, 20);

  }

  /**
   * Builds a new list on each call from the rows flagged as selected, in the pick model's row
   * order; callers may change it without touching the model.
   */
  private Collection<ID> getWorkResourceIDs() {
    Collection<ID> selectedEmployeeIDs = new ArrayList<ID>();
    SortableData[] sortableData = 
      m_employeeListPickModel.getSortableData();
    
    for (int i = 0; i < sortableData.length; i++) {
      if (((EmployeeFormListPickData)sortableData[i]).isInSelectedList()) {
        selectedEmployeeIDs.add((ID) ((EmployeeFormListPickData)sortableData[i]).getRowID());
      }
    }
    return selectedEmployeeIDs;
  }

 // Helper Methods
  @Override
  protected void setTitle(PageComponent page) {
    // The publish title depends on org mode, and the result is also stored in the static
    // currentTitle for the warning dialogs.
    switch (m_publishType) {
      case TYPE_PUBLISH:
        if (m_cache.isInOrgMode())
        	currentTitle = m_formManager.getLocalizer().i18n(m_fsBundle,"FS_REPUB_DIALOGTITLE");
        else
        	currentTitle = m_formManager.getLocalizer().i18n(m_fsBundle,"FS_PUB_DIALOGTITLE");
      	break;
      case TYPE_UNPUBLISH:
      	currentTitle = m_formManager.getLocalizer().i18n(m_fsBundle,"FS_UNPUB_DIALOGTITLE");
      	break;
      case TYPE_REVERTTOPUBLISHED:
      	currentTitle = m_formManager.getLocalizer().i18n(m_fsBundle,"FS_REVPUB_DIALOGTITLE");
        break;
    }
    page.setTitle(currentTitle);
  }
  
  @Override
  protected void initMemberVariables() {
    super.initMemberVariables();
    // Both dates start at midnight of the viewing range in the campaign's time zone or the current
    // one, so the custom period pickers open on the viewed range.
    m_startDate = TimeZoneUtil.getMidNightDate(m_cache.getViewingStartDate(), m_cache.getCampaignOrCurrentTimeZone());
    m_uiEndDate = TimeZoneUtil.getMidNightDate(m_cache.getViewingEndDate(), m_cache.getCampaignOrCurrentTimeZone());

    // The first list covers every ID from getAllEmployeeIDs(false), each built with true as its
    // last argument, before any list mode is chosen.
    Collection<ID> workResourceIDs = m_cache.getAllEmployeeIDs(false);
    int numEmployees = workResourceIDs.size();
    
    EmployeeFormListPickData[] dataForModel
      = new EmployeeFormListPickData[numEmployees];
    int nextIndex = 0;
    for (Iterator<ID> itWorkResourceIDs = workResourceIDs.iterator(); itWorkResourceIDs.hasNext(); ) {
      ID nextWRID = itWorkResourceIDs.next();
      EmployeeName employeeNameObject = m_cache.getEmployeeNameObject(nextWRID);
      String orgName = m_cache.getEmployeeOrgName(nextWRID);
      dataForModel[nextIndex++] = new EmployeeFormListPickData(nextWRID,
                                                      employeeNameObject,
                                                      orgName,
                                                      true);
    }
    // I18n the columnTitle
    String selectionColumnTitleKey;
    // Unpublish and revert get their own selection column titles; publish and any other type use
    // the publish title.
    switch (m_publishType)
    {
    case TYPE_UNPUBLISH:
    	selectionColumnTitleKey = "FS_EMPSELECTIONLIST_COLUMNTITLE_SELECTION_UNPUBLISH";
    	break;
      case TYPE_REVERTTOPUBLISHED:
      	selectionColumnTitleKey = "FS_EMPSELECTIONLIST_COLUMNTITLE_SELECTION_REVERTTOPUBLISHED";
        break;
      default:
      	selectionColumnTitleKey = "FS_EMPSELECTIONLIST_COLUMNTITLE_SELECTION_PUBLISH";
        break;
    }
    m_employeeListPickModel
      = new EmployeeFormSingleListPickModel(dataForModel,
                          m_formManager.getLocalizer(),
                          m_formManager.getLocalizer().i18n(m_fsBundle, 
                          		selectionColumnTitleKey));
  }

  @Override
  protected void resetValues() {
    // Resets each group in the order it was added, the period group and then the employee group.
    for (int i = 0; i < m_listFormGroups.size(); i++) {
      m_listFormGroups.get(i).resetValues();
    }
  }
  
  @Override
  protected void initComponentsForPage(FormGroupModel fieldModel) {
    // The day boundary offset comes from the campaign and stays zero when the cache has no
    // campaign; it is also passed to both time lists.
    m_groupPeriod = new FormGroup(m_formManager, fieldModel, 0, 7, false);
    int dayBoundary = 0;
    if(m_cache.getCampaign() != null){
    	dayBoundary = m_cache.getCampaign().getDayBoundaryOffset();
    }
    
    Calendar calendar = Calendar.getInstance(m_cache.getCurrentTimeZone());
    Date viewingStartDate = m_cache.getViewingStartDate();
    if( dayBoundary > 0 ){
	  	calendar.setTime(viewingStartDate);
	    calendar.add(Calendar.MINUTE, -1 * dayBoundary);
	    viewingStartDate = calendar.getTime();
    }
    DateValidator dateValidator = new DateValidator(m_formManager, null, null, null, true);
    m_groupPeriod.setTitle(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_PUBUNPUB_PERIOD_TITLE"), false);
    m_groupPeriod.addButtonCheckBox(FIELD_RADIO_PERIOD_CURRENTDAY,
    																null,
    																m_formManager.getLocalizer().i18n(m_fsBundle, "FS_PUBUNPUB_PERIOD_CURRENTDAY"),
    																null,
    																null);
    m_groupPeriod.addSpacer(null);
    m_groupPeriod.addSpacer(null);
    m_groupPeriod.addSpacer(null);
    m_groupPeriod.addSpacer(null);
    m_groupPeriod.addSpacer(null);
    m_groupPeriod.addSpacer(null);
    
    // The current week choice exists only for multi-week scheduling periods, so TYPE_CURRENTWEEK
    // can only be chosen then.
    if (m_cache.isMultiWeekSP()) {
    	m_groupPeriod.addButtonCheckBox(FIELD_RADIO_PERIOD_CURRENTWEEK,
    																	null,
    																	m_formManager.getLocalizer().i18n(m_fsBundle, "FS_PUBUNPUB_PERIOD_CURRENTWEEK"),
    																	null,
    																	null);
	    m_groupPeriod.addSpacer(null);
	    m_groupPeriod.addSpacer(null);
	    m_groupPeriod.addSpacer(null);
	    m_groupPeriod.addSpacer(null);
	    m_groupPeriod.addSpacer(null);
	    m_groupPeriod.addSpacer(null);
    }
  	m_groupPeriod.addButtonCheckBox(FIELD_RADIO_PERIOD_CURRENTSP,
  																	null,
  																	m_formManager.getLocalizer().i18n(m_fsBundle, "FS_PUBUNPUB_PERIOD_CURRENTSP"),
  																	null,
  																	null);
    m_groupPeriod.addSpacer(null);
    m_groupPeriod.addSpacer(null);
    m_groupPeriod.addSpacer(null);
    m_groupPeriod.addSpacer(null);
    m_groupPeriod.addSpacer(null);
    m_groupPeriod.addSpacer(null);
    m_groupPeriod.addButtonCheckBox(FIELD_RADIO_PERIOD_PERIOD,
    																null,
    																m_formManager.getLocalizer().i18n(m_fsBundle, "FS_PUBUNPUB_PERIOD_TITLE"),
    																null,
    																null);
    m_groupPeriod.addDatePickerFE_EF(FIELD_DATE_START,
				m_formManager.getLocalizer().i18n(m_fsBundle, "FS_PUBUNPUB_STARTDATE"),
				dateValidator,null);
		
		// Offers minutes from 0 to 23*60+45 = 1425 in steps of 15, which is 96 entries; the chosen
		// value arrives in setObject as an IntegerComboItem.
		m_groupPeriod.addTimeOptionList(FIELD_STARTTIME, null,
			0, 23*60+45, 15, dayBoundary, true, null);
		
		m_groupPeriod.addDatePickerFE_EF(FIELD_DATE_END,
    				m_formManager.getLocalizer().i18n(m_fsBundle, "FS_PUBUNPUB_ENDDATE"),dateValidator,null);
		
		m_groupPeriod.addTimeOptionList(FIELD_ENDTIME, null,
			0, 23*60+45, 15, dayBoundary, true, null);

    m_listFormGroups.add(m_groupPeriod);

    m_groupMain = new FormGroup(m_formManager, fieldModel, 0, 1, false);
    m_groupMain.setTitle(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_PUBUNPUB_EMPLOYEES_TITLE"), false);
    m_listFormGroups.add(m_groupMain);

    String radioAllTitle = null;
    String radioSelectionTitle = null;
    
    switch(m_publishType)
    {
    	case TYPE_UNPUBLISH:
	      radioAllTitle = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_UNPUB_PUBLISHALL");
	      radioSelectionTitle = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_UNPUB_PUBLISHSELECTION");
    		break;
      case TYPE_REVERTTOPUBLISHED:
        radioAllTitle = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_REVPUB_PUBLISHALL");
        radioSelectionTitle = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_REVPUB_PUBLISHSELECTION");
        break;
    	default:
	  	    radioAllTitle = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_PUB_PUBLISHALL");
	  	    radioSelectionTitle = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_PUB_PUBLISHSELECTION");
	  	    break;
    }
    
    // Only the publish dialog has this checkbox, so m_isTimeOffOnly stays false for unpublish and
    // revert.
    if (m_publishType == TYPE_PUBLISH) {
    	m_groupMain.addCheckBox(FIELD_CHECK_TIMEOFFONLY,
    															"",
    															m_formManager.getLocalizer().i18n(m_fsBundle, "FS_PUBLISH_TIMEOFFONLY"),
    															null,
    															null);
    }

  // which radio button selected
    m_employeeListModeList = new IntegerComboItem[] {
      new IntegerComboItem(LISTMODE_VIEWINGEMPLOYEES, radioAllTitle),
      new IntegerComboItem(LISTMODE_SELECTIONPANEEMPLOYEES, radioSelectionTitle) };
    
    // Matches LISTMODE_VIEWINGEMPLOYEES, which setupEmployeesList also uses when the mode is null.
    m_employeeListMode = m_employeeListModeList[0];
    // which  option list to display
    m_groupMain.addOptionList(FIELD_WHICH_EMPLOYEES,
      null,
      null,
      m_employeeListModeList,
      null);
    
  // The list to pick from.
    m_groupMain.addSingleListPick(FIELD_SELECTIONLIST_EMPLOYEES,
                  "",
                  m_employeeListPickModel,
                  null);
    m_groupMain.enableField(FIELD_SELECTIONLIST_EMPLOYEES, true);
  }

  @Override
  protected java.awt.Component[] getComponentsForPage() {
    return new java.awt.Component[] { m_groupPeriod, m_groupMain };
  }
  
  @Override
  protected FormGroupModel createFormGroupModel() {
    return new PublishFormGroupModel();
  }
  
  private void setupSelectedEmployeesList() {}
  
  /**
   * Rebuilds the pick list for the current mode: selection pane employees after loading every org
   * and name, or viewing employees otherwise. Poolers are removed unless the cache shows them, and
   * phantoms are always removed.
   */
  protected void setupEmployeesList() {
    int listMode = (m_employeeListMode == null) ? LISTMODE_VIEWINGEMPLOYEES : m_employeeListMode.getIntValue();
    
    Collection<ID> cWRIDs = null;
    if (listMode == LISTMODE_SELECTIONPANEEMPLOYEES) {
      m_cache.ensureAllEmployeeOrgsAndNamesAreLoaded();
      // The cache's IDs are copied into a new list, so the removeAll and removePhantomFromList
      // calls below never touch the cache's own collection.
      cWRIDs = new ArrayList<ID>(m_cache.getAllSelectionPaneEmployeeIDs());
    }
    else {
      m_cache.ensureViewingEmployeeOrgsAndNamesAreLoaded(m_selectedEmpIDs);
      cWRIDs = new ArrayList<ID>(m_cache.getAllUnsortedEmployeeIDs());
    }
      
    if(!m_cache.isShowPooler())
    {
      Collection<ID> poolers = m_cache.getPoolerIDs();
      cWRIDs.removeAll(poolers);
    }

    m_cache.removePhantomFromList(cWRIDs);

    ArrayList<ID> workResourceIDs = new ArrayList<ID>(cWRIDs);
    int numEmployees = workResourceIDs.size();
    
    EmployeeFormListPickData[] dataForModel = new EmployeeFormListPickData[numEmployees];
    int nextIndex = 0;
    for (Iterator<ID> itWorkResourceIDs = workResourceIDs.iterator(); itWorkResourceIDs.hasNext(); ) {
      ID nextWRID = itWorkResourceIDs.next();
      EmployeeName employeeNameObject = m_cache.getEmployeeNameObject(nextWRID);
      String orgName = m_cache.getEmployeeOrgName(nextWRID);
      boolean isAttending = true;
       dataForModel[nextIndex++] = new EmployeeFormListPickData(nextWRID,
              employeeNameObject,
              orgName,
              isAttending);
    }
    
    // Replaces the model from initMemberVariables, and the selection column here always uses the
    // attending title, whatever the action type.
    m_employeeListPickModel = new EmployeeFormSingleListPickModel(dataForModel,
        m_formManager.getLocalizer(),
        m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EMPSELECTIONLIST_COLUMNTITLE_SELECTION_ATTENDING"));
    m_employeeListPickModel.sortOnColumn(0, false);
    // Resetting the group makes it read the new model back through getObject.
    m_groupMain.resetValues();
  }
  
  protected class PublishFormGroupModel extends FormGroupModel {
  /**
   * Select the given period type and refresh the period fields.
   */
    protected void setNewRadioType(boolean isSelected, int newType) {
      // Acts only when a choice is selected. The offsets are zeroed during the resolve so the
      // pickers show the bare period bounds, then restored so the resolve after OK adds them once.
      // All four choices are refreshed so only the new one shows as checked.
      if (isSelected) {
        m_periodType = newType;
        int startTime = m_startTime;
        int endTime = m_endTime;
        m_startTime = 0;
        m_endTime = 0;
        resolvePeriodStartEnd();
        m_startTime = startTime;
        m_endTime = endTime;
        this.fireModelChanged(FIELD_RADIO_PERIOD_CURRENTDAY);
        this.fireModelChanged(FIELD_RADIO_PERIOD_CURRENTWEEK);
        this.fireModelChanged(FIELD_RADIO_PERIOD_CURRENTSP);
        this.fireModelChanged(FIELD_RADIO_PERIOD_PERIOD);
        this.fireModelChanged(FIELD_DATE_START);
        this.fireModelChanged(FIELD_DATE_END);
      }
    }
    
    @Override
    public boolean setObject(String name, Object value) {
      // Returns true for each field it handles and false for unknown names; date and time edits
      // only store values and are not applied until the next resolvePeriodStartEnd.
      if (FIELD_DATE_START.equals(name)) {
        m_startDate = (Date) value;
      }
      else 
      if (name.equals(FIELD_RADIO_PERIOD_CURRENTDAY)) {
        setNewRadioType(((Boolean) value).booleanValue(), TYPE_CURRENTDAY);
      }
      else if (name.equals(FIELD_RADIO_PERIOD_CURRENTWEEK)) {
      	setNewRadioType(((Boolean) value).booleanValue(), TYPE_CURRENTWEEK);
      }
      else if (name.equals(FIELD_RADIO_PERIOD_CURRENTSP)) {
      	setNewRadioType(((Boolean) value).booleanValue(), TYPE_CURRENTSP);
      }
      else if (name.equals(FIELD_RADIO_PERIOD_PERIOD)) {
        setNewRadioType(((Boolean) value).booleanValue(), TYPE_PERIOD);
      }
      else 
      if (FIELD_DATE_END.equals(name)) {
        m_uiEndDate = (Date) value;
  		}
      else
      if (FIELD_CHECK_TIMEOFFONLY.equals(name)) {
      	m_isTimeOffOnly = Boolean.TRUE.equals(value);
      }
      
      else if (FIELD_WHICH_EMPLOYEES.equals(name)) {
        // Changing the list mode rebuilds the pick model at once, which discards the selection
        // made so far in the list.
        m_employeeListMode = (IntegerComboItem) value;
        setupSelectedEmployeesList();
        setupEmployeesList();
      }
      else if (FIELD_SELECTIONLIST_EMPLOYEES.equals(name)) {
        m_employeeListPickModel = (EmployeeFormSingleListPickModel)value;
      }else
        if(FIELD_STARTTIME.equals(name))
		{
			m_startTime = ((IntegerComboItem) value).getIntValue();
		}
        else if(FIELD_ENDTIME.equals(name))
		{
			m_endTime = ((IntegerComboItem) value).getIntValue();
		}
      else {
        return false;
      }
      
      return true;
    }
    /**
     * Return field values by name of field.
     */
    @Override
    public Object getObject(String name) {
      // Returns new Boolean objects for the period choices and checkbox, and builds new
      // IntegerComboItem objects with empty labels for the time fields.
      if (FIELD_DATE_START.equals(name)) {
        return m_startDate;
      }
      else
      if (name.equals(FIELD_RADIO_PERIOD_CURRENTDAY)) {
        return new Boolean(m_periodType == TYPE_CURRENTDAY);
      }
      else if (name.equals(FIELD_RADIO_PERIOD_CURRENTWEEK)) {
      	return new Boolean(m_periodType == TYPE_CURRENTWEEK);
      }
      else if (name.equals(FIELD_RADIO_PERIOD_CURRENTSP)) {
      	return new Boolean(m_periodType == TYPE_CURRENTSP);
      }
      else if (name.equals(FIELD_RADIO_PERIOD_PERIOD)) {
        return new Boolean(m_periodType == TYPE_PERIOD);
      }
      else

      if (FIELD_DATE_END.equals(name)) {
        return m_uiEndDate;
  		}
      else
    	if (FIELD_CHECK_TIMEOFFONLY.equals(name)) {
      		return new Boolean(m_isTimeOffOnly);
      	}
      if (FIELD_WHICH_EMPLOYEES.equals(name)) {
        return m_employeeListMode;
      }
      else if (FIELD_SELECTIONLIST_EMPLOYEES.equals(name)) {
        return m_employeeListPickModel;
      }else
        if(FIELD_STARTTIME.equals(name))
		{
			return new IntegerComboItem(m_startTime, "");
		}
        else if(FIELD_ENDTIME.equals(name))
		{
			return new IntegerComboItem(m_endTime, "");
		}
      else {
        return null;
      }
    }
  }

  
@Override
protected void doOKButton()
{
		// OK is blocked while start is after end; only then does BaseDialog's OK handling run.
		if (!isDurationValid())
		{
			return;
		}
		super.doOKButton();
}

private boolean isDurationValid()
{
	boolean isValid=true;
	// Compares the stored dates before offsets and end adjustment, so equal dates pass and a later
	// start time on the same day as the end is not caught here.
	if (m_startDate.after(m_uiEndDate))
	{
		 m_formManager.showMessage(m_formManager.getLocalizer().i18n(m_fsBundle,"FS_VALIDATION_EVENT_START_END"), "",
         	JOptionPane.INFORMATION_MESSAGE, 40, 20);
		isValid=false;
	}
	return isValid;
}
}
