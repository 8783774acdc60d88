package com.obritix.ejb.bbm.dao;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.vo.*;
public abstract class DAORoot<T extends ValueObjectRoot> extends DAONode<T> {
 public DAORoot() {}
 public DAORoot(Jdmo dmo) {}
}
