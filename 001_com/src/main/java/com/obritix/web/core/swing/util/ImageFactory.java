/*
 * Maps image path names to Swing ImageIcon objects read from the classpath. Each public constant
 * is a path relative to a /resources/ root. loadImageIcon adds that root, looks the resource up
 * through this class, and builds an ImageIcon; when the resource is absent or loading throws, it
 * builds a DefaultImageIcon carrying the same name and description instead. A static map is filled
 * once, during class initialisation, with seven commonly used icons, and getIcon(String) returns
 * those shared instances for their keys while loading any other name anew. The two-argument
 * getIcon skips the map and always loads, so the caller's description is kept.
 */
package com.obritix.web.core.swing.util;

import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * Every member is static, so callers go straight to getIcon with one of the constants below or any
 * other path under the resources root.
 */
public class ImageFactory
{
	/**
	 * loadImageIcon prepends /resources/, so EDIT resolves to /resources/uif/images/edit.gif. The
	 * cache is keyed by these string values, not by constant names, so two constants with equal
	 * text share one cache entry.
	 */
	public final static String EDIT = "uif/images/edit.gif";
	public final static String EDIT_BUTTON = "uif/images/buttons/EditButton.gif";
	public final static String DISABLE_EDIT_BUTTON = "uif/images/buttons/DisableEditButton.gif";
	public final static String BLANK = "uif/images/spacer.gif";
	public final static String TRASHCAN = "uif/images/delete.gif";
	public final static String ASSIGN_UP = "uif/images/assignUp.gif";
	public final static String ASSIGN_DOWN = "uif/images/assignDown.gif";
	public final static String COLOR_PICKER = "uif/images/buttons/blue2_colorpicker.gif";
	public final static String TIME_PICKER = "uif/images/buttons/blue2_timepicker.gif";
	public final static String DATE_PICKER = "uif/images/buttons/datePickerButton.gif";
	public final static String DATETIME_PICKER = "uif/images/buttons/dateTimePickerButton.gif";
	public final static String DATERANGE_PICKER = "uif/images/buttons/dateRangePickerButton.gif";
	public final static String PAGE_TITLE = "uif/images/page_title.gif";
	/**
	 * Holds the same path as COLOR_PICKER, so both names load the same image file.
	 */
	public final static String GENERIC_PICKER = "uif/images/buttons/blue2_colorpicker.gif"; 
	public final static String FILE_PICKER = "uif/images/icons/folder.gif";
	public final static String UP_FOLDER = "uif/images/upfolder.gif";
	public final static String LIST_ARROW = "uif/images/buttons/dropDownButton.gif";
	public final static String TOGGLE_ON = "uif/images/norgie_selected.gif";
	public final static String TOGGLE_OFF = "uif/images/norgie_deselected.gif";
	public final static String TOGGLE_ALL_ON = "uif/images/norgie_all_open.gif";
	public final static String TOGGLE_ALL_OFF = "uif/images/norgie_all.gif";
	public final static String LEFT = "uif/images/buttons/leftButton.gif";
	public final static String RIGHT = "uif/images/buttons/rightButton.gif";
	public final static String TIME_PICKER_UP = "uif/images/buttons/green_halfup.gif";
	public final static String TIME_PICKER_DOWN = "uif/images/buttons/green_halfdown.gif";
	/**
	 * NEXT_ARROW and PREV_ARROW repeat the paths of RIGHT and LEFT, so they resolve to the same
	 * files.
	 */
	public final static String NEXT_ARROW = "uif/images/buttons/rightButton.gif";
	public final static String PREV_ARROW = "uif/images/buttons/leftButton.gif";
	public final static String UP_ARROW = "uif/images/buttons/upButton.gif";
	public final static String UP_ARROW_DISABLED = "uif/images/buttons/upButton_Disabled.gif";
	public final static String DOWN_ARROW = "uif/images/buttons/downButton.gif";
	public final static String DOWN_ARROW_DISABLED = "uif/images/buttons/downButton_Disabled.gif";
	public final static String START_RECORDING = "uif/images/icons/start_recording.gif";
	public final static String STOP_RECORDING = "uif/images/icons/stop_recording.gif";
	public final static String START_RECORDING_HOVER = "uif/images/icons/start_recording_hover.gif";
	public final static String STOP_RECORDING_HOVER = "uif/images/icons/stop_recording_hover.gif";
	public final static String MONITOR = "uif/images/icons/monitor.gif";
	public final static String VIEW_GRAPHICAL = "uif/images/buttons/View_Graphical.gif";
	public final static String VIEW_TEXTUAL = "uif/images/buttons/View_Text.gif";
	public final static String VIEW_FISHEYE = "uif/images/buttons/View_FishEye.gif";
	
