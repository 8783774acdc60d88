package com.obritix.ejb.bbm.dao;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.vo.ValueObjectEffectivityNode;

/**
 * DAO of effectivity objects (assignments valid for a time period) that have children.
 */
public abstract class DAOEffectivityNode<T extends ValueObjectEffectivityNode> extends DAONode<T> {

    public DAOEffectivityNode() {
        super();
    }

    public DAOEffectivityNode(Jdmo dmo) {
        super(dmo);
    }

    public DAOEffectivityNode(Jdmo dmo, boolean isDmoCreated) {
        super(dmo, isDmoCreated);
    }
}
