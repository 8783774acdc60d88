package com.obritix.web.fs.schedule.preferences;

import com.obritix.web.bbm.people.PeopleRequestHandler;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;

import javax.servlet.http.HttpServletRequest;

/**
 * Generic request handler for all the preference pages
 */
public class SchedulePreferenceRH extends PeopleRequestHandler
{
    /**
     * The screen and view type to show the simple preferences
     */
    private static final String SIMPLE_PAGE = "simple";

    /**
     * The screen and view type to show the advanced preferences
     */
    private static final String ADVANCED_PAGE = "advanced";

    /**
     *  The screen and view to show the printable ones
     */
    private static final String PRINTABLE_PAGE = "printable";

    /**
     * Key for the user model cached across SSL modes
     */
    private static final String USER_MODEL_CACHED_BY_SSLMODE_KEY = "USER_MODEL_CACHED_BY_SSLMODE_KEY";

    /**
     * Gets the model
     * @param context The request context
     * @return The page model
     */
    public WorkpanePageModel getPageModel(RequestContext context)
    {
        WorkpanePageModel model = null;

        // Always builds the simple model, whatever the screen or view type.
        model = new SimpleSchedulePreferencePM(context);

        model.extractParameters(context.getRequest());

        String selectedIDs = context.getRequest().getParameter("selectedID");
        // A missing selectedID parameter becomes the empty string, so setSelectedID never receives
        // null.
        model.setSelectedID( selectedIDs != null ? selectedIDs : "" );

        context.setPageModel(model);

        return model;
    }

    /**
     * Handles a custom request such as a Save or Revert.  This
     * method is called when no standard request type classification
     * (LOAD, DISPLAY, or ACTION) indicates request.
     *
     * @param context The request context
     */
    public void processCustomRequest(RequestContext context)
    {
        HttpServletRequest request = context.getRequest();
        // This model is used only for the filter change; a save builds its own fresh model from
        // the same request.
        SimpleSchedulePreferencePM model = new SimpleSchedulePreferencePM(context);
        model.extractParameters(request);

        String selectedIDs = context.getRequest().getParameter("selectedID");
        model.setSelectedID( selectedIDs != null ? selectedIDs : "" );

        // Actions are tested in this order, and a request that matches none of them is ignored.
        if (isAction(context,"SAVE_ACTION"))
        {
            processSave(context);
        }
        else
        if (isAction(context,"RESET_ACTION"))
        {
            processRevert(context);
        }
        else
        if (isAction(context,"FILTER_CHANGE_ACTION"))
        {
            processFilterChange(context, model);
        }
    }

    /**
     * Process the changes in the filter
     * @param context The request context
     * @param model The page model
     */
    private void processFilterChange(RequestContext context,
                                     SimpleSchedulePreferencePM model)
    {
    	preProcessFilterChange(context, model);
    }

    /**
     * Process the save action
     * @param context The request context
     */
    private void processSave(RequestContext context)
     {
        SimpleSchedulePreferencePM model = new SimpleSchedulePreferencePM(context);
        model.extractParameters(context.getRequest());

        String selectedIDs = context.getRequest().getParameter("selectedID");
        model.setSelectedID( selectedIDs != null ? selectedIDs : "" );

        // The saved model replaces the request's page model, so later rendering uses the model
        // that holds the submitted values.
        model.save();
        context.setPageModel(model);
     }

     /**
      * Handles the revert action; nothing is done here
      * @param context The request context
      */
     private void processRevert(RequestContext context)
     {
     }
}
