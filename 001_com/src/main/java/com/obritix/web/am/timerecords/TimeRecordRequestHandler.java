/*
 * Handles requests for the time record workpane: each request builds a TimeRecordModel, exposes it
 * as the page model and runs at most one action on it. The adherence action only passes an edit
 * index on to the adherence page. Paging and record actions run only when employees are selected.
 * Record actions call TimeRecordModelHandler and report their outcome as localized page messages.
 * With no employee selected, a prompt is shown and a default date is filled in.
 */
package com.obritix.web.am.timerecords;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmTimeRecordException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.web.am.Log;
import com.fenlevo.web.uif.base.WebException;
import com.fenlevo.web.uif.base.WorkpaneRequestHandler;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.Calendar;

public class TimeRecordRequestHandler extends WorkpaneRequestHandler {
  private static Category cat = Log.initCategory(TimeRecordRequestHandler.class.getName());

  private static final String ADHERENCE_PAGE  = "adherencePage";

  /**
   * Model of the latest request, set before any action runs and returned by getPageModel. The
   * adherence action leaves it unchanged.
   */
  private TimeRecordModel trModel;


  public void processRequest(RequestContext context) throws WebException {
    // check if we're handling an event
    if ( isAction(context, "VIEWADHERENCE_ACTION" )) {
      String editIndex = context.getRequest().getParameter("editIndex");
      // Passes the request's editIndex on under APPLET_PARAM_EDIT_INDEX. No model is built on this
      // path.
      context.setAttribute(2,
                          "APPLET_PARAM_EDIT_INDEX",
                          editIndex);
      setNextPage(context, ADHERENCE_PAGE);
    } else {

      try {
	       trModel = new TimeRecordModel(context);
	       trModel.setSupervisorId(context.getUser().getID());
              context.setPageModel(trModel);

              // Process Paging
              if (trModel.getSelectedIDSize() > 0) {
                if (isAction(context, "PREV_ACTION" )) {
                    processPrev(context, trModel);
		    trModel.setCurEmployee();
                }else if (isAction(context, "NEXT_ACTION")) {
                    processNext(context, trModel);
		    trModel.setCurEmployee();
  	      }else if (isAction(context, "NEW_ID_ACTION")){
                    processNewID(context, trModel);
		    trModel.setCurEmployee();
  	      }else if (isAction(context, "DELETETR_ACTION") ) {
			deleteTimeRecord();
              }else if (isAction(context, "APPROVEDAY_ACTION" )) {
			approveDay(context);
              }else if (isAction(context, "APPROVETR_ACTION")) {
			approveTimeRecord(context);
              }else if (isAction(context, "DELETETE_ACTION")){
			removeTimeRecordEntry(context);
	      }

              }else {
                trModel.addPageMessage(1, "SELECT_EMPLOYEE", "com.obritix.web.am.l10n.AmWebBundle");
                // A year of -1 means no date is chosen yet. It defaults to today in the server's
                // default time zone, with the zero-based month that Calendar returns.
                if (trModel.getSelYear()==-1){
		     Calendar aCal = Calendar.getInstance();
                     trModel.setSelYear(aCal.get(Calendar.YEAR));
                     trModel.setSelMonth(aCal.get(Calendar.MONTH));
		     trModel.setSelDay(aCal.get(Calendar.DATE));
                }
                trModel.setBoundaryTimeSpan("");	//clear boundary time span
              }

          } catch (Exception e) {
              // Any exception, RemoteException from the actions included, ends here as a
              // WebException.
              throw new WebException();
          }
        }
  }
  
  public WorkpanePageModel getPageModel(RequestContext context) {
    return trModel;
  }      

  // Custom (non-workpane) requests are not handled here.
  public void processCustomRequest(RequestContext context) throws WebException {
        //do nothing
  }

  /**
   * Approve/ Disapprove a Time Record
   */

