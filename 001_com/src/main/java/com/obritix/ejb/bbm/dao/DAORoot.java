package com.obritix.ejb.bbm.dao;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.vo.ValueObjectRoot;

/**
 * DAO of the root objects of a value object tree: the objects with children that users edit
 * directly and that carry the multi-user access information of ValueObjectRoot.
 */
public abstract class DAORoot<T extends ValueObjectRoot> extends DAONode<T> {

    /**
     * Adds nothing to DAONode; the type bound limits it to ValueObjectRoot objects.
     */
    public DAORoot() {
        super();
    }

    public DAORoot(Jdmo dmo) {
        super(dmo);
    }

    public DAORoot(Jdmo dmo, boolean isDmoCreated) {
        super(dmo, isDmoCreated);
    }
}
