/*
 * Builds the media types setup page: a two-column form with one row per licensed media type
 * showing its time unit. The unit appears as a seconds, minutes or hours select when the user
 * holds the save privilege, and as plain text otherwise. loadData fetches all media types through
 * MediaTypesSetupModelHandler, and initForm must run after it. initForm walks that collection,
 * filters it through the licence checks and records each shown type's time unit in m_hmMediaUnits,
 * keyed by SID. The per-media getters and setters read and write that map, and on save the request
 * handler passes the whole map to updateTimeUnitBySID.
 */
package com.obritix.web.core.setup.mediatypes;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.core.CoreManagerFactory;
import com.fenlevo.ejb.core.licensing.ejb.LicenseManager;
import com.fenlevo.ejb.core.mediatypes.model.MediaType;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.pagecomponent.contenttitle.ContentTitlePC;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.WorkpaneFormPageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

public class MediaTypesSetupPageModel extends WorkpaneFormPageModel
{
  
  /**
   * Privilege that both makes the rows editable and enables the Save button.
   */
  private static final String REQUIRED_SAVE_PRIVILEGE = "FS.CONFIGUREMEDIATYPES";
  
  /**
   * Filled by loadData; null until then.
   */
  private Collection mediaTypes = null;
  
  protected FormTwoColumnPC m_formPC;
  protected ResourceBundle m_core_bundle;

  /**
   * Time unit per media type, keyed by the media SID string, with the unit as text such as 1;
   * initForm fills it for licensed media only.
   */
  protected HashMap<String, String> m_hmMediaUnits = new HashMap<String, String>();

  /**
  * @param context RequestContext
  */
  public MediaTypesSetupPageModel(RequestContext context)
  {
    super(context, 0);
    m_core_bundle = m_localizer.getBundle("com.obritix.web.core.l10n.CoreWebBundle");
    m_formPC = new FormTwoColumnPC(context);
    addChildComponent(m_formPC);
  }

  public static PageModel getInstance(RequestContext context) throws Exception
  {
    return getInstance(context, MediaTypesSetupPageModel.class);
  }

  /**
   * Load the data for this model. Simply retrieve all of the media types
   * and store them for future use.
   *
   * @throws Exception
   */
  protected void loadData() throws Exception
  {
    // The collection is kept as returned; initForm filters it by licence.
    mediaTypes = MediaTypesSetupModelHandler.getAllMediaTypes();
  }
  
  /**
   * Initialize the form.
   */
  protected void initForm()
  {
    addForm(m_formPC);
    String title = i18n(m_core_bundle, "MEDIA_TYPES_SETUP");
    m_formPC.setTitle(title);

    // set up the generic options list
    ArrayList<StringsPair> timeUnitStringsPair = new ArrayList<StringsPair>(3);
    // Option keys 0, 1 and 2 are the numeric time unit values, so Integer.toString of a media's
    // unit preselects its entry.
    timeUnitStringsPair.add(new StringsPair("0", i18n(m_core_bundle, "SECONDS")));
    timeUnitStringsPair.add(new StringsPair("1", i18n(m_core_bundle, "MINUTES")));
    timeUnitStringsPair.add(new StringsPair("2", i18n(m_core_bundle, "HOURS")));

    boolean isEditable = isAuthorized(REQUIRED_SAVE_PRIVILEGE);
    MediaType media = null;

    LicenseManager licManager = null;
    try {
      licManager = CoreManagerFactory.getLicenseManager();
      // This relies on loadData having filled mediaTypes; any exception here is caught below,
      // which keeps the rows added so far and skips the rest.
      Iterator i = mediaTypes.iterator();

      while (i.hasNext()) {
        media = (MediaType) i.next();
        if (isLicensedForMedia(licManager, media.getSID())) {
          String mediaName = media.getID();
          // Drops the first three characters of the ID, then trims and lowercases the rest, so an
          // ID of ID_PHONE would give phone and the select field phoneTimeUnit.
          mediaName = mediaName.substring(3).trim().toLowerCase();
          if (isEditable) {
            m_formPC.addRow(media.getName(), HtmlUtil.makeSelectInput(mediaName+"TimeUnit", Integer.toString(media.getTimeUnit()), "", timeUnitStringsPair));
          } else {
            String unit;
            // Any unit other than 0 or 1 is shown as hours.
            if (media.getTimeUnit() == 0) {
              unit = i18n(m_core_bundle, "SECONDS");
            } else if (media.getTimeUnit() == 1) {
              unit = i18n(m_core_bundle, "MINUTES");
            } else {
              unit = i18n(m_core_bundle, "HOURS");
            }
            m_formPC.addRow(media.getName(), unit);
          }
          // Recorded for both editable and read-only rows, but only for licensed media, so the
          // getters for other media return null.
          m_hmMediaUnits.put(media.getSID().toString(), "" + media.getTimeUnit());
        }
      }
    } catch(Exception ex) {
      // don't want this to prevent page from loading
    }

  }

