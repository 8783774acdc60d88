/*
 * Contract for REST entities: each exposes a serializable identifier through getID.
 */
package com.calbeno.web.rest.wfm.entity;

import java.io.Serializable;

public interface Entity<EntityID extends Serializable> {

    EntityID getID();

}
