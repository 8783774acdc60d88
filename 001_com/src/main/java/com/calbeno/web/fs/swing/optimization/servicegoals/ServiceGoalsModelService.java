/*
 * Adjusts the generic model service for service goals. It blocks saving of combined selections in
 * skill-based scheduling periods and limits extra data fetching and constituent caching to
 * selections of several queues. It also derives read-only state from the user's privilege to
 * modify service goals for the campaign.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.fs.swing.optimization.ModelService;
import com.calbeno.web.fs.swing.optimization.SelectionType;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.IServiceGoalsQueueModel;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceGoalsModel;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceGoalsSingleQueueModel;
import com.fenlevo.ejb.core.security.PrivilegeKeys;

import java.util.List;

public abstract class ServiceGoalsModelService<TModel extends ServiceGoalsModel<? extends IServiceGoalsQueueModel>, TSingleQueueModel extends ServiceGoalsSingleQueueModel>
        extends ModelService<TModel, TSingleQueueModel> {

    public ServiceGoalsModelService(final FormManager formManager) {
        super(formManager);
    }

    @Override
    protected boolean isSuitableToSave(final TModel model) {
        // For example, a skill-based period with a Combined selection returns false, while a
        // Combined selection in a period that is not skill-based, or any other selection type,
        // returns true.
        if (model.getSchedulingPeriod().getSkillBased() &&
                model.getSelectionType() == SelectionType.Combined) {
            return false;
        }
        return true;
    }

    @Override
    protected void performAdditionalModelDataFetchForSingleQueueModels(final TModel model, List<TSingleQueueModel> constituentSingleQueueModels) {
        // Runs only for Multi selections, or for Combined selections made of several queues; a
        // single-queue selection or a Combined selection of one queue skips the extra fetch.
        final boolean doIt = model.getSelectionType() == SelectionType.Multi
                || (model.getSelectionType() == SelectionType.Combined && model.isMultiSelection());
        if (doIt) {
            super.performAdditionalModelDataFetchForSingleQueueModels(model, constituentSingleQueueModels);
        }
    }

    @Override
    protected void performPreemptiveConstituentQueueCaching(final TModel model,
                                                            final List<TSingleQueueModel> constituenSingleQueueModels,
                                                            final ID forecastInstanceID) {
        // Caching is only done for multi selections and for combined selections made of several queues.
        final boolean doIt = model.getSelectionType() == SelectionType.Multi
                || (model.getSelectionType() == SelectionType.Combined && model.isMultiSelection());
        if (doIt) {
            super.performPreemptiveConstituentQueueCaching(model, constituenSingleQueueModels, null);
        }
    }

    @Override
    protected boolean isModelReadOnly(ID campaignID) {
        // The model is read-only when the user lacks the modify-service-goals privilege in the
        // scope built from the campaign ID and the short value 3.
        return !m_formManager.getUser().isAuthorized(PrivilegeKeys.FS_MODIFYSERVICEGOALS_ID, new ScopeID(campaignID, (short) 3));
    }
}
