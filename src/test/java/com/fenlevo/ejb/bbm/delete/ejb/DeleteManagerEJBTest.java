/*
 * Checks DeleteManagerEJB.getPlugin, which picks a delete plugin from an object type name: SKILL
 * gives a DeleteSkillDAO, and an unknown name throws DeleteException.
 */
package com.fenlevo.ejb.bbm.delete.ejb;

import static org.junit.Assert.assertTrue;

import com.obritix.ejb.facade.delete.ejb.DeleteSkillDAO;
import com.fenlevo.ejb.bbm.delete.DeleteException;

import org.junit.Test;

/**
 * Each object type is deleted by its own plugin.
 */
public class DeleteManagerEJBTest {

    @Test
    public void theTypeNamesItsPlugin() throws Exception {
        assertTrue(DeleteManagerEJB.getPlugin("SKILL") instanceof DeleteSkillDAO);
    }

    @Test(expected = DeleteException.class)
    public void aTypeWithoutPluginIsRefused() throws Exception {
        DeleteManagerEJB.getPlugin("NOSUCHTYPE");
    }
}
