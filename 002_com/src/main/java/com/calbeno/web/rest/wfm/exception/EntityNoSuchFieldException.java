/*
 * Reports a field missing from an entity. The detail joins the stored field name with the entity
 * name from getEntityName.
 */
package com.calbeno.web.rest.wfm.exception;

public class EntityNoSuchFieldException extends EntityException {

    private final String fieldName;

    public EntityNoSuchFieldException(String entityName, String fieldName, String id) {
        super(entityName, id);
        this.fieldName = fieldName;
    }

    @Override
    public String getTitle() {
        return "EntityNoSuchFieldException";
    }

    @Override
    public String getDetail() {
        return String.format("Field %s does not exist on entity %s", fieldName, getEntityName());
    }
}
