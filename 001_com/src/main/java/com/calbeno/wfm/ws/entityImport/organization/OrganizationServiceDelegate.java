package com.calbeno.wfm.ws.entityImport.organization;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.MapUtil;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.OrganizationHOO;
import com.obritix.ejb.core.Log;
import com.obritix.ejb.core.base.MultiUserException;
import com.calbeno.wfm.ws.ServiceApplicationException;
import com.calbeno.wfm.ws.entityImport.EntityImportService;
import com.calbeno.wfm.ws.entityImport.model.HoursOfOperationDTO;
import com.calbeno.wfm.ws.entityImport.organization.model.OrganizationDTO;
import com.calbeno.wfm.ws.util.ExternalIDUtil;
import com.calbeno.wfm.ws.util.OrganizationExternalKey;
import com.calbeno.wfm.ws.util.SyncUtil;
import com.calbeno.wfm.ws.wrappers.MapUtilWrapper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

/**
 * delegates from OrganizationService to ObriTix classes do the work of saving organizations.
 */
public class OrganizationServiceDelegate
{
	private static final long	serialVersionUID	= 1L;

	private static final String	USER_ERROR_ORGANIZATION_ENTITY_WILL_NOT_BE_PERSISTED	=
																								"User error: Organization entity will not be persisted";

	public static final String						COMMUNICATION_FAULT_UPDATE_OR_MATCH		=
																								"There was a communication fault invoking workResourceManager.updateOrganization() or matchOrganizationWithExternalID()";

	private static Category						CAT										= Log.initCategory(OrganizationServiceDelegate.class.getName());

	/**
	 * The number of weekdays plus 1 - used by the DTO to specify open and close hours. The zeroth position is not used, so the array is the same length as the number of weekdays plus one.
	 */
	private static final int						WEEK_DAYS_PLUS_1						= 8;

	/**
	 * Default number of organization seats if the incoming OrganizationDTO does not contain a value.
	 */
	private static final short					DEFAULT_NUM_SEATS						= 0;

	/**
	 * obtained in postConstruct()
	 */
	private WorkResourceManager					workResourceManager						= null;


	@PostConstruct
	public void postConstruct()
	{
		try
		{
			// get a reference to the Session bean
			workResourceManager = BbmManagerFactory.getWorkResourceManager();
			CAT.info("Succeeded to obtain reference to WorkResourceManager :)");
		}
		catch (BbmEJBCreateException e)
		{
			CAT.error("Failed to obtain reference to WorkResourceManager :(", e);
		}
	}


	@PreDestroy
	public void preDestroy()
	{
		workResourceManager = null;
	}


	/**
	 * @return may return null if postConstruct failed
	 */
	WorkResourceManager getWorkResourceManager()
	{
		return workResourceManager;
	}


	MapUtilWrapper getMapUtilWrapper()
	{
		return MapUtilWrapper.getInstance();
	}


	SyncUtil getSyncUtil()
	{
		return new SyncUtil();
	}


	/**
	 * Creates OR updates the given <code>organizationDTOs</code> depending on whether they already exist in the database.
	 * <p>
	 * The order of the organization(s) inside the given <code>organizationDTOs</code> collection is not important. The resulting hierarchy is checked for
	 * missing parents and cycles before anything is saved.
	 * <p>
	 * For each <code>OrganizationDTO</code> in the given <code>organizationDTOs</code> collection, this method will:
	 * 
	 * <pre>
	 * 1. Check if the organization (by external ID or by name) already exists in the database  
	 *     a. If it does NOT exist, create the organization  
	 *     b. If it does exist, update the organization
	 * 2. Return the information about the organization(s) that could not be saved
	 * </pre>
	 * 
	 * @param organizationDTOs
	 *        the organization(s) to be saved
	 * @param systemTypeName
	 *        the system type name to save the organization(s) with
	 * @throws ServiceApplicationException
	 *         whenever an unrecoverable system error arises
	 */
	public List<OrganizationNotPersistedInfo> createOrUpdate(Collection<OrganizationDTO> organizationDTOs, String systemTypeName) throws ServiceApplicationException
	{
		// valueOf throws IllegalArgumentException for an unknown name, and NullPointerException
		// for null, before any other check runs.
		MapUtil.SystemType systemType = MapUtil.SystemType.valueOf(systemTypeName);

		CAT.debug("createOrUpdate(): systemType.name(): " + systemType.name());
		if (organizationDTOs == null || organizationDTOs.isEmpty())
		{
			CAT.debug("No Organizations to create/update");
			// Returns a new empty, modifiable list rather than null.
			return new ArrayList<>();
		}

		// A failed postConstruct leaves the manager null; this turns that into a service error
		// instead of a NullPointerException later.
		if (null == getWorkResourceManager())
		{
			CAT.error("In createOrUpdate method: manager does not exist");
			throw new ServiceApplicationException("In createOrUpdate method: manager does not exist");
		}

		OrganizationImportProcessData organizationImportProcessData =
				createOrganizationImportProcessData(systemType, organizationDTOs, getOrganizationByID(Organization.YOUR_COMPANY_ID_OBJ));

		try
		{
			if (!convertToEntity(organizationImportProcessData))
			{
				return organizationImportProcessData.getOrganizationNotPersistedInfos();
			}
			CAT.info("Succeeded to convert DTOs!");
		}
		catch (RuntimeException e)
		{
			CAT.error("Unrecoverable system bug while converting DTO to entity Organization", e);
			throw new ServiceApplicationException(e);
		}

		CAT.info("createOrUpdate():  new and old organizations.size() resp.: " + organizationImportProcessData.getNewOrganizationWrappers().size() + ", "
					+ organizationImportProcessData.getOldOrganizationWrappers().size());
		if (isHierarchyValid(organizationImportProcessData))
		{

			// now that the organization hierarchy looks good
			// iterate through the new organizations to be imported and save them
			createNewOrganizations(organizationImportProcessData);

			// iterate through the old organizations and save them.
			updateExistingOrganizations(organizationImportProcessData);
		}
		return organizationImportProcessData.getOrganizationNotPersistedInfos();
	}


