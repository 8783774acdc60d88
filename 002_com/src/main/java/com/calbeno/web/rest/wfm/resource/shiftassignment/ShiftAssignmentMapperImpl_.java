/*
 * Converts shift assignments field by field between the scheduling model type ShiftAssignment and
 * the REST resource type ShiftAssignmentEntity, with MapperUtil turning each ID into an integer
 * and back. The model-to-entity direction also maps the child events through
 * ShiftEventAssignmentMapper. The collection method applies that single-item conversion to each
 * element. The repository uses entity-to-model when saving and model-to-entity when reading.
 */
package com.calbeno.web.rest.wfm.resource.shiftassignment;

import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.calbeno.web.rest.wfm.resource.shifteventassignment.ShiftEventAssignmentMapper;
import com.calbeno.web.rest.wfm.util.MapperUtil;

import java.util.ArrayList;
import java.util.Collection;

import org.mapstruct.factory.Mappers;

public class ShiftAssignmentMapperImpl_ implements ShiftAssignmentMapper {

    /**
     * One helper per mapper instance; asInt and fromInt handle every ID field in both directions.
     */
    private final MapperUtil mapperUtil = new MapperUtil();

    /**
     * Obtained from MapStruct's factory, which returns the implementation of that mapper
     * interface, so event mapping stays in that mapper.
     */
    private final ShiftEventAssignmentMapper shiftEventAssignmentMapper =
            Mappers.getMapper(ShiftEventAssignmentMapper.class);

    @Override
    public ShiftAssignmentEntity saToSaEntity(ShiftAssignment sa) {
        // A null input yields null rather than an empty entity, so callers must check the result.
        if (sa == null) {
            return null;
        }

        ShiftAssignmentEntity shiftAssignmentEntity = new ShiftAssignmentEntity();

        // The model's children become the entity's shift events; saEntityToSa below does not set
        // children.
        shiftAssignmentEntity.setShiftEvents(shiftEventAssignmentMapper.seasToEntities(sa.getChildren()));
        shiftAssignmentEntity.setOtExtensionBeforeActivityID(mapperUtil.asInt(sa.getOTExtensionBeforeActivityID()));
        shiftAssignmentEntity.setOtExtensionAfterID(mapperUtil.asInt(sa.getOTExtensionAfterID()));
        shiftAssignmentEntity.setOtExtensionAfterActivityID(mapperUtil.asInt(sa.getOTExtensionAfterActivityID()));
        shiftAssignmentEntity.setOtExtensionBeforeID(mapperUtil.asInt(sa.getOTExtensionBeforeID()));
        // The model's campaign ID is exposed as the scheduling period ID, and saEntityToSa puts it
        // back.
        shiftAssignmentEntity.setSchedulingPeriodID(mapperUtil.asInt(sa.getCampaignID()));
        shiftAssignmentEntity.setID(mapperUtil.asInt(sa.getID()));
        shiftAssignmentEntity.setStartTime(sa.getStartTime());
        shiftAssignmentEntity.setActivityID(mapperUtil.asInt(sa.getActivityID()));
        shiftAssignmentEntity.setDescription(sa.getDescription());
        shiftAssignmentEntity.setDuration(sa.getDuration());
        shiftAssignmentEntity.setWorkResourceID(mapperUtil.asInt(sa.getWorkResourceID()));
        shiftAssignmentEntity.setShiftID(mapperUtil.asInt(sa.getShiftID()));
        shiftAssignmentEntity.setWorkPatternID(mapperUtil.asInt(sa.getWorkPatternID()));
        shiftAssignmentEntity.setLocked(sa.isLocked());
        shiftAssignmentEntity.setOverlayPrecedence(sa.getOverlayPrecedence());
        shiftAssignmentEntity.setExtensionBefore(sa.getExtensionBefore());
        shiftAssignmentEntity.setExtensionAfter(sa.getExtensionAfter());

        return shiftAssignmentEntity;
    }

    @Override
    public ShiftAssignment saEntityToSa(ShiftAssignmentEntity saEntity) {
        if (saEntity == null) {
            return null;
        }

        ShiftAssignment shiftAssignment = new ShiftAssignment();

        shiftAssignment.setOTExtensionBeforeActivityID(mapperUtil.fromInt(saEntity.getOtExtensionBeforeActivityID()));
        shiftAssignment.setOTExtensionBeforeID(mapperUtil.fromInt(saEntity.getOtExtensionBeforeID()));
        shiftAssignment.setOTExtensionAfterID(mapperUtil.fromInt(saEntity.getOtExtensionAfterID()));
        shiftAssignment.setCampaignID(mapperUtil.fromInt(saEntity.getSchedulingPeriodID()));
        shiftAssignment.setOTExtensionAfterActivityID(mapperUtil.fromInt(saEntity.getOtExtensionAfterActivityID()));
        shiftAssignment.setID(mapperUtil.fromInt(saEntity.getID()));
        shiftAssignment.setDescription(saEntity.getDescription());
        shiftAssignment.setLocked(saEntity.isLocked());
        shiftAssignment.setStartTime(saEntity.getStartTime());
        // Duration, overlay precedence and both extensions are copied only when non-null. A field
        // absent from the request therefore keeps the value the new ShiftAssignment was
        // constructed with, instead of passing null on.
        if (saEntity.getDuration() != null) {
            shiftAssignment.setDuration(saEntity.getDuration());
        }
        shiftAssignment.setActivityID(mapperUtil.fromInt(saEntity.getActivityID()));
        if (saEntity.getOverlayPrecedence() != null) {
            shiftAssignment.setOverlayPrecedence(saEntity.getOverlayPrecedence());
        }
        shiftAssignment.setShiftID(mapperUtil.fromInt(saEntity.getShiftID()));
        shiftAssignment.setWorkPatternID(mapperUtil.fromInt(saEntity.getWorkPatternID()));
        if (saEntity.getExtensionBefore() != null) {
            shiftAssignment.setExtensionBefore(saEntity.getExtensionBefore());
        }
        if (saEntity.getExtensionAfter() != null) {
            shiftAssignment.setExtensionAfter(saEntity.getExtensionAfter());
        }

        return shiftAssignment;
    }

    @Override
    public Collection<ShiftAssignmentEntity> sasToSaEntities(Collection<ShiftAssignment> sas) {
        // A null collection maps to null, not to an empty list.
        if (sas == null) {
            return null;
        }

        // The result keeps the input's order and size, and a null element becomes a null entry
        // because saToSaEntity returns null for it. For example, three inputs with one null give
        // three outputs with one null.
        Collection<ShiftAssignmentEntity> collection = new ArrayList<ShiftAssignmentEntity>();
        for (ShiftAssignment shiftAssignment : sas) {
            collection.add(saToSaEntity(shiftAssignment));
        }

        return collection;
    }

}
