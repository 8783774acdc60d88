/*
 * Maps employee types to string IDs and display names, with a reverse lookup from an ID.
 */
package com.calbeno.systemtest.constants.db;

import com.obritix.common.datatypes.ID;

import java.util.stream.Stream;

public enum EmployeeTypeConst implements DBConstants {
    FULL_TIME("ET_0           ", "Full-time"),
    PART_TIME("ET_1           ", "Part-time"),
    CONTRACT("ET_2           ", "Contract"),
    SUPERVISOR("ET_3           ", "Supervisor");

    private ID id;
    private String name;

    EmployeeTypeConst(String id, String name) {
        this.id = new ID(id);
        this.name = name;
    }

    public ID getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Compares whole ID objects with equals, so the ID passed in must match the padded form,
     * trailing spaces included. When nothing matches, get() throws NoSuchElementException.
     */
    public static EmployeeTypeConst getEmployeeType(ID employId) {
        return Stream.of(EmployeeTypeConst.values()).filter(employeeType -> employeeType.getID().equals(employId))
                .findFirst().get();
    }
}
