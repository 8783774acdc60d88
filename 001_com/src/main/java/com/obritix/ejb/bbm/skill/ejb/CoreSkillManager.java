package com.obritix.ejb.bbm.skill.ejb;

import javax.ejb.EJBObject;

/**
 * Core remote view of the skills manager, as handed out by IWfmManagerFactory; the full remote
 * interface extends it.
 */
public interface CoreSkillManager extends EJBObject
{
}