	private OrganizationImportProcessData createOrganizationImportProcessData(MapUtil.SystemType systemType, Collection<OrganizationDTO> organizationDTOs,
																				Organization yourCompanyOrganization) throws ServiceApplicationException
	{
		Collection<Organization> existingOrganizations;
		try
		{
			existingOrganizations = getWorkResourceManager().getFullScopeTree();
		}
		catch (Exception e)
		{
			CAT.error("Unable to retrieve the existing organizations in order to match them with the imported organizations due to a BbmFinderException", e);
			throw new ServiceApplicationException(e);
		}
		// The existing IDs are collected so that the external-ID map can be loaded in a single
		// call.
		Collection<ID> existingOrganizationIDs = existingOrganizations.stream().map(organization -> organization.getID()).collect(Collectors.toSet());
		Map<ID, ID> iDToExternalIdMap;
		try
		{
			iDToExternalIdMap = getMapUtilWrapper().getExternalIDMap(systemType, MapUtil.ObjectType.Organization, existingOrganizationIDs, false);
		}
		catch (JdmoException e)
		{
			CAT.error("Unrecoverable system error attempting to retrieve the organization external id map.", e);
			throw new ServiceApplicationException(e);
		}
		// Existing organizations without a mapping get a null external ID, which
		// isExternalIdsDifferent treats as "no conflict".
		existingOrganizations.stream().forEach(organization -> organization.setExternalID(iDToExternalIdMap.get(organization.getID())));
		return new OrganizationImportProcessData(systemType, organizationDTOs, existingOrganizations, iDToExternalIdMap,
													getOrganizationByID(Organization.YOUR_COMPANY_ID_OBJ));
	}


	/**
	 * Convert the given <code>organizationDTOs</code> to a hash map of <code>Organization</code>s.
	 * 
	 * In this conversion process, the missing or incorrect values are added as messages to the <code>OrganizationNotPersistedInfo</code> object of the
	 * organization. When duplicate organization names are found, this method immediately returns.
	 * 
	 * Besides building the <code>Organization</code>s themselves, this method also builds the proposed new hierarchy and populates the new versus old
	 * Organization lists.
	 * 
	 * @return True if all of the given <code>organizationDTOs</code> could be converted, False if any of them could not. In the False case, the uncoverted <code>Organization</code>(s) may be found in
	 *         the <code>organizationImportProcessData.getOrganizationNotPersistedInfos()</code> collection.
	 * @throws ServiceApplicationException when there is a communication error with the Module Container
	 */
	protected boolean convertToEntity(OrganizationImportProcessData organizationImportProcessData) throws ServiceApplicationException
	{
		Map<String, OrganizationWithWeekWrapper> organizationWrappersToBeImportedByName = organizationImportProcessData.getOrganizationWrappersToBeImportedByName();

		// check if the organizationName to be imported is a duplicate
		// yes - add the OrgNotPersistedInfo for duplicate name by logAndAddError(), return
		// no - put the OrgNotPersistedInfo for this name and continue with the other checks
		Set<String> organizationNamesToBeImported = new HashSet<>();

		List<OrganizationNotPersistedInfo> organizationNotPersistedInfos = organizationImportProcessData.getOrganizationNotPersistedInfos();

		for (OrganizationDTO organizationDTO : organizationImportProcessData.getOrganizationDTOs())
		{
			OrganizationNotPersistedInfo organizationNotPersistedInfo =
					new OrganizationNotPersistedInfo(organizationDTO.getExternalSourceId(), organizationDTO.getName());
			OrganizationWithWeekWrapper organizationWrapper = new OrganizationWithWeekWrapper();

			// reject names already seen in this import (case-insensitive)
			if (organizationDTO.getName() != null && organizationNamesToBeImported.contains(organizationDTO.getName().toUpperCase()))
			{
				organizationNotPersistedInfo.logAndAddError(CAT, organizationNotPersistedInfo.getDuplicateNameMessage());
				organizationNotPersistedInfos.add(organizationNotPersistedInfo);
				return false;
			}

			// otherwise, add the imported organizationName into the set of Organization names to be imported
			if (organizationDTO.getName() != null)
			{
				organizationNamesToBeImported.add(organizationDTO.getName().toUpperCase());
			}

			verifyOrganizationName(organizationDTO, organizationNotPersistedInfo, organizationWrapper, organizationImportProcessData.getYourCompanyRootNameUpperCase());
			if (!organizationNotPersistedInfo.getMessages().isEmpty())
			{
				// there is no need to go any further, if one of the fields is bad, then we will not bother to verify the others.
				CAT.error(USER_ERROR_ORGANIZATION_ENTITY_WILL_NOT_BE_PERSISTED);
				organizationNotPersistedInfos.add(organizationNotPersistedInfo);
				continue;
			}
			setIdentifyingOrgPropertiesFromDTO(organizationImportProcessData, organizationDTO, organizationWrapper);

			setOrgPropertiesFromDTO(organizationImportProcessData.getDefaultTimeZone(), organizationDTO, organizationNotPersistedInfo, organizationWrapper);
			if (!organizationNotPersistedInfo.getMessages().isEmpty())
			{
				CAT.error(USER_ERROR_ORGANIZATION_ENTITY_WILL_NOT_BE_PERSISTED);
				organizationNotPersistedInfos.add(organizationNotPersistedInfo);
				continue;
			}
			// The map key is the upper-case name, which is the key format every hierarchy lookup
			// relies on.
			organizationWrappersToBeImportedByName.put(organizationDTO.getName().toUpperCase(), organizationWrapper);
		}
		// This runs even when some DTOs were rejected above. Rejected DTOs are simply absent from
		// the hierarchy, so children naming them as parent fail the check.
		if (!populateProposedNewHierarchy(organizationImportProcessData))
		{
			return false;
		}

		populateNewAndOldOrganizationWrappers(organizationImportProcessData);
		return true;
	}