  /**
   * Phone passes without any licence lookup. An exception from any licence check, including those
   * inside hasAnyBackOfficeLicence, gives false instead of propagating.
   */
  public static boolean isLicensedForMedia(LicenseManager licManager,
                                           ID mediaID) {

    if (mediaID.equals(Media.MEDIA_ID_PHONE)) return true;

    // Projects, outbound phone and operations each need their own
    // licence; all other media need the Multimedia licence.
    //
    if (mediaID.equals(Media.MEDIA_ID_PROJECT) ||
        mediaID.equals(Media.MEDIA_ID_PHONE_OUTBOUND) ||
        mediaID.equals(Media.MEDIA_ID_OPERATIONS)) {
      try {
        if (mediaID.equals(Media.MEDIA_ID_PROJECT)
            && licManager.isLicensed("Projects")) {
          return true;
        }
        if (mediaID.equals(Media.MEDIA_ID_PHONE_OUTBOUND)
            && licManager.isLicensed("Outbound")) {
          return true;
        }
        // hasAnyBackOfficeLicence is consulted only when Multi-Media is not licensed.
        if (mediaID.equals(Media.MEDIA_ID_OPERATIONS)
            && (licManager.isLicensed("Multi-Media")
            || hasAnyBackOfficeLicence())) {
          return true;
        }
        // Reached when one of the three special media lacks its own licence.
        return false;
      } catch (Exception ex) {
        return false;
      }

    } else {

      try {
        if (licManager.isLicensed("Multi-Media")) return true;
      } catch (Exception ex) {
        return false;
      }

    }

    // Reached when a media outside the special cases lacks Multi-Media.
    return false;

  }


  /**
   * String-keyed twin of the ID overload, with the same rules; the padded literals are trimmed, so
   * the comparisons are exactly against ID_PHONE, ID_PROJECT, ID_PHONE_OUT and ID_OPERATIONS.
   */
  public static boolean isLicensedForMedia(LicenseManager licManager,
                                           String strMediaID) {

    if (strMediaID.equals("ID_PHONE       ".trim())) {
      return true;
    }

    // Projects, outbound phone and operations each need their own
    // licence; all other media need the Multimedia licence.
    //
    if (strMediaID.equals("ID_PROJECT     ".trim()) ||
        strMediaID.equals("ID_PHONE_OUT   ".trim()) ||
        strMediaID.equals("ID_OPERATIONS  ".trim())) {
      try {

        if (strMediaID.equals("ID_PROJECT     ".trim())
            && licManager.isLicensed("Projects")) {
          return true;
        }
        if (strMediaID.equals("ID_PHONE_OUT   ".trim())
            && licManager.isLicensed("Outbound")) {
          return true;
        }
        if (strMediaID.equals("ID_OPERATIONS  ".trim())
            && (licManager.isLicensed("Multi-Media")
            || hasAnyBackOfficeLicence())) {
          return true;
        }
        return false;
      } catch(Exception ex) {
        return false;
      }

    } else {

      try {
        if (licManager.isLicensed("Multi-Media")) {
          return true;
        }
      } catch (Exception ex) {
        return false;
      }

    }
    return false;
  }



  /**
   * Checks whether any of the back office licences is present.
   */
  public static boolean hasAnyBackOfficeLicence() throws Exception {
    // Fetches its own LicenseManager instead of taking one as an argument, stops at the first
    // licence found, and lets lookup exceptions propagate.
    LicenseManager licManager = CoreManagerFactory.getLicenseManager();
    return (   licManager.isLicensed("Operations") 
            || licManager.isLicensed("OpsItemTracking")
            || licManager.isLicensed("OpsCapacityAndProductivity"));
  }
  



  /**
   * Initialize the custom toolbar.
   */
  public void initToolbar() {
    String saveDisplay = i18n(m_common_bundle, "TOOLBAR_SAVE");
    // The last argument enables the button only for users with the save privilege.
    m_toolbar.addValidateSubmitTextButton("SAVE_ACTION",
                                          saveDisplay,
                                          isAuthorized(REQUIRED_SAVE_PRIVILEGE));
  }

