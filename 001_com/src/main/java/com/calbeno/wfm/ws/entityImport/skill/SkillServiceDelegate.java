/*
 * Imports a batch of skill DTOs for one external system type, creating new skills and updating
 * existing ones. createOrUpdate first calls convertToEntity, which validates each DTO, resolves
 * its organization and any existing skill, and sorts it into a new or an existing list. Rejected
 * DTOs are returned as SkillNotPersistedInfo objects rather than thrown. Lookup and persistence
 * failures abort the call with ServiceApplicationException. Both the conversion and the
 * persistence steps use the managers that postConstruct obtains, so that method must run first.
 */
package com.calbeno.wfm.ws.entityImport.skill;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.dao.MapUtil;
import com.obritix.ejb.bbm.skill.ejb.SkillManager;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.core.Log;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.wfm.ws.ServiceApplicationException;
import com.calbeno.wfm.ws.entityImport.EntityImportService;
import com.calbeno.wfm.ws.entityImport.skill.model.SkillDTO;
import com.calbeno.wfm.ws.util.ExternalIDUtil;
import com.calbeno.wfm.ws.util.MapJAXBType;
import com.calbeno.wfm.ws.util.SyncUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

public class SkillServiceDelegate {
	private static final long serialVersionUID = 1L;
	public static final String SKILL_SERVICE_DELEGATE_FAILED_TO_OBTAIN_REFERENCE_TO_SKILL_MANAGER_SESSION_BEAN = "SkillServiceDelegate failed to obtain reference to SkillManager session bean!";

	private static Category CAT = Log.initCategory(SkillServiceDelegate.class.getName());

	/**
	 * Set by postConstruct and cleared by preDestroy; while it is null, createOrUpdate throws
	 * ServiceApplicationException instead of persisting anything.
	 */
	private SkillManager m_manager = null;
	/**
	 * Only convertToEntity uses this, to resolve organization names to ids.
	 */
	private WorkResourceManager m_workResourceManager = null;

	/**
	 * Returns one info per rejected DTO; accepted skills are persisted and not reported. The
	 * system type name must match a MapUtil.SystemType constant, otherwise valueOf throws. That
	 * check runs before the empty check, so even an empty batch with a bad name fails.
	 */
	public List<SkillNotPersistedInfo> createOrUpdate(Collection<SkillDTO> skillDTOs, String systemTypeName)
			throws ServiceApplicationException {

		MapUtil.SystemType systemType = MapUtil.SystemType.valueOf(systemTypeName);
		CAT.debug("createOrUpdate(): systemType.name(): " + systemType.name());

		List<SkillNotPersistedInfo> skillNotPersistedInfos = new ArrayList<SkillNotPersistedInfo>();

		if (skillDTOs == null || skillDTOs.isEmpty()) {
			CAT.debug("No skills to create/update");
			return skillNotPersistedInfos;
		}

		List<SkillWithExternalIDWrapper> newSkillWrappers = new ArrayList<SkillWithExternalIDWrapper>();
		List<SkillWithExternalIDWrapper> oldSkillWrappers = new ArrayList<SkillWithExternalIDWrapper>();

		// Fills the two wrapper lists and the rejection list. A rejected DTO is never placed in
		// either wrapper list.
		convertToEntity(skillDTOs, systemType, newSkillWrappers, oldSkillWrappers, skillNotPersistedInfos);

		CAT.debug("Number of new Skills " + newSkillWrappers.size());
		CAT.debug("Number of Existing skills " + oldSkillWrappers.size());

		// Even when every DTO was rejected during conversion, a missing manager still fails the
		// whole call here.
		if (m_manager == null) {
			CAT.error(SKILL_SERVICE_DELEGATE_FAILED_TO_OBTAIN_REFERENCE_TO_SKILL_MANAGER_SESSION_BEAN);
			throw new ServiceApplicationException(SKILL_SERVICE_DELEGATE_FAILED_TO_OBTAIN_REFERENCE_TO_SKILL_MANAGER_SESSION_BEAN);
		}
		try {
			for (SkillWithExternalIDWrapper skillWrapper : newSkillWrappers) {
				CAT.debug("Before create entity... note skill's organization id: "
						+ skillWrapper.getSkill().getOrganizationID().toString());
				// The built external id is passed along with the skill, so the new skill is linked
				// to that external id.
				m_manager.createSkill(skillWrapper.getSkill(), systemType, skillWrapper.getSkillExernalID());
				CAT.debug("In createOrUpdate method: inserted the Skill!");
			}

			for (SkillWithExternalIDWrapper skillWrapper : oldSkillWrappers) {
				CAT.debug("Before update entity... note skill's organization id: "
						+ skillWrapper.getSkill().getOrganizationID().toString());
				// Relies on the string id that convertToEntity copied from the mapped or
				// name-matched skill.
				m_manager.updateSkillByStringID(skillWrapper.getSkill());

				// map the external id to the existing skill if it is not mapped yet
				if (skillWrapper.getSkillExernalID() != null) {
					// An existing skill found only by name and media has no mapping for this
					// external id yet; the lookup then returns null and the mapping is added.
					ID wfoSkillId = MapUtil.getExternalToWfoID(systemType, MapUtil.ObjectType.Skill,
							skillWrapper.getSkillExernalID());

					if (wfoSkillId == null) {
						m_manager.matchSkillWithExternalID(skillWrapper.getSkill(), systemType,
								skillWrapper.getSkillExernalID());
					}
				}
				CAT.debug("In sycreateOrUpdate method: updated the Skill!");
			}
		} catch (Exception any) {
			CAT.error("failed to Create/Update Skill!", any);
			throw new ServiceApplicationException(any);
		}

		return skillNotPersistedInfos;
	}

