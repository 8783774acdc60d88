/*
 * Remote view that inherits each MediaTypesManager method unchanged, RemoteException included.
 */
package com.fenlevo.ejb.core.mediatypes.ejb;

import javax.ejb.EJBObject;

public interface MediaTypesManagerRemote extends MediaTypesManager, EJBObject {
}