	Organization getOrganizationByID(ID orgID) throws ServiceApplicationException
	{
		try
		{
			return getWorkResourceManager().getOrganizationByID(orgID);
		}
		catch (BbmFinderException | RemoteException e)
		{
			throw new ServiceApplicationException(e);
		}
	}


	private void verifyOrganizationName(OrganizationDTO organizationDTO, OrganizationNotPersistedInfo organizationNotPersistedInfo, OrganizationWithWeekWrapper organizationWrapper,
										String yourCompanyRootName) throws ServiceApplicationException
	{
		if (StringUtil.isEmptyOrWhiteSpace(organizationDTO.getName()))
		{
			// The wrapper is fresh at this point, so the description passed here is whatever a new
			// Organization starts with.
			organizationNotPersistedInfo.addNameMissingMessage(organizationWrapper.getOrganization().getDescription());
		}
		else if (StringUtil.containsInvalidChars(organizationDTO.getName(), "[]<>\"&!?,."))
		{
			organizationNotPersistedInfo.addNameHasInvalidCharactersMessage("[]<>\"&!?,.");
		}
		else if (organizationDTO.getName().length() > EntityImportService.NAME_MAX_LENGTH)
		{
			organizationNotPersistedInfo.addNameLengthExceededMessage(organizationDTO.getName().length(), EntityImportService.NAME_MAX_LENGTH);
		}
		else if (yourCompanyRootName.equalsIgnoreCase(organizationDTO.getName()))
		{
			organizationNotPersistedInfo.addNameSameAsRoot();
		}
		else if (!StringUtil.isEmptyOrWhiteSpace(organizationDTO.getParentOrganizationName())
					&& yourCompanyRootName.equalsIgnoreCase(organizationDTO.getParentOrganizationName()))
		{
			organizationNotPersistedInfo.addParentNameSameAsRoot();
		}

	}


	/**
	 * <pre>
	 * Populate the given <code>organizationWithWeekWrapper</code> with the identifying properties
	 * of this <code>Organization<code>:
	 * 	1. The organization's parent name (the company root name when no parent name is given)
	 * 	2. The organization's name
	 * 	3. The organization's external ID (if present)
	 * 	4. The organization's ID, when an existing organization has the same external ID
	 * </pre>
	 * 
	 * @param organizationImportProcessData the <code>OrganizationImportProcessData</code> of this import. It provides the source system type and
	 * 	the map of existing organization IDs to their external IDs.
	 * @throws ServiceApplicationException when there is a communication error with the Module Container
	 */
	private void setIdentifyingOrgPropertiesFromDTO(OrganizationImportProcessData organizationImportProcessData, OrganizationDTO organizationDTO,
														OrganizationWithWeekWrapper organizationWrapper) throws ServiceApplicationException
	{
		Organization organization = organizationWrapper.getOrganization();

		// Only null falls back to the root name. A blank parent name is kept as is and fails later
		// in the hierarchy check.
		String parentName = (null == organizationDTO.getParentOrganizationName()) ? organizationImportProcessData.getYourCompanyRootName() : organizationDTO.getParentOrganizationName();
		organizationWrapper.setParentOrganizationName(parentName);
		organization.setName(organizationDTO.getName());

		// when an external ID is given, use the ID of the existing organization mapped to it
		ID orgExternalID = ExternalIDUtil.buildExternalID(organizationImportProcessData.getSystemType(), organizationDTO.getExternalSourceId());
		if (null != orgExternalID)
		{
			organization.setExternalID(orgExternalID);
			// Scans the whole map. If several local IDs map to the same external ID, the last one
			// visited is used.
			organizationImportProcessData.getOrgIDToExternalIDMap().forEach((orgID, externalId) -> {
				if (externalId.equals(orgExternalID))
				{
					organization.setID(orgID);
				}
			});
			if (null != organization.getID())
			{
				CAT.info(String.format("Found existing organization by External Id [%s] for the imported name [%s]", orgExternalID, organizationDTO.getName()));
			}
		}

	}


	private void setOrgPropertiesFromDTO(TimeZone defaultTimeZone, OrganizationDTO organizationDTO, OrganizationNotPersistedInfo organizationNotPersistedInfo,
											OrganizationWithWeekWrapper organizationWrapper)
	{
		if (isStartOfWeekInvalid(organizationDTO.getWeekStartDate()))
		{
			organizationNotPersistedInfo.addWeekStartMessage(organizationDTO.getWeekStartDate());
			return;
		}

		Organization organization = organizationWrapper.getOrganization();

		organization.setDescription(organizationDTO.getDescription());

		// set time zone
		if (organizationDTO.getTimeZoneId() == null)
		{
			organization.setTimeZone(defaultTimeZone);
		}
		else
		{
			organization.setTimeZone(TimeZone.getTimeZone(organizationDTO.getTimeZoneId()));
		}

		if (organizationDTO.getWeekStartDate() != null)
		{
			organization.setWeekStartDate(organizationDTO.getWeekStartDate());
		}
		else
		{
			// The week start is copied from the parent only at save time, in
			// setWrapperParentIDAndWeekStartDate.
			organizationWrapper.setOrganizationWeekStartDateFromParent(true);
		}

		// default the number of seats when the import does not provide it
		if (organizationDTO.getNumSeats() == null)
		{
			organization.setNumSeats(DEFAULT_NUM_SEATS);
		}
		else
		{
			organization.setNumSeats(organizationDTO.getNumSeats());
		}

		// mapping import value of null into default HOO is handled in setOrgHOOFromDTO()
		// set OrgHOO
		setOrgHOOFromDTO(organization, organizationDTO, organizationWrapper, organizationNotPersistedInfo);
	}


