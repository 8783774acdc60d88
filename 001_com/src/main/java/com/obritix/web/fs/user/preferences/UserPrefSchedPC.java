/*
 * Builds the schedule section of the user preference page from eight stored preferences, four
 * on/off flags and four colours. initSupportData copies the stored values into fields, and
 * initContent reads those fields to add checkbox and colour-picker rows. Rows are added only when
 * the "FS" application is licensed and the user has an employee ID, and each group of rows needs
 * its own privilege. getRequiredHTML adds the colour-picker markup when "TOM" is licensed.
 * isLicensed caches the license manager and treats any exception as not licensed.
 */
package com.obritix.web.fs.user.preferences;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.core.CoreManagerFactory;
import com.fenlevo.ejb.core.licensing.ejb.LicenseManager;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.user.preferences.UserPrefPC;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlBooleanCheckbox;

import java.util.Arrays;
import java.util.Collection;

public class UserPrefSchedPC extends UserPrefPC
{
    private LicenseManager m_licManager;
    /**
     * These are the preference keys this page reads, and the same strings name the inputs created
     * in initContent.
     */
    private static final String[] KEYS_ARR = new String[] {
        "UserShowUnavailable",
        "UserShowTimeoff",
        "UserShowNetStaffing",
        "UserShowNetStaffingHalfHeight",
        "UserNetStaffingSurplusColor",
        "UserNetStaffingShortageColor",
        "UserNetStaffingNeutralColor",
        "UserNetStaffingCellSelectionColor"
        };
        
    /**
     * Arrays.asList returns a fixed-size list backed by KEYS_ARR, and getUserPrefKey hands out
     * this one shared instance.
     */
    private static final Collection KEYS = Arrays.asList( KEYS_ARR );
    
    /**
     * These hex colour strings are used in initContent whenever the matching stored colour
     * preference is null.
     */
    public static final String DEFAULT_NS_SURPLUS_COLOR = "63C584";  //green
    public static final String DEFAULT_NS_SHORTAGE_COLOR = "FD3B3B"; //bright red
    public static final String DEFAULT_NS_NEUTRAL_COLOR = "999999"; //gray
    public static final String DEFAULT_NS_CELL_SELECTION_COLOR = "FFFF00"; //yellow
    
    private boolean m_isShowUnavailableSched;       
    private boolean m_isShowTimeoffSched;
    private boolean m_isShowNetStaffing; 
    private boolean m_isShowNetStaffingHalfHeight;
    private String  m_nsSurplusColor;
    private String  m_nsShortageColor;
    private String  m_nsNeutralColor;
    private String  m_nsCellSelectionColor;
    
    public UserPrefSchedPC( RequestContext context )
    {
        super( context );
        // The title is looked up in the common bundle, whereas the row labels use m_bundle.
        setTitle( i18n( m_common_bundle , "USER_PREF_SCHED" ) );
    }



    public Collection getUserPrefKey()
    {
        return KEYS;
    }
 
    
    protected void initSupportData() throws Exception
    {
        // Three flags default to false when nothing is stored, while the half-height flag below
        // defaults to true.
        m_isShowUnavailableSched = getBooleanPreference( "UserShowUnavailable", false );
        m_isShowTimeoffSched     = getBooleanPreference( "UserShowTimeoff", false );  
        m_isShowNetStaffing      = getBooleanPreference( "UserShowNetStaffing", false );
        m_isShowNetStaffingHalfHeight = getBooleanPreference( "UserShowNetStaffingHalfHeight", true );
        // Colour preferences are read with no default and may be null, and initContent substitutes
        // the DEFAULT_NS_* values.
        m_nsSurplusColor = getPreference( "UserNetStaffingSurplusColor" );
        m_nsShortageColor = getPreference( "UserNetStaffingShortageColor" );
        m_nsNeutralColor = getPreference( "UserNetStaffingNeutralColor" );
        m_nsCellSelectionColor = getPreference( "UserNetStaffingCellSelectionColor" );
    }
    
    
    
