/*
 * Shared contract: every constant exposes an ID and a display name.
 */
package com.calbeno.systemtest.constants.db;

import com.obritix.common.datatypes.ID;

public interface DBConstants {

    ID getID();

    String getName();
}
