package com.obritix.ejb.bbm.dao;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.vo.*;
public abstract class DAOEffectivityNode<T extends ValueObjectEffectivityNode> extends DAONode<T> {
 public DAOEffectivityNode() {}
 public DAOEffectivityNode(Jdmo dmo) {}
}