    protected void initContent() throws Exception
    {
        ID empID = m_user.getEmployeeID();
        // Without an "FS" licence or an employee ID, no schedule rows are added at all.
        if( isLicensed("FS") && empID != null )
        {
            // Each checkbox is gated by its own privilege, so a user may see any subset of the
            // three.
            if( m_user.isAuthorized( PrivilegeKeys.FS_CONFIGUREUNAVAILABILITYDISPLAY_ID ))
            {
                HtmlBooleanCheckbox input = HtmlBooleanCheckbox.createInput( "UserShowUnavailable",
                                i18n(m_bundle, "SHOW_UNAVAILABLE"),
                                onChangeJS,
                                m_isShowUnavailableSched, false );
                addRow( input.getLabelDisplay(), input.getInputDisplay() );
            }
            
            if( m_user.isAuthorized( PrivilegeKeys.FS_CONFIGURETIMEOFFEVENTSDISPLAY_ID ) )
            {
            
                HtmlBooleanCheckbox  input = HtmlBooleanCheckbox.createInput( "UserShowTimeoff",
                                i18n(m_bundle, "SHOW_TIMEOFF"),
                                onChangeJS,
                                m_isShowTimeoffSched, false );
                addRow( input.getLabelDisplay(), input.getInputDisplay() );
            }
            
            if( m_user.isAuthorized( PrivilegeKeys.FS_CONFIGURENETSTAFFINGDISPLAY_ID ) )
            {
                HtmlBooleanCheckbox input = HtmlBooleanCheckbox.createInput( "UserShowNetStaffing", 
                                i18n(m_bundle, "SHOW_NETSTAFFING"),
                                onChangeJS,
                                m_isShowNetStaffing, false );               
                addRow( input.getLabelDisplay(), input.getInputDisplay() );
                
                // These script files are requested only when the net staffing rows, including the
                // colour pickers, are rendered.
                addRequiredJavaScriptFile( JavaScriptFileID.MEDIATOR_DIALOG );
                addRequiredJavaScriptFile( JavaScriptFileID.MODULE_DIALOGBOX );
                addRequiredJavaScriptFile( JavaScriptFileID.DIALOG_PICKERS );
                                
                final boolean enabled = true;
                String nameKey = "UserNetStaffingSurplusColor";
                String label = i18n(m_bundle, "NS_SURPLUS_COLOR" );
                String value = m_nsSurplusColor;
                // With no stored surplus colour, the picker starts at "63C584". The three blocks
                // below follow the same pattern with their own defaults.
                if( value == null )
                {
                    value = DEFAULT_NS_SURPLUS_COLOR;
                }
                // The picker input is named by the preference key, which links the chosen colour
                // to the key listed in KEYS_ARR.
                addRowWithLabelKey( label, HtmlUtil.makeColorPickerCaller( nameKey, value, "", !enabled, m_localizer ) );        
                
                nameKey = "UserNetStaffingShortageColor";
                label = i18n(m_bundle, "NS_SHORTAGE_COLOR" );
                value = m_nsShortageColor;
                if( value == null )
                {
                    value = DEFAULT_NS_SHORTAGE_COLOR;
                }
                addRowWithLabelKey( label, HtmlUtil.makeColorPickerCaller( nameKey, value, "", !enabled, m_localizer ) );  
                
                nameKey = "UserNetStaffingNeutralColor";
                label = i18n(m_bundle, "NS_NEUTRAL_COLOR" );
                value = m_nsNeutralColor;
                if( value == null )
                {
                    value = DEFAULT_NS_NEUTRAL_COLOR;
                }
                addRowWithLabelKey( label, HtmlUtil.makeColorPickerCaller( nameKey, value, "", !enabled, m_localizer ) );

                nameKey = "UserNetStaffingCellSelectionColor";
                label = i18n(m_bundle, "NS_CELL_SELECTION_COLOR" );
                value = m_nsCellSelectionColor;
                if( value == null )
                {
                    value = DEFAULT_NS_CELL_SELECTION_COLOR;
                }
                addRowWithLabelKey( label, HtmlUtil.makeColorPickerCaller( nameKey, value, "", !enabled, m_localizer ) );  
                
            }
 
        }
    }
    
    
    
    public String getRequiredHTML() 
    {
        // The buffer starts at 128 characters and grows as needed when the base markup is
        // appended.
        StringBuffer sb = new StringBuffer( 128 );
        sb.append( super.getRequiredHTML() );
        // The colour-picker markup depends only on the "TOM" licence and not on the privileges
        // checked in initContent.
        if( isLicensed( "TOM" ) )
        {
            sb.append( HtmlUtil.makeColorPicker() );
        }
        return sb.toString();
    }
    
    
    protected boolean isLicensed( String app )
    {
        boolean result = false;
        try
        {
            // The license manager is fetched only once and kept in the field. If the factory
            // returns null, the next call tries again.
            if( m_licManager == null )
            {
                m_licManager = CoreManagerFactory.getLicenseManager();
            }
            // A null manager or any exception from the lookup or the licence check gives false.
            result = (m_licManager != null && m_licManager.isLicensed( app ) );
        }
        catch(Exception e )
        {
            // ignore exception, treat as not licensed
        }
        return result;
    }

}
