package com.obritix.ejb.facade.change.ejb;

import com.obritix.common.logging.Category;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.obritix.ejb.core.change.model.ChangeValueObject;
import com.obritix.ejb.facade.Log;

/**
 * Change handler for the Facade; currently only traces the notification.
 */
public class ChangeManagerEJB extends SessionEJBBase
{
    /**
     * The base session bean is initialized with this class name before any business method runs.
     */
    public ChangeManagerEJB()
    {
        super.init(ChangeManagerEJB.class.getName());
    }

    /**
     * Static, so a single category is shared by all instances of this bean.
     */
    private static Category m_cat = Log.initCategory(ChangeManagerEJB.class.getName());

    @Override
    protected Category getCategory()
    {
        return m_cat;
    }

    /**
     * Signals that an entity has changed
     * i.e.- newly created, modified or deleted.
     * @param vo  Encapsulates the changed object and it's state.
     */
    public void onChange(ChangeValueObject vo) throws Exception
    {
        // Only traces entry and exit. The change itself is not acted on, so every notification is
        // accepted and nothing is thrown here.
        methodStart("onChange", vo);

        methodFinish();
    }

    private static final long serialVersionUID = 1L;
    
}