	private boolean isStartOfWeekInvalid(Short weekStartIndex)
	{
		// the week start index can be null here meaning the week start for this organization will be copied from the parent
		return weekStartIndex != null && (weekStartIndex < 1 || weekStartIndex > 7);
	}


	/**
	 * Generate the OrgHOO based on the given <code>organizationDTO</code>
	 * 
	 * @param organization is the current <code>Organization</code> for the WorkResourceManager to be persisted into the ObriTix system
	 * @param organizationDTO is incoming Organization value type object for this newly prepared entity bean
	 * @param organizationWrapper will be populated with the <code>OrganizationHOO</code> to be persisted
	 * @param organizationNotPersistedInfo will be populated with any Hours of Operation issues found in the inputs
	 */
	private void setOrgHOOFromDTO(Organization organization, OrganizationDTO organizationDTO, OrganizationWithWeekWrapper organizationWrapper,
									OrganizationNotPersistedInfo organizationNotPersistedInfo)
	{
		HoursOfOperationDTO hoursOfOperationDTO = organizationDTO.getHoursOfOperationDTO();

		OrganizationHOO organizationHOO = new OrganizationHOO();
		organizationWrapper.setOrganizationHOO(organizationHOO);

		// For new organizations the ID is still null here. It is filled in later only if a name
		// match assigns an ID.
		organizationHOO.setOrganizationID(organization.getID());

		// check to see if we have an incoming HoursOfOperationDTO
		if (hoursOfOperationDTO == null)
		{
			// if the incoming HoursOfOperationDTO is null
			// default the open and close time of each day to 0

			// day index 0 is reserved.
			for (short weekDayIndex = 1; weekDayIndex <= 7; weekDayIndex++)
			{
				organizationHOO.setDayOpen(weekDayIndex, (short)0);
				organizationHOO.setDayClose(weekDayIndex, (short)0);
			}
		}
		else
		{
			// if the incoming HoursOfOperationDTO is NOT null

			// verify the open time and close time arrays are the right size (8)
			if (hoursOfOperationDTO.getDayOpen() == null || hoursOfOperationDTO.getDayOpen().length != WEEK_DAYS_PLUS_1)
			{
				organizationNotPersistedInfo.addWeekDayOpenLengthMessage(hoursOfOperationDTO.getDayOpen() == null ? 0 : hoursOfOperationDTO.getDayOpen().length);
			}
			if (hoursOfOperationDTO.getDayClose() == null || hoursOfOperationDTO.getDayClose().length != WEEK_DAYS_PLUS_1)
			{
				organizationNotPersistedInfo.addWeekDayCloseLengthMessage(hoursOfOperationDTO.getDayClose() == null ? 0 : hoursOfOperationDTO.getDayClose().length);
			}
			// Any message at this point came from the length checks, because week-start errors
			// return before the HOO is built.
			if (organizationNotPersistedInfo.getMessages().isEmpty())
			{
				// if open time and close time arrays are the right size, we can extract the values

				// day index 0 is reserved.
				for (short weekDayIndex = 1; weekDayIndex <= 7; weekDayIndex++)
				{
					organizationHOO.setDayOpen(weekDayIndex, hoursOfOperationDTO.getDayOpen()[weekDayIndex]);
					organizationHOO.setDayClose(weekDayIndex, hoursOfOperationDTO.getDayClose()[weekDayIndex]);
				}

				// are there 24 hour operational days in the schedule?
				if (hoursOfOperationDTO.isFull24Hour())
				{

					// This is applied after the per-day values, so the 24-hour setting comes last
					// and is not overwritten by them.
					organizationHOO.setOpen24Hours();
				}
			}
		}
	}


	/**
	 * Fills in the <code>OrganizationImportProcessData</code> field <code>proposedNewHierarchy</code> with the organizations to be imported and
	 * the existing organizations that are not matched by them.
	 * 
	 * @param organizationImportProcessData  the <code>OrganizationImportProcessData</code> to be prepared
	 * @throws ServiceApplicationException when there is a communication error with the Module Container
	 * @return True if no errors were found while building the <code>proposedNewHierarchy</code>
	 */
	private boolean populateProposedNewHierarchy(OrganizationImportProcessData organizationImportProcessData) throws ServiceApplicationException
	{
		Map<String, OrganizationWithWeekWrapper> proposedNewHierarchy = organizationImportProcessData.getProposedNewHierarchy();
		// copy the organization to be imported and their identifying properties into the proposed new hierarchy
		proposedNewHierarchy.putAll(organizationImportProcessData.getOrganizationWrappersToBeImportedByName());

		setNewNameOnExistingOrganizations(organizationImportProcessData.getExistingOrganizations(), proposedNewHierarchy);
		// update the ID of the organization being imported based on the name of the existing Organization
		List<OrganizationNotPersistedInfo> organizationNotPersistedInfos = organizationImportProcessData.getOrganizationNotPersistedInfos();
		// The list may already hold errors from DTO conversion. Only growth past this size counts
		// as a hierarchy error.
		int messageStartSize = organizationNotPersistedInfos.size();

		setIDOfImportedOrganizationsBasedOnExistingOrganizationNames(organizationImportProcessData);
		if (messageStartSize < organizationNotPersistedInfos.size())
		{
			return false;
		}
		addUnmatchedExistingOrganizationsWithParentNameToProposedHierarchy(organizationImportProcessData);
		if (messageStartSize < organizationNotPersistedInfos.size())
		{
			return false;
		}
		return true;
	}


