package com.obritix.web.fs.schedule.preferences;

import com.fenlevo.web.uif.system.RequestContext;

/**
 * Print the preferences
 */
public class SchedulePreferencePrintPM extends SchedulePreferencePM
{

    /**
     * Default constructor
     * @param context The request context
     */
    public SchedulePreferencePrintPM(RequestContext context)
    {
        super(context,SchedulePreferencePM.VIEW_TYPE_PRINT);
    }

    /**
     * Returns the page model of the request context if it is of this class,
     * otherwise a new one, populated in either case
     */
    public static SchedulePreferencePrintPM getInstance(RequestContext context)
    {
        SchedulePreferencePrintPM model = null;

        // A cached model of this class is reused without extracting parameters again;
        // populateModel then does nothing if it was already initialized.
        if (context.getPageModel() instanceof SchedulePreferencePrintPM)
        {
            model = (SchedulePreferencePrintPM) context.getPageModel();
        }
        else
        {
            model = new SchedulePreferencePrintPM(context);
            // Parameters must be extracted before populateModel, because getEmployeeID reads the
            // selected IDs.
            model.extractParameters(context.getRequest());
            context.setPageModel(model);
        }

        model.populateModel(context);

        return model;
    }

    /**
     * The print view loads no data.
     */
    @Override
    protected void loadAndInitData()
    {
    }

}
