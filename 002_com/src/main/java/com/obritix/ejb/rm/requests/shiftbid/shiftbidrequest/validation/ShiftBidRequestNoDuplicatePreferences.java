package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.ShiftBidRequestDAO;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.ejb.rm.util.LicenseUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Priority;

public class ShiftBidRequestNoDuplicatePreferences implements Validator
{

  private static final Priority tracePriority = RequestUtil.m_defaultTracePriority;
  private static final String className = ShiftBidRequestNoDuplicatePreferences.class
      .getName();
  private static Category cat = Log.initCategory(className);
  

  /**
   * Check whether this bidder has existing bids with the same preference order.
   */
  @Override
  public ValidationResult validate(Validatable validatable) throws Exception
  {
    cat.log(tracePriority, "Validation Rule: " + className + " started");

    ValidationResult result = null;
    ShiftBidRequestDAO sbrDAO = null;

    ArrayList<String> sbrNames = new ArrayList<String>();

    ShiftBidRequest sbr = (ShiftBidRequest) validatable;

    boolean hasAdvancedLicense = isAdvancedRMLicense();

    // 1. Licensing is applicable only for Advanced licenses
    if (!hasAdvancedLicense)
    {
      return result;
    }

    // Before we see any validation errors
    // make sure the check flag is set.
    if (!checkForDuplicates(sbr))
    {
      return result;
    }
      
    try
    {
      sbrDAO = new ShiftBidRequestDAO(1L);

      // 2. Get all requests for a bidder with same preferences
      ID sbrID = sbr.getID() == null ? new ID(0) : sbr.getID();

      Collection<ShiftBidRequest> sbrWithSamePreference = sbrDAO
          .getRequestWithMatchPreference(sbr.getShiftBidderID(),
              sbr.getShiftBidAuctionID(), sbrID, sbr.getPreference());

      // 3. if there is no request, nothing to report
      if (!sbrWithSamePreference.isEmpty())
      {
        Iterator<ShiftBidRequest> sbrWithSamePreferenceIter = sbrWithSamePreference
            .iterator();

        // 4. get request names
        while (sbrWithSamePreferenceIter.hasNext())
        {
          ShiftBidRequest shiftBidRequest = sbrWithSamePreferenceIter.next();
          sbrNames.add(shiftBidRequest.getName());
        }

        // 5. Construct serializable array for display messages
        // messageKey will vary based on the size of the array
        if (!sbrNames.isEmpty())
        {
          Serializable[] list = constructSerializableArray(sbr.getPreference(),
              sbrNames);
          // Reports a hard failure listing every conflicting request name after the preference
          // number.
          result = ValidationUtil.setHardValidationResult(sbr,
              validatorExceptionMessageKey(sbrNames.size()), list, className);
        }
      }
    }
    finally
    {
      if (sbrDAO != null)
      {
        // Runs on exceptions too, but the early returns above occur before the DAO exists, so they
        // skip this block and its "done" log line.
        sbrDAO.cleanUp();
      }
      cat.log(tracePriority, "Validation Rule: " + className + " done");
    }

    return result;
  }

  /**
   * Protected so that subclasses can override the license lookup.
   */
  protected boolean isAdvancedRMLicense()
  {
    return LicenseUtil.isAdvancedRMLicense();
  }
  
  /**
   * Reads the enforce-unique-preferences flag from the cached organization settings of the
   * organization the employee belongs to during the request period.
   */
  protected boolean checkForDuplicates(ShiftBidRequest sbr)throws Exception
  {
    boolean checkDuplicates = false;
    ID orgID = null;
    ShiftBidRequestValidationCache cache = sbr.getValidationCacheSBR();
    orgID = cache.getOrgID();
    OrganizationSetting orgSettings = cache.getOrgSettingForOrgID(orgID);
    checkDuplicates = orgSettings.getEnforceUniquePreferences();
    
    return checkDuplicates;
  }
  
  /**
   * Based on the size of the array, returns the approriate message key for rule
   * validator exception messages.
   */
  protected String validatorExceptionMessageKey(int size)
  {
    // Any count above three reuses the three-name key, while the argument array still holds every
    // name.
    switch (size)
    {
    case 1:
      return "SBR_NO_DUPLICATE_REQUESTS_PREFERENCES_ONE_NAME";

    case 2:
      return "SBR_NO_DUPLICATE_REQUESTS_PREFERENCES_TWO_NAMES";

    case 3:
      return "SBR_NO_DUPLICATE_REQUESTS_PREFERENCES_THREE_NAMES";

    default:
      // Also covers zero and negative sizes, but the caller only gets here with a non-empty list.
      return "SBR_NO_DUPLICATE_REQUESTS_PREFERENCES_THREE_NAMES";
    }
  }

  /**
   * (preference, sbrNames...)
   */
  protected Serializable[] constructSerializableArray(int preference,
      ArrayList sbrNames)
  {
    // The array is one longer than the name list. For example, preference 2 with names ["A","B"]
    // gives [2,"A","B"].
    Serializable[] list = new Serializable[sbrNames.size() + 1];

    // index 0 = preference
    list[0] = preference;

    // index 1... N = sbrNames
    for (int idx = 0; idx < sbrNames.size(); idx++)
    {
      list[idx + 1] = (Serializable) sbrNames.get(idx);
    }

    return list;
  }
}