	/**
	 * For the organization name matching to work properly, the name of the existing organizations must be set to the same value
	 * as the new name of the imported organization with the same ID.
	 */
	private void setNewNameOnExistingOrganizations(Collection<Organization> existingOrganizations, Map<String, OrganizationWithWeekWrapper> proposedNewHierarchy)
	{
		// This must run before name matching and before unmatched existing organizations are
		// added. Otherwise a renamed existing organization would still occupy its old name.
		existingOrganizations.forEach(existingOrganization -> proposedNewHierarchy.forEach((importName, importWrapper) -> {

			Organization importOrg = importWrapper.getOrganization();

			if (existingOrganization.getID().equals(importOrg.getID()))
			{
				existingOrganization.setName(importOrg.getName());
			}

		}));

	}


	/**
	 * For each organization to be imported that has no ID yet, use the ID of the existing organization with the same name (case-insensitive).
	 * 
	 * When both organizations have external IDs and those differ, an error is added to the not persisted infos.
	 * 
	 * @param organizationImportProcessData  the <code>OrganizationImportProcessData</code> to use to find matching organizations
	 */
	private void setIDOfImportedOrganizationsBasedOnExistingOrganizationNames(OrganizationImportProcessData organizationImportProcessData)
	{
		Collection<Organization> existingOrganizations = organizationImportProcessData.getExistingOrganizations();
		Map<String, OrganizationWithWeekWrapper> proposedNewHierarchy = organizationImportProcessData.getProposedNewHierarchy();

		proposedNewHierarchy.forEach((importName, importWrapper) -> {
			Organization orgToBeImported = importWrapper.getOrganization();

			// if this import org has an ID set, there is nothing to do.
			if (null == orgToBeImported.getID())
			{

				// Every existing organization with a matching name is visited, so if several
				// match, the last one's ID wins. A differing external ID is only recorded as an
				// error; the ID is still copied, and the caller then stops because the list grew.
				existingOrganizations.forEach(existingOrganization -> {
					if (existingOrganization.getName().equalsIgnoreCase(importName))
					{
						if (isExternalIdsDifferent(orgToBeImported, existingOrganization))
						{
							String message = "Failed to overwrite an existing organization with the same name but a different external ID";
							OrganizationNotPersistedInfo organizationNotPersistedInfo =
									new OrganizationNotPersistedInfo(importWrapper.getOrgExternalID().toString(), importName);
							organizationNotPersistedInfo.logAndAddError(CAT, message);
							organizationImportProcessData.getOrganizationNotPersistedInfos().add(organizationNotPersistedInfo);
						}
						orgToBeImported.setID(existingOrganization.getID());
						OrganizationHOO organizationHOO = importWrapper.getOrganizationHOO();
						if (null != organizationHOO)
						{
							// The HOO was built in setOrgHOOFromDTO before an ID was known, so its
							// organization ID has to follow the ID found by name.
							organizationHOO.setOrganizationID(orgToBeImported.getID());
						}
					}
				});
			}
		});
	}


	/**
	 * @return True if both external IDs are not null and differ from each other.
	 */
	private boolean isExternalIdsDifferent(Organization orgToBeImported, Organization existingOrganization)
	{
		return ((null != existingOrganization.getExternalID()) && (null != orgToBeImported.getExternalID()) && !existingOrganization.getExternalID().equals(orgToBeImported.getExternalID()));
	}


	/**
	 * Adds every existing organization that is not matched by ID by an organization to be imported to the proposed hierarchy,
	 * together with the name of its existing parent.
	 * 
	 * When such an existing organization has the same name as an organization in the proposed hierarchy, an error is added
	 * and the method stops.
	 * 
	 * @param organizationImportProcessData the process data for importing the organizations
	 */
	private void addUnmatchedExistingOrganizationsWithParentNameToProposedHierarchy(OrganizationImportProcessData organizationImportProcessData)
	{
		Collection<Organization> existingOrganizations = organizationImportProcessData.getExistingOrganizations();
		Map<String, OrganizationWithWeekWrapper> proposedNewHierarchy = organizationImportProcessData.getProposedNewHierarchy();
		for (Organization existingOrganization : existingOrganizations)
		{
			// An existing organization is left out when an imported organization already carries
			// its ID, because the imported wrapper replaces it in the proposed hierarchy.
			if (!(proposedNewHierarchy.values().stream().filter(importWrapper -> existingOrganization.getID().equals(importWrapper.getOrganization().getID())).findAny().isPresent()))
			{
				// The existing name was already overwritten with the imported name for matched
				// IDs, so a hit here means an imported organization takes a name still held by a
				// different existing organization.
				OrganizationWithWeekWrapper renamedWrapper = proposedNewHierarchy.get(existingOrganization.getName().toUpperCase());
				if (null != renamedWrapper)
				{
					OrganizationNotPersistedInfo organizationNotPersistedInfo =
							new OrganizationNotPersistedInfo(renamedWrapper.getOrgExternalID().toString(), existingOrganization.getName());
					String message = organizationNotPersistedInfo.getRenameOrganizationToExistingMessage();
					organizationNotPersistedInfo.logAndAddError(CAT, message);
					organizationImportProcessData.getOrganizationNotPersistedInfos().add(organizationNotPersistedInfo);
					// Returns on the first clash. The caller notices the failure because the
					// not-persisted list has grown.
					return;
				}

				// create wrapper
				OrganizationWithWeekWrapper existingOrganizationWrapper = new OrganizationWithWeekWrapper(existingOrganization);

				// use ID to find existing organization's parent.
				ID existingParentID = existingOrganization.getParentID();

				// if the parent exists, get a handle to it
				existingOrganizations.stream().filter(org -> org.getID().equals(existingParentID)).findFirst()
				// if the handle to the existing parent exists, then use it to set the parent name.
										.ifPresent(parentOrg -> existingOrganizationWrapper.setParentOrganizationName(parentOrg.getName()));

				// add the wrapper to the proposed hierarchy.
				proposedNewHierarchy.put(existingOrganization.getName().toUpperCase(), existingOrganizationWrapper);
			}
		}
	}


