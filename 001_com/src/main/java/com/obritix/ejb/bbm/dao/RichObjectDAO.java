package com.obritix.ejb.bbm.dao;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.ValueObjectRich;
import com.obritix.ejb.core.base.MultiUserException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * DAO of rich objects, which keep related objects by relationship key. The relationships are
 * declared by buildDBRelationships, called once before the first use, through addRelationship.
 * The finders load the related objects of every relationship; create, update, delete and copy
 * carry them to the database as each relationship defines.
 */
public abstract class RichObjectDAO<T extends ValueObjectRich> extends DAOBase<T> {

    /**
     * Stays null until the first getRelationships call builds it.
     */
    private List<DBRelationship<T>> m_relationships = null;

    public RichObjectDAO() {
        super();
    }

    public RichObjectDAO(Jdmo dmo) {
        super(dmo);
    }

    public RichObjectDAO(Jdmo dmo, boolean isDmoCreated) {
        super(dmo, isDmoCreated);
    }

    /**
     * Declares the relationships of the objects through addRelationship.
     */
    protected void buildDBRelationships() {
    }

    protected void addRelationship(DBRelationship<T> relationship) {
        // Only valid inside buildDBRelationships as called from getRelationships. Before that the
        // list is null.
        m_relationships.add(relationship);
    }

    /**
     * Returns the relationships, declaring them on the first call.
     */
    protected List<DBRelationship<T>> getRelationships() {
        if (m_relationships == null) {
            // The list is created before buildDBRelationships runs, so addRelationship can add to
            // it from there.
            m_relationships = new ArrayList<DBRelationship<T>>();
            buildDBRelationships();
        }
        return m_relationships;
    }

    @Override
    protected List<T> readObjects(JdmoRowset rs) throws Exception {
        List<T> items = super.readObjects(rs);
        // An empty result loads no relationships, so no related query is run.
        if (!items.isEmpty()) {
            for (DBRelationship<T> relationship : getRelationships()) {
                relationship.load(items);
            }
        }
        return items;
    }

    /**
     * Sets fields of a junction object about to be inserted for the object; nothing by default.
     */
    public void setJunctionFieldsOnCreate(String relationshipKey, T object, ValueObjectBase junctionObject, ValueObjectBase relatedObject, int index) {
    }

    /**
     * Sets fields of a child about to be inserted for the object; nothing by default.
     */
    public void setChildFieldsOnCreate(String relationshipKey, T object, ValueObjectBase childObject) {
    }

    /**
     * Sets fields of a child about to be written for the object; nothing by default.
     */
    public void setChildFieldsOnUpdate(String relationshipKey, T object, ValueObjectBase childObject) {
    }

    /**
     * Prepares the objects passed to createObjects; nothing by default.
     */
    public void prepObjectsForCreate(Collection<T> objects) {
    }

    /**
     * Prepares the objects passed to updateObjects; nothing by default.
     */
    public void prepObjectsForUpdate(Collection<T> objects) {
    }

    /**
     * Prepares the objects passed to copyObjects; nothing by default.
     */
    public void prepObjectsForCopy(Collection<T> objects) throws BbmFinderException {
    }

    /**
     * Inserts the object with its relationships.
     */
    @Override
    public ID createObject(T objValue, boolean bBatched) throws BbmCreateException {
        // Order: beforeCreate hooks, then the owner insert, then afterCreate hooks, which need the
        // owner's key for the children.
        for (DBRelationship<T> relationship : getRelationships()) {
            relationship.beforeCreate(objValue);
        }
        // The owner is always inserted at once, whatever bBatched says, so the afterCreate hooks
        // run after its insert.
        ID id = super.createObject(objValue, false);
        for (DBRelationship<T> relationship : getRelationships()) {
            relationship.afterCreate(objValue);
        }
        return id;
    }

    @Override
    public Collection<ID> createObjects(Collection<T> colObjValues) throws BbmCreateException {
        // The hook sees the whole collection once, before any insert.
        prepObjectsForCreate(colObjValues);
        // IDs are returned in the iteration order of colObjValues.
        List<ID> ids = new ArrayList<ID>(colObjValues.size());
        for (T objValue : colObjValues) {
            // Inserted one at a time, so each object's relationships are carried with it.
            ids.add(createObject(objValue));
        }
        return ids;
    }

    /**
     * Writes the object with its relationships.
     */
    @Override
    public void updateObject(T objValue) throws MultiUserException, BbmUpdateException {
        for (DBRelationship<T> relationship : getRelationships()) {
            relationship.beforeUpdate(objValue);
        }
        // The owner is written between the beforeUpdate and afterUpdate hooks.
        super.updateObject(objValue);
        for (DBRelationship<T> relationship : getRelationships()) {
            relationship.afterUpdate(objValue);
        }
    }

    @Override
    public void updateObjects(Collection<T> colObjValues) throws MultiUserException, BbmUpdateException {
        // The hook sees the whole collection once, before any write.
        prepObjectsForUpdate(colObjValues);
        for (T objValue : colObjValues) {
            updateObject(objValue);
        }
    }

    /**
     * Deletes the objects with what their relationships own.
     */
    @Override
    public void deleteObjects(Collection<? extends ID> colIDs) throws BbmRemoveException {
        // Null or empty does nothing: no relationship hook runs and nothing is deleted.
        if (colIDs == null || colIDs.isEmpty()) {
            return;
        }
        // Relationships delete what they own before the owner rows are deleted.
        for (DBRelationship<T> relationship : getRelationships()) {
            relationship.beforeDelete(colIDs);
        }
        super.deleteObjects(colIDs);
        for (DBRelationship<T> relationship : getRelationships()) {
            relationship.afterDelete();
        }
    }

    /**
     * Inserts copies of the objects: prepObjectsForCopy prepares them, each relationship prepares
     * its related objects, and the objects are inserted as new ones.
     */
    public void copyObjects(Collection<T> objects) throws BbmFinderException, BbmCreateException {
        // Called once for the whole collection, before any object is copied.
        prepObjectsForCopy(objects);
        for (T objValue : objects) {
            for (DBRelationship<T> relationship : getRelationships()) {
                // Related objects are prepared before the object's ID is cleared.
                relationship.prepareForCopy(objValue);
            }
            // With a null ID the object is inserted as a new row. The passed objects are changed
            // and no longer carry the source IDs.
            objValue.setID(null);
            createObject(objValue);
        }
    }
}