	public final static String UNDO = "uif/images/buttons/Undo.gif";
	public final static String UNDO_DISABLED = "uif/images/buttons/Undo_Disabled.gif";
	public final static String REDO = "uif/images/buttons/Redo.gif";
	public final static String REDO_DISABLED = "uif/images/buttons/Redo_Disabled.gif";
	
	public final static String EDITMODE_MOVE_DESELECTED = "uif/images/buttons/Move_Deselected.gif";
	public final static String EDITMODE_MOVE_SELECTED = "uif/images/buttons/Move_Selected.gif";
	public final static String EDITMODE_MOVE_DISABLED = "uif/images/buttons/Move_Disabled.gif";
	public final static String EDITMODE_CREATE_DESELECTED = "uif/images/buttons/Create_Deselected.gif";
	public final static String EDITMODE_CREATE_SELECTED = "uif/images/buttons/Create_Selected.gif";
	public final static String EDITMODE_CREATE_DISABLED = "uif/images/buttons/Create_Disabled.gif";
	
	public final static String LOCK = "uif/images/buttons/Lock.gif";
	public final static String LOCK_DISABLED = "uif/images/buttons/Lock_Disabled.gif";
	public final static String UNLOCK = "uif/images/buttons/Unlock.gif";
	public final static String UNLOCK_DISABLED = "uif/images/buttons/Unlock_Disabled.gif";
	public final static String ORG_SELECTOR_BUTTON = "uif/images/buttons/org_selector.gif";
	
	public final static String ZOOMIN_WITH_BORDER = "uif/images/buttons/ZoomIn_wBorder.gif";
	public final static String ZOOMIN_WITH_BORDER_DISABLED = "uif/images/buttons/ZoomIn_wBorder_gray.gif";
	public final static String ZOOMOUT_WITH_BORDER = "uif/images/buttons/ZoomOut_wBorder.gif";
	public final static String ZOOMOUT_WITH_BORDER_DISABLED = "uif/images/buttons/ZoomOut_wBorder_gray.gif";
	
	public final static String PULSE_DATA_TABLE_CLOSE = "uif/images/buttons/icn_data_table_close.gif";
	public final static String PULSE_DATA_TABLE_CLOSE_DISABLED = "uif/images/buttons/icn_data_table_close_gray.gif";
	public final static String PULSE_DATA_TABLE_OPEN = "uif/images/buttons/icn_data_table_open.gif";
	public final static String PULSE_DATA_TABLE_OPEN_DISABLED = "uif/images/buttons/icn_data_table_open_gray.gif";
	
	public final static String PULSE_SUMMARY_TABLE_CLOSE = "uif/images/buttons/icn_SummaryTable_close.gif";
	public final static String PULSE_SUMMARY_TABLE_CLOSE_DISABLED = "uif/images/buttons/icn_SummaryTable_close_gray.gif";
	public final static String PULSE_SUMMARY_TABLE_OPEN = "uif/images/buttons/icn_SummaryTable_open.gif";
	public final static String PULSE_SUMMARY_TABLE_OPEN_DISABLED = "uif/images/buttons/icn_SummaryTable_open_gray.gif";
	
	public final static String PULSE_QUEUE_COMBINE = "uif/images/buttons/icn_Queue_Combined.gif";
	public final static String PULSE_QUEUE_COMBINE_DISABLED = "uif/images/buttons/icn_Queue_Combined_gray.gif";
	public final static String PULSE_QUEUE_INDIVIDUAL = "uif/images/buttons/icn_Queue_Individual.gif";
	public final static String PULSE_QUEUE_INDIVIDUAL_DISABLED = "uif/images/buttons/icn_Queue_Individual_gray.gif";
	
	public final static String PULSE_TZ_CAMPAIGN = "uif/images/buttons/icn_TimeZone_campaign.gif";
	public final static String PULSE_TZ_CAMPAIGN_DISABLED = "uif/images/buttons/icn_TimeZone_campaign_gray.gif";
	public final static String PULSE_TZ_LOCAL = "uif/images/buttons/icn_TimeZone_local.gif";
	public final static String PULSE_TZ_LOCAL_DISABLED = "uif/images/buttons/icn_TimeZone_local_gray.gif";
	
