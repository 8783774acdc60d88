package com.obritix.web.bbm.organization.setup.skill;

import com.fenlevo.web.uif.system.RequestContext;

/**
 * Enables dependency injection into the Page Model for the Skill Pages.
 *
 * By default the Page Model for the Skill Pages isn't dependency injected,
 * however it is possible to inject any page Model sub-class to override the default.
 * Therefore should any behaviour of the Page Model be required to be overriden or modified
 * simply sub-class the appropriate Page Model and inject it using this Factory.
 *
 * To do so one would define a factory class for each of the sub-class Page Models
 * and then configure the factory using the exported accessors in start-up code.
 *
 * The following example illustrates how this factory may be used to override and reuse
 * the Page Model classes.
 *
 *
 *     public class SkillExportPageModelExample  extends SkillExportPageModel
 *     {
 *         public SkillExportPageModelExample(RequestContext context)
 *         {
 *             super(context);
 *         }
 *     }
 *
 *     public class SkillImportPageModelExample  extends SkillImportPageModel
 *     {
 *         public SkillImportPageModelExample(RequestContext context)
 *         {
 *             super(context);
 *         }
 *     }
 *
 *
 *     // Implement It!
 *
 *     public class SkillExportPageModelFactoryExample extends
 *         SkillExportPageModelFactory
 *     {
 *         @Override
 *         public SkillExportPageModel create(RequestContext requestContext)
 *         {
 *             return new SkillExportPageModelExample(requestContext);
 *         }
 *     }
 *
 *     public class SkillImportPageModelFactoryExample extends
 *         SkillImportPageModelFactory
 *     {
 *         @Override
 *         public SkillImportPageModel create(RequestContext requestContext)
 *         {
 *             return new SkillImportPageModelExample(requestContext);
 *         }
 *     }
 *
 *
 *     // Include in Start-up Method.
 *
 *     SkillPageModelFactory.setExportPageModelFactory(new SkillExportPageModelFactoryExample());
 *     SkillPageModelFactory.setImportPageModelFactory(new SkillImportPageModelFactoryExample());
 *
 */
public class SkillPageModelFactory
{
    /**
     * The Factory Objects for each Skill Page Model
     */
    private static SkillExportPageModelFactory skillExportPageModelFactory;
    /**
     * When null, the matching create method falls back to a new default factory, so setting one is
     * optional.
     */
    private static SkillImportPageModelFactory skillImportPageModelFactory;

    /**
     * Disable constructor.
     */
    private SkillPageModelFactory()
    { }

    /**
     * Set the Factory Object which is responsible for creating instances of the SkillImportPageModel Model.
     *
     * @param skillImportPageModelFactory the SkillImportPageModelFactory responsible
     * for creating instances of SkillImportPageModel.
     */
    public static void setImportPageModelFactory(SkillImportPageModelFactory skillImportPageModelFactory)
    {
        // Static and unsynchronized, so set this during start-up before requests arrive; it then
        // applies to every request.
        SkillPageModelFactory.skillImportPageModelFactory = skillImportPageModelFactory;
    }

    /**
     * Set the Factory Object which is responsible for creating instances of the SkillExportPageModel Model.
     *
     * @param skillExportPageModelFactory the SkillExportPageModelFactory responsible
     * for creating instances of SkillExportPageModel.
     */
    public static void setExportPageModelFactory(SkillExportPageModelFactory skillExportPageModelFactory)
    {
        SkillPageModelFactory.skillExportPageModelFactory = skillExportPageModelFactory;
    }

    /**
     * Use the Skill Export Page Model Factory to create a
     * SkillExportPageModel instance or one of its sub-classes.
     *
     * @param requestContext the current request context.
     * @return skillExportPageModel a page model for the context.
     */
    public static SkillExportPageModel createExportPageModel(RequestContext requestContext)
    {
        if (skillExportPageModelFactory != null)
        {
            return skillExportPageModelFactory.create(requestContext);
        }
        return new SkillExportPageModelFactory().create(requestContext);
    }

    /**
     * Use the Skill Import Page Model Factory to create a
     * SkillImportPageModel instance or one of its sub-classes.
     *
     * @param requestContext the current request context.
     * @return skillImportPageModel a page model for the context.
     */
    public static SkillImportPageModel createImportPageModel(RequestContext requestContext)
    {
        if (skillImportPageModelFactory != null)
        {
            return skillImportPageModelFactory.create(requestContext);
        }
        return new SkillImportPageModelFactory().create(requestContext);
    }

}
