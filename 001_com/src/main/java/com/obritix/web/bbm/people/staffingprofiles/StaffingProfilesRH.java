/*
 * Handles staffing profile list and form actions. It supplies both page models to the generic work
 * rules handler and carries out copy, delete and save through the schedule access manager. Each
 * action ends by choosing the next page: the list after success, and the form after a failed
 * validation or a failed save.
 */
package com.obritix.web.bbm.people.staffingprofiles;

import com.obritix.common.base.BPException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.workresource.model.EmployeeTemplate;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.Collection;

public class StaffingProfilesRH extends
		WorkRulesRH<StaffingProfilesListPM, StaffingProfilesFormPM> {

	public static final String STAFFING_PROFILE_ADD = "STAFFING_PROFILE_ADD";
	public static final String STAFFING_PROFILE_REMOVE = "STAFFING_PROFILE_REMOVE";
	public static final String STAFFING_PROFILE_SAVE = "STAFFING_PROFILE_SAVE";
	public static final String STAFFING_PROFILE_REVERT = "STAFFING_PROFILE_REVERT";

	protected StaffingProfilesFormPM getFormPageModel(RequestContext context) {
		return StaffingProfilesFormPM.getInstance(context);
	}

	/**
	 * A fresh list page model is built for each request and given that request's parameters, while
	 * the form page model comes from getInstance.
	 */
	protected StaffingProfilesListPM getListPageModel(RequestContext context) {
		StaffingProfilesListPM pm = new StaffingProfilesListPM(context);
		pm.extractParameters(context.getRequest());
		return pm;
	}

	protected void processCopy(RequestContext context,
			StaffingProfilesListPM pageModel) throws BPException {
		try {
			// Copy runs only when listing by organization. Otherwise nothing is copied, but the
			// list page is still chosen.
			if (pageModel.isByOrg) {
				ScheduleAccessManager saMgr = WfmManagerFactory
						.getScheduleAccessManager(context.isInWhatIfMode());
				saMgr.copyEmployeeTemplates(pageModel
						.getPerfromActionOnIDsAsCollection(),
						pageModel.isByOrg, pageModel.getSelectedIDObject(),
						pageModel.getLocalizer().getLocaleContext());
			}

			// Go to success page
			setNextPage(context, "staffingprofileslistPage");
		} catch (Exception ex) {
			// On failure a page message is queued and the exception is rethrown wrapped. The
			// finally block still sets the list page, so the user returns to the list either way.
			pageModel
					.addPageMessage(
							3,
							"UNABLE_TO_COPY_STAFFING_PROFILES",
							"com.obritix.web.bbm.l10n.BbmWebBundle");
			throw new BPException(ex);
		} finally {

			// Go to the next page
			setNextPage(context, "staffingprofileslistPage");
		}
	}

	/**
	 * Deletes every selected template ID in one call. A remote failure propagates to the caller
	 * before the next page is set.
	 */
	protected void processDelete(RequestContext context,
			StaffingProfilesListPM pageModel) throws BPException,
			RemoteException {
		ScheduleAccessManager saMgr = WfmManagerFactory
				.getScheduleAccessManager(context.isInWhatIfMode());
		saMgr.deleteEmployeeTemplates(pageModel
				.getPerfromActionOnIDsAsCollection());
		setNextPage(context, "staffingprofileslistPage");
	}

	/**
	 * Export and import do nothing for this page.
	 */
	protected void processExport(RequestContext request,
			StaffingProfilesListPM pageModel) throws BPException {
	}

	protected void processImport(RequestContext request,
			StaffingProfilesListPM pageModel) throws BPException {
	}

	protected void processSave(RequestContext context,
			StaffingProfilesFormPM pageModel) throws BPException {
		try {
			if (pageModel.validate(context)) {
				

				ScheduleAccessManager saMgr = WfmManagerFactory.getScheduleAccessManager(context.isInWhatIfMode());
				// A new profile saves only the first template the form returns; an existing
				// profile updates every template the form yields.
				if (pageModel.isNew()) {				
					saMgr.createEmployeeTemplate(pageModel.getEmployeeTemplates(context).iterator().next());
				} else {
					Collection<EmployeeTemplate> emps = pageModel.getEmployeeTemplates(context);
					for(EmployeeTemplate emp : emps){
						saMgr.updateEmployeeTemplate(emp);
					}
				}

				setNextPage(context, "staffingprofileslistPage");
			} else {
				setNextPage(context, "staffingprofilesformPage");
			}
		} catch (BbmException e) {
			setNextPage(context, "staffingprofilesformPage");
			throw e;
		} catch (RemoteException e) {
			setNextPage(context, "staffingprofilesformPage");
		}
	}
}
