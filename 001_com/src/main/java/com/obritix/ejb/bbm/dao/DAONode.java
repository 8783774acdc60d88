package com.obritix.ejb.bbm.dao;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.vo.*;
public abstract class DAONode<T extends ValueObjectNode> extends DAOBase<T> {
 public DAONode() {}
 public DAONode(Jdmo dmo) {}
}
