package com.obritix.ejb.bbm.dao;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.vo.ChildInfoEntry;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.ValueObjectNode;
import com.obritix.ejb.core.base.MultiUserException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * DAO of value objects with children. The child types are those of the FieldInfo's child info:
 * a one-to-many child refers to its parent by its parent ID field, a one-to-one child is the
 * object whose ID the parent holds in the child's field. The DAO of each child type comes from
 * createChildDAO. Finders load the children the needToLoadChildObjects methods ask for; create,
 * update and delete carry the pending one-to-many child changes of the parent to the database.
 */
public abstract class DAONode<T extends ValueObjectNode> extends DAOBase<T> {

    public DAONode() {
        super();
    }

    public DAONode(Jdmo dmo) {
        super(dmo);
    }

    public DAONode(Jdmo dmo, boolean isDmoCreated) {
        super(dmo, isDmoCreated);
    }

    /**
     * Returns the DAO of the given child type, sharing this DAO's Jdmo, or null when the type is
     * not handled.
     */
    protected DAOBase createChildDAO(int iType) {
        return null;
    }

    /**
     * Whether the finders load any children.
     */
    protected boolean needToLoadChildObjects() {
        return true;
    }

    /**
     * Whether the finders load the children of the given type.
     */
    protected boolean needToLoadChildObjects(int childType) {
        return true;
    }

    @Override
    protected List<T> readObjects(JdmoRowset rs) throws Exception {
        // Children are loaded once for the whole list, so each child type costs one finder call
        // for all rows rather than one per row.
        List<T> items = super.readObjects(rs);
        // An empty list skips the child lookups and the creation of the child DAOs.
        if (!items.isEmpty() && needToLoadChildObjects()) {
            loadChildObjects(items);
        }
        return items;
    }

    /**
     * Returns the objects meeting the condition without loading their children.
     */
    public Collection<T> getObjectsWithoutChild(String strWhere) throws BbmFinderException {
        try {
            return filterObjectsFromFullSqlQuery(readObjectsWithoutChild(getQuerySQL(new StringBuffer(strWhere == null ? "" : strWhere)).toString()));
        } catch (BbmFinderException e) {
            throw e;
        } catch (Exception e) {
            throw new BbmFinderException(e);
        }
    }

    private List<T> readObjectsWithoutChild(String strSQL) throws Exception {
        JdmoRowset rs = m_dmo.createRowset(strSQL);
        try {
            // Calls DAOBase.readObjects directly, past this class's override, so no children are
            // loaded.
            return super.readObjects(rs);
        } finally {
            rs.close();
        }
    }

    public void loadChildObjects(ValueObjectBase objParent) throws BbmFinderException {
        loadChildObjects(Collections.singletonList(objParent));
    }

    /**
     * Loads into the parents the children of every type needToLoadChildObjects asks for.
     */
    public void loadChildObjects(Collection arrParents) throws BbmFinderException {
        FieldInfo fieldInfo = m_fieldInfo;
        // Child types are indexed 0 to getChildCount() - 1, and each type is read with one lookup
        // for all parents.
        for (int iType = 0; iType < fieldInfo.getChildCount(); ++iType) {
            if (!needToLoadChildObjects(iType)) {
                continue;
            }
            loadChildObjectsByType(iType, groupParentsByChildKey(iType, arrParents));
        }
    }

    /**
     * Groups the parents by the key their children of the given type are found by: the parent's
     * ID for one-to-many children, the value of the child field for one-to-one children.
     */
    protected Map<Object, Collection<ValueObjectBase>> groupParentsByChildKey(int iType, Collection arrParents) {
        boolean bOneToMany = m_fieldInfo.getChildType(iType) == ChildInfoEntry.CHILD_TYPE_ONE_TO_MANY;
        // LinkedHashMap keeps the keys in the order their parents come, so the IDs handed to the
        // child DAO follow that order.
        Map<Object, Collection<ValueObjectBase>> map = new LinkedHashMap<Object, Collection<ValueObjectBase>>();
        for (Object obj : arrParents) {
            ValueObjectBase objParent = (ValueObjectBase) obj;
            // Parents holding the same one-to-one child ID share one entry, so that child is read
            // once and given to all of them.
            Object key = bOneToMany ? objParent.getID() : objParent.getFieldValue(m_fieldInfo.getChildFieldIndex(iType));
            // A parent without an ID, or with an empty child field, has no child to look up and is
            // left out.
            if (key == null) {
                continue;
            }
            Collection<ValueObjectBase> parents = map.get(key);
            if (parents == null) {
                parents = new ArrayList<ValueObjectBase>();
                map.put(key, parents);
            }
            parents.add(objParent);
        }
        return map;
    }

    public void loadChildObjectsByType(int iType, ValueObjectBase objParent) throws BbmFinderException {
        loadChildObjectsByType(iType, groupParentsByChildKey(iType, Collections.singletonList(objParent)));
    }

