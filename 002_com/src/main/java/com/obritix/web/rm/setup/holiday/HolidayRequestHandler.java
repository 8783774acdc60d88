/*
 * Routes holiday actions on the organization setup pages. Add and edit open the form, delete
 * removes the selected holiday and shows the list, and save validates the form before creating or
 * updating. Each of these needs CORE.CONFIGUREHOLIDAYS. Without it, add, edit and delete end on
 * the list page, while save stays on the form page and changes nothing. After a save without
 * errors, the holiday's start year is stored so that the list opens on that year.
 */
package com.obritix.web.rm.setup.holiday;

import com.obritix.common.base.BPException;
import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmCreateDuplicateKeyException;
import com.obritix.ejb.bbm.base.BbmUpdateDuplicateKeyException;
import com.obritix.ejb.bbm.holiday.model.Holiday;
import com.obritix.web.bbm.Log;
import com.obritix.web.core.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.Calendar;

public class HolidayRequestHandler extends RequestHandler {
   private static final Category log = Log.initCategory(HolidayRequestHandler.class.getName());

   private static final String REQUIRED_PRIVILEGE = "CORE.CONFIGUREHOLIDAYS";

   private static final String LIST_PAGE = "listPage";
   private static final String FORM_PAGE = "editPage";

   public void processRequest(RequestContext context) throws Exception {

      // DONE, NEW_ID and unknown actions all lead to the list page.
      if (isAction(context, "ADD_ACTION") || isAction(context, "EDIT_ACTION"))
         goToFormPage(context);
      else if (isAction(context, "DELETE_ACTION"))
         processDelete(context);
      else if (isAction(context, "SAVE_ACTION"))
         processSave(context);
      else if (isAction(context, "DONE_ACTION") || isAction(context, "NEW_ID_ACTION"))
         setNextPage(context, LIST_PAGE);
      else
         setNextPage(context, LIST_PAGE);
   }

   private void goToFormPage(RequestContext context) {
      if (isAuthorized(context, REQUIRED_PRIVILEGE))
         setNextPage(context, FORM_PAGE);
      else
         setNextPage(context, LIST_PAGE);
   }

   private void processDelete(RequestContext context) {
      // The next page is set before the privilege check, so a refused delete still ends on the
      // list page.
      setNextPage(context, LIST_PAGE);

      if (!isAuthorized(context, REQUIRED_PRIVILEGE))
         return;

      HolidayListPageModel model = new HolidayListPageModel(context);
      model.extractParameters(context.getRequest());

      // Only the first selected ID is deleted; the list turns off multi-row selection.
      ID[] ids = model.getSelectedHolidayIDs();
      processDelete(context, ids[0], "HOLIDAY", model, "ORG_HOLIDAY_DELETE_FAILURE", "com.obritix.web.bbm.l10n.BbmWebBundle",
                    "ORG_HOLIDAY_DELETE_FAILURE", log);

      // The list model carries any failure message added by processDelete to the page.
      context.setPageModel(model);
   }

   private void processSave(RequestContext context) throws RemoteException {
      // The form page is the default, so a refused save returns to the form.
      setNextPage(context, FORM_PAGE);

      if (!isAuthorized(context, REQUIRED_PRIVILEGE))
         return;

      HolidayEditPageModel model = new HolidayEditPageModel(context);
      model.extractParameters(context.getRequest());

      // Validation runs first; if it finds errors, nothing is created or updated.
      model.validate();
      if (!model.hasError()) {
         Holiday holiday = model.getHoliday();
         try {
            if (model.isNew()) {
               ID newID = HolidayModelHandler.createHoliday(context, holiday);
               // After save, go to list page with only the new record active
               HolidayListPageModel listModel = new HolidayListPageModel(context);
               // The new holiday's ID is passed to the list page model so that its row shows as
               // selected.
               listModel.setPerformActionOnIDs(new ID[]{newID});
               context.setPageModel(listModel);
            }
            else {
               // save
               HolidayModelHandler.saveHoliday(context, holiday);
            }
         } catch (BbmCreateDuplicateKeyException ex) {
               String msgID = "ORG_HOLIDAY_ERROR_SAVE_DUPLICATED_KEY";
               log.l7dError(msgID, ex);
               model.addPageMessage(3, msgID, "com.obritix.web.bbm.l10n.BbmWebBundle");
           }
           catch (BbmUpdateDuplicateKeyException ex) {
               String msgID = "ORG_HOLIDAY_ERROR_SAVE_DUPLICATED_KEY";
               log.l7dError(msgID, ex);
               model.addPageMessage(3, msgID, "com.obritix.web.bbm.l10n.BbmWebBundle");
           }
          catch (BPException ex) {
            String msgID = "ORG_HOLIDAY_ERROR_SAVE";
            log.l7dError(msgID, ex);
            model.addPageMessage(3, msgID, "com.obritix.web.bbm.l10n.BbmWebBundle");
         }
      }

      // On error, the edit model and its messages go back to the form.
      if (model.hasError()) {
         // has errors, go back to current page, show error messages
         context.setPageModel(model);
         setNextPage(context, FORM_PAGE);
      }
      else {
         // The year comes from the start date; a holiday that runs from December into January is
         // listed under the December year.
         int year = model.getHoliday().getStartDate().getCal().get(Calendar.YEAR);
         HolidayListPageModel.storeSelectedYear(context, year);
         // Go back to list page
         setNextPage(context, LIST_PAGE);
      }
    }
}