	public final static String PULSE_DATE_PICKER = "uif/images/buttons/icn_date_split.gif";
	public final static String PULSE_DATE_PICKER_DISABLED = "uif/images/buttons/icn_date_split_gray.gif";
	public final static String PULSE_SP_SELECTOR = "uif/images/buttons/icn_date_combined.gif";
	public final static String PULSE_SP_SELECTOR_DISABLED = "uif/images/buttons/icn_date_combined_gray.gif";
	
	public final static String PULSE_NOTES_EMPTY = "uif/images/buttons/emptyNotes.gif";
	public final static String PULSE_NOTES_FULL = "uif/images/buttons/hasNotes.gif";
	
	public final static String REFRESH_WITH_BORDER = "uif/images/buttons/refresh_wBorder.gif";
	/**
	 * This one is a JPEG while its pair is a GIF. The loader never looks at the extension, and
	 * ImageIcon reads GIF, JPEG and PNG alike.
	 */
	public final static String REFRESH_WITH_BORDER_DISABLED = "uif/images/buttons/refresh_wBorder_gray.jpg";

	public final static String FILTER = "uif/images/buttons/Filter.gif";
	public final static String EMP_FILTER = "uif/images/buttons/emp_suggestor.gif";
	public final static String FILTER_DISABLED = "uif/images/buttons/Filter_Disabled.gif";
	/**
	 * Some file names, such as this one and the phantom and pooler buttons further down, contain a
	 * space. The text is placed into the resource path exactly as written.
	 */
	public final static String SORT_NONE = "uif/images/buttons/Sort none.gif";
	public final static String SORT_ASCENDING = "uif/images/buttons/Sort_Down.gif";
	public final static String SORT_DESCENDING = "uif/images/buttons/Sort_Up.gif";
	public final static String CHECKBOX_CHECKED = "uif/images/checkbox_checked.gif";
	public final static String CHECKBOX_CHECKED_DISABLED = "uif/images/checkbox_checked-disabled.gif";
	public final static String CHECKBOX_UNCHECKED = "uif/images/checkbox_unchecked.gif";
	public final static String CHECKBOX_UNCHECKED_DISABLED = "uif/images/checkbox_unchecked-disabled.gif";

	public final static String SCHEDULE = "uif/images/buttons/Schedule.gif";
	public final static String SCHEDULE_DISABLED = "uif/images/buttons/Schedule_Disabled.gif";
	public final static String ANALYZE = "uif/images/buttons/Analyze.gif";
	public final static String ANALYZE_DISABLED = "uif/images/buttons/Analyze_Disabled.gif";
	public final static String PULSE = "uif/images/buttons/Comparison_Pulse.gif";
	public final static String PULSE_DISABLED = "uif/images/buttons/Comparison_Pulse_Disabled.gif";
	
	public final static String RECALC = "uif/images/buttons/Refresh_ServiceLevels.gif";
	public final static String RECALC_DISABLED = "uif/images/buttons/Refresh_ServiceLevels_Disab.gif";
    public final static String RECALC_WITH_BORDER = "uif/images/buttons/Refresh_ServiceLevels_wBorder.gif";
    public final static String RECALC_WITH_BORDER_DISABLED = "uif/images/buttons/Refresh_ServiceLevels_Disab_wBorder.gif";
	public final static String PUBLISH = "uif/images/buttons/Publish.gif";
	public final static String PUBLISH_DISABLED = "uif/images/buttons/Publish_Disabled.gif";
	public final static String UNPUBLISH = "uif/images/buttons/Unpublish.gif";
	public final static String UNPUBLISH_DISABLED = "uif/images/buttons/Unpublish_Disabled.gif";
	public final static String REVERT_TO_PUBLISHED = "uif/images/buttons/RevertToPublished.gif";
	public final static String REVERT_TO_PUBLISHED_DISABLED = "uif/images/buttons/RevertToPublished_Disabled.gif";
	public final static String IMPORTOUTSOURCER = "uif/images/buttons/Import.gif";
	public final static String IMPORTOUTSOURCER_DISABLED = "uif/images/buttons/Import_Disabled.gif";
	public final static String VIEWTRAINGING = "uif/images/buttons/Viewtraining.gif";
	public final static String VIEWTRAINGING_DISABLED = "uif/images/buttons/Viewtraining_Disabled.gif";
	public final static String CREATE_WORKPATTERNSET = "uif/images/buttons/Workpatterns.gif";
	public final static String EXPORT = "uif/images/buttons/Export.gif";
	public final static String EXPORT_DISABLED = "uif/images/buttons/Export_Disabled.gif";
	public final static String LEGEND = "uif/images/buttons/Legend.gif";
	public final static String LEGEND_DISABLED = "uif/images/buttons/Legend_Disabled.gif";
	public final static String ADDSERVICEROW = "uif/images/buttons/add_servicerow.gif";