    /**
     * Loads the children of the given type into the parents.
     *
     * @param mapKeyToParents the parents by the key of their children, see groupParentsByChildKey
     */
    public void loadChildObjectsByType(int iType, Map mapKeyToParents) throws BbmFinderException {
        // No keys means nothing to look up, so no query is run.
        if (mapKeyToParents.isEmpty()) {
            return;
        }
        DAOBase childDAO = createChildDAO(iType);
        // A child type without a DAO leaves those children unloaded.
        if (childDAO == null) {
            return;
        }
        boolean bOneToMany = m_fieldInfo.getChildType(iType) == ChildInfoEntry.CHILD_TYPE_ONE_TO_MANY;
        Collection children = bOneToMany
            ? childDAO.getObjectsByParentIDs(new ArrayList(mapKeyToParents.keySet()))
            : childDAO.getObjectsByIDs(new ArrayList(mapKeyToParents.keySet()));
        for (Object obj : children) {
            ValueObjectBase child = (ValueObjectBase) obj;
            // A one-to-many child is matched to its parent by its parent ID, a one-to-one child by
            // its own ID; a child that matches no key is skipped.
            Collection parents = (Collection) mapKeyToParents.get(bOneToMany ? child.getParentID() : child.getID());
            if (parents == null) {
                continue;
            }
            // Each parent sharing the key is passed the same child object.
            for (Object parent : parents) {
                ((ValueObjectNode) parent).fillChildObject(iType, child);
            }
        }
    }

    /**
     * Inserts the object, then its created one-to-many children with their parent ID set to it.
     */
    @Override
    public ID createObject(T objValue, boolean bBatched) throws BbmCreateException {
        // The parent is inserted first, so its ID exists to set on the children.
        ID id = super.createObject(objValue, bBatched);
        for (int iType = 0; iType < m_fieldInfo.getChildCount(); ++iType) {
            // One-to-one children are not written here; the parent only holds their ID in its
            // field.
            if (m_fieldInfo.getChildType(iType) != ChildInfoEntry.CHILD_TYPE_ONE_TO_MANY) {
                continue;
            }
            Collection created = objValue.getCreatedChildObjects(iType);
            if (created == null || created.isEmpty()) {
                continue;
            }
            DAOBase childDAO = createChildDAO(iType);
            if (childDAO == null) {
                continue;
            }
            for (Object obj : created) {
                ValueObjectBase child = (ValueObjectBase) obj;
                // The children get the same bBatched flag as the parent.
                child.setParentID(id);
                childDAO.createObject(child, bBatched);
            }
        }
        return id;
    }

    /**
     * Updates the object, then applies its pending one-to-many child changes: all children
     * deleted for the types marked so, then the deleted, updated and created children.
     */
    @Override
    public void updateObject(T objValue) throws MultiUserException, BbmUpdateException {
        super.updateObject(objValue);
        // The set holds the indexes of the child types whose children are all deleted, as Integer.
        HashSet deleteAll = objValue.getDeleteAllChildrenSet();
        try {
            for (int iType = 0; iType < m_fieldInfo.getChildCount(); ++iType) {
                if (m_fieldInfo.getChildType(iType) != ChildInfoEntry.CHILD_TYPE_ONE_TO_MANY) {
                    continue;
                }
                DAOBase childDAO = createChildDAO(iType);
                if (childDAO == null) {
                    continue;
                }
                // Delete-all runs before the single deletes, updates and creates, so children
                // created in this same update are not removed by it.
                if (deleteAll != null && deleteAll.contains(Integer.valueOf(iType))) {
                    childDAO.deleteObjectsWithParentID(objValue.getID());
                }
                Collection deleted = objValue.getDeletedChildObjects(iType);
                if (deleted != null && !deleted.isEmpty()) {
                    childDAO.deleteObjects(getIDs(deleted));
                }
                Collection updated = objValue.getUpdatedChildObjects(iType);
                if (updated != null && !updated.isEmpty()) {
                    childDAO.updateObjects(updated);
                }
                Collection created = objValue.getCreatedChildObjects(iType);
                if (created != null) {
                    for (Object obj : created) {
                        ValueObjectBase child = (ValueObjectBase) obj;
                        child.setParentID(objValue.getID());
                        // Unlike createObject, the children are inserted here without a batch
                        // flag.
                        childDAO.createObject(child);
                    }
                }
            }
        } catch (BbmRemoveException e) {
            throw new BbmUpdateException(e);
        } catch (BbmCreateException e) {
            throw new BbmUpdateException(e);
        }
    }

    /**
     * Deletes the one-to-many children of the objects, then the objects.
     */
    @Override
    public void deleteObjects(Collection<? extends ID> colIDs) throws BbmRemoveException {
        if (colIDs == null || colIDs.isEmpty()) {
            return;
        }
        // Children go before their parents, so no child row is left referring to a deleted parent.
        for (int iType = 0; iType < m_fieldInfo.getChildCount(); ++iType) {
            if (m_fieldInfo.getChildType(iType) != ChildInfoEntry.CHILD_TYPE_ONE_TO_MANY) {
                continue;
            }
            DAOBase childDAO = createChildDAO(iType);
            if (childDAO != null) {
                // One delete per child type, by the children's parent ID column, covers all of the
                // given IDs.
                childDAO.deleteByFieldValues(childDAO.getDaoFieldInfo().getParentIDFieldName(), colIDs);
            }
        }
        super.deleteObjects(colIDs);
    }
}
