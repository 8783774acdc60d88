package com.obritix.ejb.bbm.dao;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.vo.*;
public abstract class DAOEffectivity<T extends ValueObjectEffectivity> extends DAOBase<T> {
 public DAOEffectivity() {}
 public DAOEffectivity(Jdmo dmo) {}
}