    public final static String STAFFINGCALC					= "uif/images/buttons/Staffing_Calculator.gif";
    public final static String STAFFINGCALC_DISABLED		= "uif/images/buttons/Staffing_Calculator_Disab.gif";

	public final static String SCALE = "uif/images/icons/scale_icon.gif";
	public final static String DIALOG_CAPTION = "uif/images/icons/dialog_caption_icon.gif";
	public final static String TIMER = "uif/images/icons/time.gif"; 
	public static final String ALERT = "uif/images/alert.gif";
	public static final String CONFIRMATION = "uif/images/confirmation.gif";
	public static final String SHOW_PHANTOMS = "uif/images/buttons/Phantoms_Move Btn.gif";
	public static final String SHOW_POOLERS = "uif/images/buttons/Poolers_Move Btn.gif";
	public static final String SHOW_PHANTOMS_DISABLED = "uif/images/buttons/Phantoms_Move_Disabled.gif";
	public static final String HIDE_PHANTOMS = "uif/images/buttons/Phantoms_Hide Btn.gif";
	public static final String HIDE_POOLERS = "uif/images/buttons/Poolers_Hide Btn.gif";
	public static final String HIDE_PHANTOMS_DISABLED = "uif/images/buttons/Phantoms_Hide_Disabled.gif";
	public static final String LQF_ON = "uif/images/buttons/linked_queue_forec_on.gif";
	public static final String LQF_OFF = "uif/images/buttons/linked_queue_forec_off.gif";
	public static final String LQF_DISABLED = "uif/images/buttons/linked_queue_forec_disabled.gif";
	public static final String CLEARSCHEDULE = "uif/images/buttons/clear_schedule.gif";
	public static final String CLEARSCHEDULE_DISABLE = "uif/images/buttons/clear_schedule_disabled.gif";
	public static final String CONFLICT = "uif/images/buttons/conflict.gif";
	public static final String CONFLICT_DISABLE = "uif/images/buttons/conflict_disabled.gif";
	
	/**
	 * Not the same file as DATERANGE_PICKER above, despite the similar name.
	 */
	public static final String DATE_RANGE_PICKER	= "uif/images/buttons/dateRangePicker.gif";
	public static final String DATE_PULL_DOWN		= "uif/images/buttons/datePullDown.gif"; 

		
	public static final String	ALERT_RED		= "uif/images/icons/alert_red.gif";
	public static final String	ALERT_YELLOW	= "uif/images/icons/alert_yellow.gif";
	

	/**
	 * These are the same paths as TOGGLE_ON and TOGGLE_OFF, which the static block preloads. So
	 * getIcon(NORGIE_SELECTED) returns the cached TOGGLE_ON instance.
	 */
	public static final String NORGIE_SELECTED = "uif/images/norgie_selected.gif";
	public static final String NORGIE_DESELECTED = "uif/images/norgie_deselected.gif";

	
	
	/**
	 * The tab images live under a different top folder, but loadImageIcon still prefixes
	 * /resources/, giving paths under /resources/wfm_common.
	 */
	public static final String TAB_BACK_EXTENSION		= "wfm_common/images/applet/tab_popup_back_extension.gif";
	public static final String TAB_RIGHT				= "wfm_common/images/applet/tab_popup_right.gif";
	public static final String TAB_SELECTED_EXTENSION	= "wfm_common/images/applet/tab_popup_selected_extension.gif";
	public static final String TAB_SELECTED_LEFT		= "wfm_common/images/applet/tab_popup_selected_left.gif";
	public static final String TAB_UNSELECTED_EXTENSION	= "wfm_common/images/applet/tab_popup_unselected_extension.gif";
	public static final String TAB_UNSELECTED_LEFT		= "wfm_common/images/applet/tab_popup_unselected_left.gif";

	// Utility Pane
    public final static String UTILITYPANE_PRINT 			= "uif/images/navAppShell/Print.png";
    /**
     * The utility pane entries here are PNG files; they load exactly like the GIF entries.
     */
    public final static String UTILITYPANE_HELP 			= "uif/images/navAppShell/help.png";
	
	public final static String UTILITYPANE_LOGO 			= "uif/images/modules/utilitypane/up_logo.gif";
	public final static String UTILITYPANE_DIVIDER 			= "uif/images/modules/utilitypane/up_divider.gif";
	public final static String UTILITYPANE_MINI_DIVIDER		= "uif/images/mini_divider.gif";
	public final static String UTILITYPANE_SPACER_LIGHT 	= "uif/images/modules/utilitypane/up_spacer.gif";
	public final static String UTILITYPANE_SPACER_DARK 		= "uif/images/modules/utilitypane/up_spacer2.gif";
	