  private void approveTimeRecord(RequestContext context) throws RemoteException {
	// Approves or disapproves according to the model's approved flag, passing the record version
	// and the user name.
	try{

           TimeRecordModelHandler.approveTimeRecord(new ID(trModel.getRecordId()),
			trModel.getApproved(),trModel.getVersion(), context.getUser().getUserName());

		if (trModel.getApproved()){
			trModel.addPageMessage(1, "MSG_RECORDAPPROVED", "com.obritix.web.am.l10n.AmWebBundle");
		}else{
			trModel.addPageMessage(1, "MSG_RECORDDISAPPROVED", "com.obritix.web.am.l10n.AmWebBundle");
		}
	}catch (BbmTimeRecordException bex){
		// Record-level rejections are logged at info level. When approving, TR_INVALID gets its
		// own message and other codes get a generic one.
		cat.l7dInfo("MSG_ERROR_APPROVINGTR", bex);
		if (trModel.getApproved()){
			if (bex.getErrCode() == BbmTimeRecordException.TR_INVALID){		
				trModel.addPageMessage(3, "MSG_ERROR_APPROVINGTR_INVALID", "com.obritix.web.am.l10n.AmWebBundle");
			} else {
				trModel.addPageMessage(3, "MSG_ERROR_APPROVINGTR", "com.obritix.web.am.l10n.AmWebBundle");
			}
		}else{
			trModel.addPageMessage(3, "MSG_ERROR_UNAPPROVINGTR", "com.obritix.web.am.l10n.AmWebBundle");
		}
	}catch (BbmUpdateException uex){
		// RemoteException is not caught in this method and reaches processRequest.
		cat.l7dError("MSG_ERROR_APPROVINGTR", uex);
		if (trModel.getApproved()){
			trModel.addPageMessage(3, "MSG_ERROR_UPDATINGTR", "com.obritix.web.am.l10n.AmWebBundle");
		}else{
			trModel.addPageMessage(3, "MSG_ERROR_UNAPPROVINGTR", "com.obritix.web.am.l10n.AmWebBundle");
		}
	}
   }

  /**
   * Approve the Time Records of an employee for a whole day
   */

  private void approveDay(RequestContext context) throws RemoteException {
	try{
           TimeRecordModelHandler.approveTimeRecords(trModel, context);
	      trModel.addPageMessage(1, "MSG_RECORDSAPPROVED", "com.obritix.web.am.l10n.AmWebBundle");
        } catch (BbmTimeRecordException ex){
              cat.l7dError("MSG_ERROR_APPROVINGTR_DAY", ex);
              trModel.addPageMessage(3, "MSG_ERROR_APPROVINGTR_DAY", "com.obritix.web.am.l10n.AmWebBundle");
        } catch (BbmUpdateException ue){
              cat.l7dError("MSG_ERROR_UPDATINGTR", ue);
              trModel.addPageMessage(3, "MSG_ERROR_UPDATINGTR", "com.obritix.web.am.l10n.AmWebBundle");
        }
   }

  /**
   * Delete a Time Record
   */

   private void deleteTimeRecord()throws RemoteException {
	try{
           // Only BbmRemoveException becomes a page message; RemoteException propagates to
           // processRequest.
           TimeRecordModelHandler.deleteTimeRecord(new ID(trModel.getRecordId()));
                     
           trModel.addPageMessage(1, "MSG_TRDELETED", "com.obritix.web.am.l10n.AmWebBundle");

	}catch (BbmRemoveException bex){
		cat.l7dError("MSG_ERROR_APPROVINGTR_DAY", bex);
              trModel.addPageMessage(3, "MSG_ERROR_DELETINGTR", "com.obritix.web.am.l10n.AmWebBundle");
	}
   }

  /**
   * Delete a Time Record Entry
   */

   private void removeTimeRecordEntry(RequestContext context) {
	try{
           // Every exception here, RemoteException included, becomes an error message rather than
           // a WebException.
           TimeRecordModelHandler.removeTimeRecordEntry(new ID(trModel.getRecordId()), context.getUser().getID(),trModel.getPosition(), trModel.getDirection(), trModel.getVersion());
           trModel.addPageMessage(1, "MSG_TEDELETED", "com.obritix.web.am.l10n.AmWebBundle");
      } catch (Exception ex){
		cat.l7dError("MSG_ERROR_DELETINGTE", ex);
              trModel.addPageMessage(3, "MSG_ERROR_DELETINGTE", "com.obritix.web.am.l10n.AmWebBundle");
      }
  }


}
