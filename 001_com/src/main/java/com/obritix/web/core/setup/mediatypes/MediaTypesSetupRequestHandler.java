package com.obritix.web.core.setup.mediatypes;

import com.obritix.common.logging.Category;
import com.obritix.web.core.Log;
import com.obritix.web.core.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

public class MediaTypesSetupRequestHandler extends RequestHandler
{

  /**
   * The category to use for logging messages from this class.
   */
  private static final Category LOG = Log.initCategory(MediaTypesSetupRequestHandler.class.getName());
  private static final String REQUIRED_PRIVILEGE = "FS.CONFIGUREMEDIATYPES";

  /**
   * Process the request, saving the time units when requested, and set the page model.
   *
   */
  public void processRequest(RequestContext context) throws Exception
  {
    // Create the page model
    MediaTypesSetupPageModel model = new MediaTypesSetupPageModel(context);
    // The model is built before any save so that the extracted values and messages end up on the
    // page that is shown.
    if (isAction(context, "SAVE_ACTION"))
    {
        processSave(context, model);
    }
    context.setPageModel(model);
  }

  /**
   * Process a request to save the media type time units.
   * @param context RequestContext
   * @param model MediaTypesSetupPageModel
   * @throws Exception
   */
  private void processSave(RequestContext context,
                             MediaTypesSetupPageModel model) throws Exception
  {

    // The privilege is checked again on save, since the request may arrive without the page's
    // disabled button.
    if (!isAuthorized(context, REQUIRED_PRIVILEGE))
    {
        model.addPageMessage(3, "MEDIA_TYPES_SAVE_ERROR",
            "com.obritix.web.core.l10n.CoreWebBundle");
        LOG.error("MEDIA_TYPES_SAVE_ERROR");
      return;
    }

    // Request values must be extracted into the model before validation and before the map is sent
    // for update.
    model.extractParameters(context.getRequest());

    if (model.validate())
    {
      try
      {
        // A failed update is reported on the page and logged instead of propagating, so the page
        // still renders.
        MediaTypesSetupModelHandler.updateTimeUnitBySID(model.getMediaUnits());
      }
      catch (Exception ex)
      {
        model.addPageMessage(3, "MEDIA_TYPES_SAVE_ERROR",
            "com.obritix.web.core.l10n.CoreWebBundle");
        LOG.error("MEDIA_TYPES_SAVE_ERROR", ex);
      }
    }
  }
}