	/**
	 * Build a list of new Organizations that we need to create (those that do not have an ID and therefore were not found
	 * to match any existing Organizations) and a list of old Organizations (those that have an ID)
	 * 
	 * @param organizationImportProcessData the <code>OrganizationImportProcessData</code> in which to find and categorize the organizations to be imported
	 */
	private void populateNewAndOldOrganizationWrappers(OrganizationImportProcessData organizationImportProcessData)
	{
		for (OrganizationWithWeekWrapper organizationWrapper : organizationImportProcessData.getOrganizationWrappersToBeImportedByName().values())
		{
			if (organizationWrapper.getOrganization().getID() == null)
			{
				organizationImportProcessData.getNewOrganizationWrappers().add(organizationWrapper);
			}
			else
			{
				organizationImportProcessData.getOldOrganizationWrappers().add(organizationWrapper);
			}
		}
	}


	/**
	 * For each imported <code>Organization</code> follows the chain of parent names through the proposed new hierarchy,
	 * checking for missing parents and circular hierarchy violations.
	 * 
	 * @param organizationImportProcessData the process data for importing the organizations
	 * @return does the hierarchy reflected in the organization data structure have no cycles and no missing parents
	 */
	protected boolean isHierarchyValid(OrganizationImportProcessData organizationImportProcessData) throws ServiceApplicationException
	{

		Map<String, OrganizationWithWeekWrapper> organizationWrappersToBeImportedByName =
				organizationImportProcessData.getOrganizationWrappersToBeImportedByName();

		TreeSet<String> uncheckedOrganizationNames = new TreeSet<>(organizationWrappersToBeImportedByName.keySet());

		while (!uncheckedOrganizationNames.isEmpty())
		{
			HashSet<String> visitedNodes = new HashSet<>();
			// pollLast takes names in descending upper-case order. The order only affects which
			// organization gets reported; every name is either checked or removed as a parent of
			// one already checked.
			String checkOrganizationName = uncheckedOrganizationNames.pollLast();
			visitedNodes.add(checkOrganizationName);
			OrganizationWithWeekWrapper startOrganizationWrapper = organizationWrappersToBeImportedByName.get(checkOrganizationName);
			Organization startOrganization = startOrganizationWrapper.getOrganization();

			OrganizationNotPersistedInfo organizationNotPersistedInfo =
					new OrganizationNotPersistedInfo(startOrganizationWrapper.getOrgExternalID().toString(), startOrganization.getName());
			// Validation stops at the first bad chain and reports only that organization. Nothing
			// is saved in that case because createOrUpdate only creates and updates when this
			// returns true.
			if (!isHierarchyValidHelper(organizationImportProcessData, uncheckedOrganizationNames, visitedNodes, startOrganization.getName(), organizationNotPersistedInfo))
			{
				organizationImportProcessData.getOrganizationNotPersistedInfos().add(organizationNotPersistedInfo);
				return false;
			}

		}


		return true;
	}


	/**
	 * For one <code>Organization</code>, check all parent <code>Organization</code>s via name lookup into the <code>proposedNewHierarchy</code> and verify
	 * that the chain of parents eventually gets to the root organization.
	 * 
	 * When something is wrong with the hierarchy, the given <code>organizationNotPersistedInfo</code> will contain what is wrong.
	 * 
	 * @param organizationImportProcessData the process data for importing the organizations
	 * @param uncheckedOrganizationNames are the organization names in the hierarchy that have not yet been checked (upper case)
	 * @param visitedNodes  keeps track of all nodes visited while searching for parents
	 * @param checkOrganizationName  name of the child <code>Organization</code> for which to find a parent name
	 * @param organizationNotPersistedInfo populated with any hierarchy related errors found
	 * @return True if the hierarchy looks good, False if there are errors
	 */
	private boolean isHierarchyValidHelper(OrganizationImportProcessData organizationImportProcessData, TreeSet<String> uncheckedOrganizationNames,
											HashSet<String> visitedNodes, String checkOrganizationName, OrganizationNotPersistedInfo organizationNotPersistedInfo)
	{

		String checkOrganizationNameUpper = checkOrganizationName.toUpperCase();
		// Missing entry means the named parent is neither imported nor an existing organization
		// left untouched by the import, so the chain cannot reach the root.
		OrganizationWithWeekWrapper organizationWithWeekWrapper = organizationImportProcessData.getProposedNewHierarchy().get(checkOrganizationNameUpper);
		if (organizationWithWeekWrapper == null)
		{
			organizationNotPersistedInfo.logAndAddError(CAT, organizationNotPersistedInfo.getNoSuchParentOrganizationNameMessage(checkOrganizationName));
			return false;
		}
		String parentName = organizationWithWeekWrapper.getParentOrganizationName();
		String parentNameUpperCase = parentName.toUpperCase();
		// A parent reached on this walk is removed from the unchecked set, so its own chain is not
		// walked again later. For example, importing A under B and B under the root checks A,
		// reaches B, removes B, and the outer loop then ends.
		uncheckedOrganizationNames.remove(parentNameUpperCase);

		// base case #1 - the hierarchy is valid when we reach the root organization
		if (parentNameUpperCase.equals(organizationImportProcessData.getYourCompanyRootNameUpperCase()))
		{
			return true;
		}

		// base case #2 - reached a cycle, so the hierarchy is invalid
		if (visitedNodes.contains(parentNameUpperCase))
		{
			organizationNotPersistedInfo.logAndAddError(CAT, organizationNotPersistedInfo.getCircularOrganizationHierarchyMessage(checkOrganizationName, parentName));
			return false;
		}

		// otherwise continue with the parent
		visitedNodes.add(parentNameUpperCase);
		return isHierarchyValidHelper(organizationImportProcessData, uncheckedOrganizationNames, visitedNodes, parentName, organizationNotPersistedInfo);
	}