  /**
   * Checks to determine if the current user is authorized for the
   * specified privilege.
   */
  public boolean isAuthorized(String privName) {
    User user = m_context.getUser();
    // A context without a user counts as not authorized.
    if (user != null && user.isAuthorized(privName)) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Returns the form action that should be posted to the servlet
   * when this page is submitted.
   */
  public String getFormAction() {
    // Action name the form posts to.
    return "media_types";
  }

  public ContentTitlePC getContentTitle()
  {
    String pageTitle = i18n(m_core_bundle, "MEDIA_TYPES_SETUP");
    m_contentTitlePC.setPageTitle(pageTitle);
    m_contentTitlePC.setItemName("");
    return m_contentTitlePC;
  }

  /**
   * Generate the html representation of this model.
   */
  public String getHtmlDisplay()
  {
    // The page body is the form alone, whose rows are added in initForm.
    return m_formPC.getHtmlDisplay();
  }
  
  public String getCallbackTimeUnit()
  {
    // Returns null when that media was not licensed or not loaded; the setters store a value
    // whatever the licence.
    return m_hmMediaUnits.get(Media.MEDIA_ID_CALLBACK.toString());
  }
  
  public void setCallbackTimeUnit(String timeUnit)
  {
    m_hmMediaUnits.put(Media.MEDIA_ID_CALLBACK.toString(), timeUnit);
  }
  
  public String getChatTimeUnit()
  {
    return m_hmMediaUnits.get(Media.MEDIA_ID_CHAT.toString());
  }
  
  public void setChatTimeUnit(String timeUnit)
  {
    m_hmMediaUnits.put(Media.MEDIA_ID_CHAT.toString(), timeUnit);
  }
  
  public String getEmailTimeUnit()
  {
    return m_hmMediaUnits.get(Media.MEDIA_ID_EMAIL.toString());
  }
  
  public void setEmailTimeUnit(String timeUnit)
  {
    m_hmMediaUnits.put(Media.MEDIA_ID_EMAIL.toString(), timeUnit);
  }
  
  public String getFaxTimeUnit()
  {
    return m_hmMediaUnits.get(Media.MEDIA_ID_FAX.toString());
  }
  
  public void setFaxTimeUnit(String timeUnit)
  {
    m_hmMediaUnits.put(Media.MEDIA_ID_FAX.toString(), timeUnit);
  }
  
  public String getOperationsTimeUnit()
  {
    return m_hmMediaUnits.get(Media.MEDIA_ID_OPERATIONS.toString());
  }
  
  public void setOperationsTimeUnit(String timeUnit)
  {
    m_hmMediaUnits.put(Media.MEDIA_ID_OPERATIONS.toString(), timeUnit);
  }
  
  public String getPhoneTimeUnit()
  {
    return m_hmMediaUnits.get(Media.MEDIA_ID_PHONE.toString());
  }
  
  public void setPhoneTimeUnit(String timeUnit)
  {
    m_hmMediaUnits.put(Media.MEDIA_ID_PHONE.toString(), timeUnit);
  }
  
  public String getPhone_outTimeUnit()
  {
    return m_hmMediaUnits.get(Media.MEDIA_ID_PHONE_OUTBOUND.toString());
  }
  
  public void setPhone_outTimeUnit(String timeUnit)
  {
    m_hmMediaUnits.put(Media.MEDIA_ID_PHONE_OUTBOUND.toString(), timeUnit);
  }
  
  public String getProjectTimeUnit()
  {
    return m_hmMediaUnits.get(Media.MEDIA_ID_PROJECT.toString());
  }
  
  public void setProjectTimeUnit(String timeUnit)
  {
    m_hmMediaUnits.put(Media.MEDIA_ID_PROJECT.toString(), timeUnit);
  }
  
  public String getVoipTimeUnit()
  {
    return m_hmMediaUnits.get(Media.MEDIA_ID_VOIP.toString());
  }
  
  public void setVoipTimeUnit(String timeUnit)
  {
    m_hmMediaUnits.put(Media.MEDIA_ID_VOIP.toString(), timeUnit);
  }
  
  public String getSocial_postTimeUnit()
  {
    return m_hmMediaUnits.get(Media.MEDIA_ID_SOCIAL_POST.toString());
  }
  
  public void setSocial_postTimeUnit(String timeUnit)
  {
    m_hmMediaUnits.put(Media.MEDIA_ID_SOCIAL_POST.toString(), timeUnit);
  }
  
  public String getFacetofaceTimeUnit()
  {
    return m_hmMediaUnits.get(Media.MEDIA_ID_FACETOFACE.toString());
  }
  
  public void setFacetofaceTimeUnit(String timeUnit)
  {
    m_hmMediaUnits.put(Media.MEDIA_ID_FACETOFACE.toString(), timeUnit);
  }
  public String getResoltionTimeUnit()
  {
    return m_hmMediaUnits.get(Media.MEDIA_ID_RESOLUTION.toString());
  }
  
  public void setResolutionTimeUnit(String timeUnit)
  {
    m_hmMediaUnits.put(Media.MEDIA_ID_RESOLUTION.toString(), timeUnit);
  }
  
  /**
   * Returns the map itself, not a copy, so it carries the values written through the setters.
   */
  public HashMap<String, String> getMediaUnits()
  {
    return m_hmMediaUnits;
  }
  
}