	/**
	 * A failed lookup is only logged, so the managers stay null and later imports throw. If the
	 * second lookup fails, m_manager is already set but m_workResourceManager stays null.
	 */
	@PostConstruct
	public void postConstruct() {
		try {
			m_manager = WfmManagerFactory.getSkillManager();
			m_workResourceManager = BbmManagerFactory.getWorkResourceManager();
			CAT.info("Succeeded to obtain reference to SkillManager :)");
		} catch (BbmEJBCreateException e) {
			CAT.error("Failed to obtain reference to SkillManager :(", e);

		}
	}

	@PreDestroy
	public void preDestroy() {
		// Clears only the skill manager; m_workResourceManager keeps its reference.
		m_manager = null;
	}

	/**
	 * Validates each DTO and builds a Skill for every DTO that passes. A skill whose external id
	 * is already mapped, or whose name and media match a stored skill, goes into oldSkillWrappers;
	 * otherwise it goes into newSkillWrappers. Rejected DTOs go into skillNotPersistedInfos.
	 */
	protected void convertToEntity(Collection<SkillDTO> skillDTOs, MapUtil.SystemType systemType,
			List<SkillWithExternalIDWrapper> newSkillWrappers, List<SkillWithExternalIDWrapper> oldSkillWrappers,
			List<SkillNotPersistedInfo> skillNotPersistedInfos) throws ServiceApplicationException {
		// A RuntimeException in any DTO aborts the whole conversion, wrapped as
		// ServiceApplicationException.
		try {
			// we do not want to use stale data from the map
			MapUtil.flushMap(systemType);

			// load the organization map data
			SyncUtil.getOrganizationIDsByNamesCaseInsensitive(Collections.<String> emptyList(), m_workResourceManager,
					true);

			// Every check group runs, so one DTO can collect several messages; a blank external id
			// together with a blank name yields two.
			for (SkillDTO skillDTO : skillDTOs) {
				SkillNotPersistedInfo skillNotPersistedInfo = new SkillNotPersistedInfo(
						skillDTO.getExternalSourceId());

				// external id checks

				if (StringUtil.isEmptyOrWhiteSpace(skillDTO.getExternalSourceId())) {
					skillNotPersistedInfo.addExternalIdMissingMessage(skillDTO.getName());
				} else if (skillDTO.getExternalSourceId().length() > EntityImportService.EXTERNALID_MAX_LENGTH) {
					skillNotPersistedInfo.addExternalIdLengthExceededMessage(skillDTO.getExternalSourceId().length(),
							EntityImportService.EXTERNALID_MAX_LENGTH);
				}

				// name checks

				if (StringUtil.isEmptyOrWhiteSpace(skillDTO.getName())) {
					skillNotPersistedInfo.addNameMissingMessage();
				} else if (StringUtil.containsInvalidChars(skillDTO.getName(),
						"[]<>\"&!?,.")) {
					skillNotPersistedInfo
							.addNameHasInvalidCharactersMessage("[]<>\"&!?,.");
				} else if (skillDTO.getName().length() > EntityImportService.NAME_MAX_LENGTH) {
					skillNotPersistedInfo.addNameLengthExceededMessage(skillDTO.getName().length(),
							EntityImportService.NAME_MAX_LENGTH);
				}

				// media id checks

				if (StringUtil.isEmptyOrWhiteSpace(skillDTO.getMediaTypeId())) {
					skillNotPersistedInfo.addMediaIdMissingMessage();
				}

				// resolve organization
				ID orgID = null;
				if (StringUtil.isEmptyOrWhiteSpace(skillDTO.getOrganizationName())) {
					skillNotPersistedInfo.addOrganizationNameMissingMessage();
				} else {
					// An unknown name yields a null orgID and a message; a blank name skips this
					// lookup.
					orgID = SyncUtil.getOrganizationIDByNameCaseInsensitive(skillDTO.getOrganizationName(),
							m_workResourceManager, false);
					if (orgID == null) {
						skillNotPersistedInfo.addNoSuchOrganizatonNameMessage(skillDTO.getOrganizationName());
					}
				}

				// Any message rejects the DTO; it is reported and no Skill is built for it.
				if (!skillNotPersistedInfo.getMessages().isEmpty()) {
					CAT.error("User error: Skill entity will not be persisted");
					skillNotPersistedInfos.add(skillNotPersistedInfo);
					continue;
				}

				SkillWithExternalIDWrapper skillWrapper = new SkillWithExternalIDWrapper();
				Skill skill = new Skill();
				skillWrapper.setSkill(skill);

				// The same built id is used for the map lookup below and later for createSkill or
				// matchSkillWithExternalID.
				skillWrapper.setSkillExernalID(ExternalIDUtil.buildExternalID(systemType,
						skillDTO.getExternalSourceId()));

				try {
					ID wfoSkillId = null;
					// The check runs only after a DTO passes validation, so a batch with no valid
					// DTOs gets past this point even without a manager.
					if (m_manager == null) {
						CAT.error(SKILL_SERVICE_DELEGATE_FAILED_TO_OBTAIN_REFERENCE_TO_SKILL_MANAGER_SESSION_BEAN);
						throw new ServiceApplicationException(
								SKILL_SERVICE_DELEGATE_FAILED_TO_OBTAIN_REFERENCE_TO_SKILL_MANAGER_SESSION_BEAN);
					}

					try {
						wfoSkillId = MapUtil.getExternalToWfoID(systemType, MapUtil.ObjectType.Skill,
								skillWrapper.getSkillExernalID());
					} catch (JdmoException e) {
						throw new ServiceApplicationException(e);
					}

					if (wfoSkillId == null) {
						// try to fetch it by name and media id
						// it could be that a different system created the
						// skill using another external id
						Skill wfoSkill = m_manager.getSkillByNameAndMedia(skillDTO.getName(),
								Skill.convertStr2MediaID(skillDTO.getMediaTypeId()));

						// Reusing the stored skill's id makes this DTO update that skill instead
						// of creating a second skill with the same name and media.
						if (wfoSkill != null) {
							wfoSkillId = wfoSkill.getID();
						}
					}

					// Both forms are set: updateSkillByStringID uses the string, and the getID()
					// check below picks the list.
					if (wfoSkillId != null) {
						skill.setIDStr(wfoSkillId.toString());
						skill.setID(wfoSkillId);
					}
				} catch (BbmObjectNotFoundException e) {
					throw new ServiceApplicationException(e);
				} catch (BbmFinderException e) {
					throw new ServiceApplicationException(e);
				} catch (RemoteException e) {
					throw new ServiceApplicationException(e);
				}

				// orgID is non-null here, because a null value would already have added a message
				// and skipped this DTO.
				skill.setOrganizationID(orgID);
				skill.setName(skillDTO.getName());
				// A blank description is stored as null rather than as whitespace.
				skill.setDescription(StringUtil.isEmptyOrWhiteSpace(skillDTO.getDescription()) ? null : skillDTO
						.getDescription());

				skill.setMediaID(Skill.convertStr2MediaID(skillDTO.getMediaTypeId()));
				// always active
				skill.setSkillActive(true);

				// Skills without an id from the mapping or the name match are created; all others
				// are updated.
				if (skill.getID() == null) {
					newSkillWrappers.add(skillWrapper);
				} else {
					oldSkillWrappers.add(skillWrapper);
				}
			}
		} catch (RuntimeException re) {
			CAT.error("Failed to convert DTOs!", re);
			throw new ServiceApplicationException(re);
		}
	}

	public MapJAXBType areSaved(Collection<String> skillExternalSourceIds, String systemTypeName)
			throws ServiceApplicationException {
		// Delegates to SyncUtil with the Skill object type; this class adds no logic of its own.
		return SyncUtil.areSaved(skillExternalSourceIds, systemTypeName, MapUtil.ObjectType.Skill);
	}

	/**
	 * Carries the built external id next to the Skill, because createOrUpdate needs both to create
	 * the skill or to match it with that id.
	 */
	public static class SkillWithExternalIDWrapper {
		protected Skill m_skill;
		protected ID m_skillExernalID;

		public Skill getSkill() {
			return m_skill;
		}

		public void setSkill(Skill skill) {
			this.m_skill = skill;
		}

		public ID getSkillExernalID() {
			return m_skillExernalID;
		}

		public void setSkillExernalID(ID skillExernalID) {
			this.m_skillExernalID = skillExernalID;
		}
	}
}