	/**
	 * Saves all of the <code>Organization</code>s in the <code>newOrganizationWrappers</code> collection to the database.
	 * 
	 * @param organizationImportProcessData the process data for importing the organizations
	 */
	private void createNewOrganizations(OrganizationImportProcessData organizationImportProcessData) throws ServiceApplicationException
	{
		for (OrganizationWithWeekWrapper organizationWrapper : organizationImportProcessData.getNewOrganizationWrappers())
		{
			// a parent created earlier in this loop already has its ID
			if (null == organizationWrapper.getOrganization().getID())
			{
				createNewOrganizationFromWrapper(organizationImportProcessData, organizationWrapper);
			}
		}
	}


	private void createNewOrganizationFromWrapper(OrganizationImportProcessData organizationImportProcessData, OrganizationWithWeekWrapper organizationWrapper)
																																throws ServiceApplicationException
	{
		try
		{

			Organization organization = organizationWrapper.getOrganization();
			// The hierarchy check has already succeeded, so the parent name resolves. A parent
			// that is created in the same import and still has a null ID is created first.
			OrganizationWithWeekWrapper parentWrapper = organizationImportProcessData.getProposedNewHierarchy().get(organizationWrapper.getParentOrganizationName().toUpperCase());
			Organization parentOrg = parentWrapper.getOrganization();
			if (null == parentOrg.getID())
			{
				createNewOrganizationFromWrapper(organizationImportProcessData, parentWrapper);
			}
			setWrapperParentIDAndWeekStartDate(organizationWrapper, parentOrg);

			// Creation is done one organization at a time with no rollback. A failure stops the
			// loop and leaves the earlier creates in place.
			getWorkResourceManager().createOrganization(organization, organizationWrapper.getOrganizationHOO(), organizationImportProcessData.getSystemType());
		}
		catch (BbmCreateException e)
		{
			CAT.error("Failed to create the organization!", e);
			throw new ServiceApplicationException("Failed to create the organization!", e);
		}
		catch (RemoteException e)
		{
			CAT.error("There was a communication fault invoking workResourceManager.createOrganization()", e);
			throw new ServiceApplicationException("There was a communication fault invoking workResourceManager.createOrganization()", e);
		}
		catch (RuntimeException e)
		{
			CAT.error("Failed to create the organization due to Runtime Exception", e);
			throw new ServiceApplicationException("Failed to create the organization due to Runtime Exception", e);
		}
	}


	/**
	 * Set the parent organization ID from the parent organization, and the week start date too when it is to be taken from the parent.
	 * 
	 * @param organizationWrapper is it's internal organization is the target of the parent ID and week start date decorations
	 * @param parentOrg used to decorate the <code>organizationWrapper</code>.
	 */
	private void setWrapperParentIDAndWeekStartDate(OrganizationWithWeekWrapper organizationWrapper, Organization parentOrg)
	{
		Organization organization = organizationWrapper.getOrganization();
		organization.setParentID(parentOrg.getID());
		if (organizationWrapper.isOrganizationWeekStartDateFromParent())
		{
			// This uses the parent's week start as it is held in memory, which for an imported
			// parent is the value from this import.
			organization.setWeekStartDate(parentOrg.getWeekStartDate());
		}
	}


	/**
	 * Updates all of the <code>Organization</code>s in the <code>oldOrganizationWrappers</code> collection in the database.
	 * 
	 * @param organizationImportProcessData the process data for importing the organizations
	 */
	private void updateExistingOrganizations(OrganizationImportProcessData organizationImportProcessData) throws ServiceApplicationException
	{

		for (OrganizationWithWeekWrapper organizationWrapper : organizationImportProcessData.getOldOrganizationWrappers())
		{

			updateExistingOrganization(organizationImportProcessData, organizationWrapper);

		}
	}


	private void updateExistingOrganization(OrganizationImportProcessData organizationImportProcessData, OrganizationWithWeekWrapper organizationWrapper)
																																throws ServiceApplicationException
	{
		try
		{

			Organization organization = organizationWrapper.getOrganization();
			Organization parentOrg = (organizationImportProcessData.getProposedNewHierarchy().get(organizationWrapper.getParentOrganizationName().toUpperCase())).getOrganization();
			setWrapperParentIDAndWeekStartDate(organizationWrapper, parentOrg);

			getWorkResourceManager().updateOrganization(organization, organizationWrapper.getOrganizationHOO());
			// The external-ID mapping is written only after the update succeeds. New organizations
			// pass the system type to createOrganization instead.
			updateOrganizationMapDBEntry(organizationImportProcessData.getSystemType(), organizationWrapper);
		}
		catch (MultiUserException e)
		{
			// This exception is thrown when the system catches that another process is updating the entity
			CAT.error("Another process is has updated this organization", e);
			throw new ServiceApplicationException("Another process is has updated this organization", e);
		}
		catch (BbmUpdateException e)
		{
			CAT.error("Failed to update the organization!", e);
			throw new ServiceApplicationException("Failed to update the organization!", e);
		}
		catch (RemoteException e)
		{
			CAT.error(COMMUNICATION_FAULT_UPDATE_OR_MATCH, e);
			throw new ServiceApplicationException(COMMUNICATION_FAULT_UPDATE_OR_MATCH, e);
		}
		catch (RuntimeException e)
		{
			CAT.error("Failed to update the organization due to Runtime Exception", e);
			throw new ServiceApplicationException("Failed to update the organization due to Runtime Exception", e);
		}
		catch (Exception any)
		{
			CAT.error("failed to Create/Update Organization!", any);
			throw new ServiceApplicationException(any);
		}
	}