	public final static String PROGRESSBAR_LOGO 			= "uif/images/navAppShell/impact360_200_16.png";	

	// Toolbar
    public final static String TOOLBAR_PRINT 				= "uif/images/modules/toolbar/print.gif";
    public final static String TOOLBAR_DIVIDER 				= "uif/images/modules/toolbar/divider.gif";
    
	// SWAPS
	public static final String SHIFT_SWAP_INDICATOR = "uif/images/status/in_negotiation.gif";
	public static final String PHANTOM = "uif/images/icons/phantom.gif";
	public static final String POOLER = "uif/images/icons/pooler.gif";

	/**
	 * Keys are path strings and values are ImageIcon objects. Because the map is a raw type,
	 * getIcon casts on read. An initial capacity of 20 holds the seven preloaded entries without
	 * resizing. The map is written only by the static block below and is only read afterwards.
	 */
	private static HashMap m_imageCache = new HashMap(20);
	private static ImageFactory m_factory = new ImageFactory();
	    
    /**
     * Runs once, when the class is initialised. Static initialisers and field initialisers execute
     * in text order, so this block must stay below the m_imageCache declaration; if it were moved
     * above, the map would still be null here and class initialisation would fail. Each put builds
     * its ImageIcon immediately, so these seven images are read when the class is first used.
     */
    static
	{
		m_imageCache.put(EDIT, loadImageIcon(EDIT,""));
		m_imageCache.put(BLANK, loadImageIcon(BLANK,""));
		m_imageCache.put(PAGE_TITLE, loadImageIcon(PAGE_TITLE,""));
		m_imageCache.put(DATE_PICKER, loadImageIcon(DATE_PICKER,""));
		m_imageCache.put(DATETIME_PICKER, loadImageIcon(DATETIME_PICKER,""));
        m_imageCache.put(TOGGLE_ON, loadImageIcon(TOGGLE_ON,""));
        m_imageCache.put(TOGGLE_OFF, loadImageIcon(TOGGLE_OFF,""));
	}    
	
    /**
     * For the seven preloaded keys this returns the shared instance. Any other name, including a
     * misspelt one, goes to loadImageIcon with an empty description on every call, and the result
     * is not stored, so repeated calls return distinct objects. The lookup uses string equality,
     * so a literal path equal to a constant hits the same entry. No path returns null, because a
     * missing resource yields a DefaultImageIcon.
     */
    public static ImageIcon getIcon(String filename)
    {
        ImageIcon icon = (ImageIcon) m_imageCache.get(filename);
        if (icon == null)
        {
            icon = loadImageIcon(filename,"");
        }
        return icon;
    }
    
    /**
     * Always loads afresh, even for the preloaded keys. The returned icon therefore carries the
     * given description rather than the empty one held by the cached instance.
     */
    public static ImageIcon getIcon(String filename, String description )
    {
        return loadImageIcon(filename, description);
    }

    /**
     * No path returns null. A missing resource, or any Exception during lookup or construction,
     * falls back to a DefaultImageIcon built from the same relative filename and description. The
     * missing-resource case reports on standard output; the exception case prints its stack trace
     * to standard error.
     */
    private static ImageIcon loadImageIcon(String filename, String description)
    {
		try
		{
            // Read the resource from the classpath
			String path = "/resources/" + filename;
			// The leading slash in path makes Class.getResource search from the classpath root
			// instead of from this class's package folder. When nothing matches it returns null
			// rather than throwing, and the check below handles that case.
			URL imageUrl = ImageFactory.class.getResource(path);
            // If we didn't find the file, we still want something for parent 
            // components that need things like icon sizes.
            if (imageUrl == null)
            {
                System.out.println("ImageFactory.loadImageIcon() path not found: " + path);
                System.out.println("returning a DefaultImageIcon");
                return new DefaultImageIcon(filename,description);
            }
            else
            {
                // The ImageIcon(URL, String) constructor loads the image data before it returns,
                // so a large or slow resource delays the caller. This is also why the preloads in
                // the static block do their reading at class initialisation.
                return new ImageIcon(imageUrl, description);
            }
		}
		catch (Exception e)
		{
			// Any Exception, including runtime exceptions from URL handling or image construction,
			// gets the same fallback as a missing resource. Throwables that are Errors are not
			// caught and still propagate.
			e.printStackTrace();
            return new DefaultImageIcon(filename,description);
        }

    }
}//end ImageFactory
