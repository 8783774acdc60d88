package com.calbeno.web.fs.workrules;

import com.obritix.ejb.bbm.BbmManagerFactory;
import com.calbeno.web.fs.widgets.JumpToPagePaginationPC;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.picker.time.TimeZoneOverrideTogglePC;
import com.fenlevo.web.uif.pagemodel.PopupWindowListPM;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Date;
import java.util.TimeZone;

/** Contains the grid table information for selecting work rules */
public abstract class WorkRulesSelectionPopupPM extends PopupWindowListPM {
	private static final long serialVersionUID = 1L;
	
	/** Find Item URL function parameter */
	protected static final String FIND_ITEM_FN = "itemToFind";
	
	/** This flag decides whether 'Time zone override toggle' should be shown on the page or not */
	protected boolean option_showTimeZoneToggle = true;

	/** Time zone based on which user can interact with the grid */
	protected TimeZone optimizationTargetTimeZone;
	
	/** Date used for determining a time zone target */
	protected Date timeZoneEffectiveDate = new Date();

	/** Holds the find criteria */
	protected String itemToFind;
	
	private JumpToPagePaginationPC paginationPC;

	/** Flag indicating if find mode is set **/
	protected boolean isFindMode = false;
	
	/** Constructor */
	public WorkRulesSelectionPopupPM(RequestContext context) {
		super(context);

		// The list is built and reads its request parameters here, and is rebuilt and attached
		// again in initSelectableItems.
		m_list = initList();
		m_list.extractParameters(context.getRequest());
		
		paginationPC = new JumpToPagePaginationPC(getToolbar(), getLocalizer());
		addChildComponent(paginationPC);		
		setIsPaginatingSelectedIDs(false);
		
	    addRequiredJavaScriptFile(WorkRulesJSFileID.WORK_RULES_UTIL);
		addRequiredJavaScriptFile(WorkRulesJSFileID.ROW_INSERTION_UTIL);
		addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
	}

	@Override
	protected void initializeModel() {
		if (m_isInitialized) {
			return;
		}
		
		// Set before loading so that a failure is not retried on a later call within the same
		// model.
		m_isInitialized = true;
		
		try {
			loadData();
			initContentTitle();
			initScreenContent();
			// Pagination is enabled before initToolbar so that the page size limit is applied to
			// the active pagination.
			enableToolbarPagination(getPaginationControl());
			initToolbar();
		} catch (Exception ex) {
			handleUnableToLoadDataError(log, ex);
		}
	}
	
	/** Header initialization hook; empty by default */
	protected void initHeader() { }
	
	/** Initialize the toolbar */
	protected void initToolbar() {
		// Defaults to 60 when the setting is missing; an empty or non-numeric value fails to parse
		// and keeps 60, logged at debug level.
		int pageIDSizeLimit = 60;
		try {
			String pageIDSizeFetched = BbmManagerFactory.getDBConfigManager().getValue("obritix/fs/pageIDSizeLimit");
			if (pageIDSizeFetched != null) {
				pageIDSizeLimit = Integer.parseInt(pageIDSizeFetched);
			}
		} catch (Exception e) {
			this.handleUnableToLoadDataErrorAndLogAsDebug(log, e);
		}				
		setLimitingPageSize(pageIDSizeLimit);
	}

	protected void initSelectableItems() {
		m_list = initList();
		addChildComponent(m_list);
		m_list.getHeader().setPartialSortable(true);
		m_list.extractParameters(m_context.getRequest());
	}

	abstract protected MultiColListPC initList();
	
	/**
	 * @return The html that will be presented to the user
	 */
	@Override
	public String getHtmlDisplay() {
		return m_list.getHtmlDisplay();
	}
	
	/* ==============================
	    UI OPTIMIZATION METHODS 
	   ============================== */
	
	@Override
	protected void initContentTitle() {
		super.initContentTitle();
		if (optimizationTargetTimeZone != null && option_showTimeZoneToggle) {
			m_contentTitlePC.addActiveComponent(new TimeZoneOverrideTogglePC(
					m_context, m_toolbar, optimizationTargetTimeZone, true));
		}
	}
	
	/* ===============================
	         GETTERS & SETTERS 
	   =============================== */		
	
	public void setOptimizationTargetTimeZoneID(String optimizationTargetTimeZoneID) {
		// TimeZone.getTimeZone returns GMT for an ID it does not recognize.
		optimizationTargetTimeZone = TimeZone.getTimeZone(optimizationTargetTimeZoneID);
	}

	public void setTimeZoneEffectiveDate(long timeZoneEffectiveDate) {
		this.timeZoneEffectiveDate = new Date(timeZoneEffectiveDate);
	}
	
	public JumpToPagePaginationPC getPaginationControl() {
		return paginationPC;
	}
	
	public void setFindMode(boolean isFindMode) {
		this.isFindMode = isFindMode;
	}
	
	public void setItemToFind(String itemToFind) {
		this.itemToFind = itemToFind;
	}
	
	/**
	 * Method to sanitize the text inserted by the user before using this in the db query
	 *
	 * @param textFind - String having the text to be sanitized
	 */
	public String getTextToFind(String textFind) {
		// A null input is returned as null.
		String textReplaced = textFind;
		if (textFind != null) {
			int lastOpenIndex = textFind.lastIndexOf("[");
			int firstCloseIndex = textFind.indexOf("]");
			// Only the last "[" is escaped, and only when a "]" follows it with at least one
			// character between; for "a[b]" this gives "a[[]b]".
			if (lastOpenIndex > -1 && firstCloseIndex > -1 && (lastOpenIndex+1 < firstCloseIndex)) {
				String firstPart = textFind.substring(0, lastOpenIndex);
				String replacepart = textFind.substring(lastOpenIndex + 1,firstCloseIndex);
				String lastPart = textFind.substring(firstCloseIndex);
				textFind = firstPart.concat("[[]").concat(replacepart).concat(lastPart);
			}
			// "%" and "_" become bracketed literals, so for "5%_x" the result is "5[%][_]x".
			textReplaced = textFind.replaceAll("%", "[%]");
			textReplaced = textReplaced.replaceAll("_", "[_]");
		}
		return textReplaced;
	}
}