	/**
	 * When the organization has an external ID that is not yet mapped to a local organization,
	 * match the organization with that external ID.
	 */
	private void updateOrganizationMapDBEntry(MapUtil.SystemType systemType, OrganizationWithWeekWrapper organizationWrapper)
					throws JdmoException, MultiUserException, BbmUpdateException, RemoteException
	{
		if (null != organizationWrapper.getOrgExternalID())
		{
			ID wfoOrgId = getMapUtilWrapper().getExternalToWfoID(systemType, MapUtil.ObjectType.Organization, organizationWrapper.getOrgExternalID());
			if (wfoOrgId == null)
			{
				// Only unmapped external IDs are matched, so an existing mapping is never replaced
				// here.
				getWorkResourceManager().matchOrganizationWithExternalID(organizationWrapper.getOrganization(), systemType, organizationWrapper.getOrgExternalID());
			}
		}
	}


	/**
	 * Takes a collection of <code>OrganizationExternalKey</code>s and determines if each organization in the collection was saved.
	 *
	 * Saved for this method means:
	 * <ol>
	 * <li>If there is an external ID, it must have an entry in the external ID map table</li>
	 * <li>If there is no external ID provided, there must be an organization with this name present</li>
	 * </ol>
	 *
	 * @param organizationKeys
	 *        a collection of the organization external IDs and orgnames to be checked to see if they were stored in the system.
	 * @param systemTypeName
	 *        the name of the system that the organization was received from.
	 * @return A list the same size as the Organizations Collection where each element will be either true or false based on whether the corresponding organization was saved.
	 * @throws ServiceApplicationException
	 *         when a system error occurs in the Module Container
	 */
	public List<Boolean> areSaved(List<OrganizationExternalKey> organizationKeys, String systemTypeName) throws ServiceApplicationException
	{
		MapUtil.SystemType systemType = MapUtil.SystemType.valueOf(systemTypeName);
		List<Boolean> result = new ArrayList<>();

		if (organizationKeys != null && !organizationKeys.isEmpty())
		{
			// needed to fill in the cache
			getSyncUtil();
			SyncUtil.getOrganizationIDByNameCaseInsensitive("", getWorkResourceManager(), true);
		}
		else
		{
			CAT.debug("No organizations to check");
			return result;
		}
		for (OrganizationExternalKey org : organizationKeys)
		{
			// this method checks both the external id map table as well as the existence of the org in the local table
			result.add(isExistingOrganization(systemType, org));
		}
		return result;
	}


	private boolean isExistingOrganization(MapUtil.SystemType systemType, OrganizationExternalKey org) throws ServiceApplicationException
	{
		// Goes through the system type name again, because getLocalID parses it once more with
		// valueOf.
		return null != getLocalID(org, systemType.name());
	}


	/**
	 * 
	 * @param organizationKeys
	 *        is an external IDs to check and a name
	 * @param systemTypeName
	 *        identifies where the organization came from
	 * @return string of 0's and 1's, the same length as the organizationKeys list. zero's indicate that the organization in that position in the list was not saved in the database and one's that
	 *         it was.
	 * @throws ServiceApplicationException
	 *         when a system error occurs in the Module Container
	 */
	public String doTheseExist(List<OrganizationExternalKey> organizationKeys, String systemTypeName) throws ServiceApplicationException
	{
		StringBuilder preResult;
		if (organizationKeys != null && !organizationKeys.isEmpty())
		{
			// needed to fill in the cache
			getSyncUtil();
			SyncUtil.getOrganizationIDByNameCaseInsensitive("", getWorkResourceManager(), true);

			preResult = new StringBuilder();


			for (OrganizationExternalKey org : organizationKeys)
			{
				// this method checks both the external id map table as well as the existence of the org in the local table
				if (getLocalID(org, systemTypeName) != null)
				{
					preResult.append(1);
				}
				else
				{
					preResult.append(0);
				}
			}
			return preResult.toString();
		}
		else
		{
			CAT.debug("No organizations to check");
			return "";
		}
	}


	private ID getLocalID(OrganizationExternalKey externalKey, String systemTypeName) throws ServiceApplicationException
	{
		String extId = externalKey.externalId;
		String orgName = externalKey.name;
		ID localId;
		ID orgExternalId;
		MapUtil.SystemType systemType = MapUtil.SystemType.valueOf(systemTypeName);
		orgExternalId = ExternalIDUtil.buildExternalID(systemType, extId);

		if (orgExternalId != null)
		{
			try
			{

				localId = getMapUtilWrapper().getExternalToWfoID(systemType, MapUtil.ObjectType.Organization, orgExternalId);
				if (localId == null)
				{
					// check by name
					getSyncUtil();
					localId = SyncUtil.getOrganizationIDByNameCaseInsensitive(orgName, getWorkResourceManager(), false);

					if (localId != null)
					{
						// The organization found by name already has some external mapping, so it
						// is not taken as the holder of the given, unmapped external ID.
						ID wfoExtId = getMapUtilWrapper().getWfoToExternalID(systemType, MapUtil.ObjectType.Organization, localId, null);
						if (wfoExtId != null)
						{
							// the external ID in the map table does not match up with the external ID associated
							// with the organization name we found... therefore we should return that the external ID sent
							// in does not exist as this organization does not have that External ID.
							localId = null;
						}
					}
				}
			}
			catch (JdmoException e)
			{
				throw new ServiceApplicationException(e);
			}
		}
		else
		{
			// check by name
			getSyncUtil();
			// With no usable external ID, existence depends on the name alone, compared without
			// regard to case.
			localId = SyncUtil.getOrganizationIDByNameCaseInsensitive(orgName, getWorkResourceManager(), false);
		}
		return localId;

	}

}
