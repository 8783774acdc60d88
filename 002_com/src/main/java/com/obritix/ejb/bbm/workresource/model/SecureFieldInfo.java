/*
 * Defines integer IDs for secured objects and for their secure fields. FULL_SECFLD_ARRAY ties each
 * field to its object and to a single int or an int array passed to SecureFieldInfoEntry.
 * SECFLD_LICENSES maps field IDs to license strings. SECFLD_LICENSES is indexed directly by field
 * ID, so it is sized from LAST_SECFLD_INDEX and filled in a static block. That block runs after
 * the array initializers above it because Java runs static initializers in textual order. Field
 * IDs with no license association keep null in that array.
 */
package com.obritix.ejb.bbm.workresource.model;

public class SecureFieldInfo {
    /**
     * Object identifiers for security assignment, and field identifiers for the secure fields of those objects.
     */
    // Employee Objects
    public static final int SECOBJ_EMPLOYEE = 1;
    /**
     * Object IDs are numbered separately from field IDs, so the value 2 means home address here
     * but middle name among the SECFLD_ constants; the two sets must not be mixed.
     */
    public static final int SECOBJ_EMPLOYEE_HOMEADDRESS = 2;
    public static final int SECOBJ_EMPLOYEE_OFFICEADDRESS = 3;
    public static final int SECOBJ_EMPLOYEE_CONTACT = 4;
    public static final int SECOBJ_EMPLOYEE_DATASOURCE = 5;
    public static final int SECOBJ_EMPLOYEE_TIMEOFF = 6;
    public static final int SECOBJ_EMPLOYEE_DE = 7;

    // Field IDs for the employee
    public static final int SECFLD_EMPLOYEE_FIRSTNAME = 1;
    public static final int SECFLD_EMPLOYEE_MIDDLENAME = 2;
    public static final int SECFLD_EMPLOYEE_LASTNAME = 3;
    public static final int SECFLD_EMPLOYEE_SUFFIX = 4;
    public static final int SECFLD_EMPLOYEE_BIRTHDAY = 5;
    public static final int SECFLD_EMPLOYEE_STARTDATE = 6;
    public static final int SECFLD_EMPLOYEE_ENDDATE = 7;
    public static final int SECFLD_EMPLOYEE_NUMBER = 8;
    /**
     * SSN takes 10 and skips 9; the IDs 9, 15, 27, 31, 32 and 33 are never used, so field IDs are
     * not contiguous and SECFLD_LICENSES keeps null slots for them.
     */
    public static final int SECFLD_EMPLOYEE_SSN = 10;
    public static final int SECFLD_EMPLOYEE_WAGE = 11;
    public static final int SECFLD_EMPLOYEE_MANAGER = 12;
    public static final int SECFLD_EMPLOYEE_ORGANIZATION = 13;
    public static final int SECFLD_EMPLOYEE_JOBTITLE = 14;
    /**
     * The ten user-defined fields take the consecutive IDs 16 through 25.
     */
    public static final int SECFLD_EMPLOYEE_USERDEFINED1 = 16;
    public static final int SECFLD_EMPLOYEE_USERDEFINED2 = 17;
    public static final int SECFLD_EMPLOYEE_USERDEFINED3 = 18;
    public static final int SECFLD_EMPLOYEE_USERDEFINED4 = 19;
    public static final int SECFLD_EMPLOYEE_USERDEFINED5 = 20;
    public static final int SECFLD_EMPLOYEE_USERDEFINED6 = 21;
    public static final int SECFLD_EMPLOYEE_USERDEFINED7 = 22;
    public static final int SECFLD_EMPLOYEE_USERDEFINED8 = 23;
    public static final int SECFLD_EMPLOYEE_USERDEFINED9 = 24;
    public static final int SECFLD_EMPLOYEE_USERDEFINED10 = 25;

    // Field IDs for the employee home address
    public static final int SECFLD_EMPHOMEADDRESS = 26;

    // Field IDs for the employee contact info
    public static final int SECFLD_EMPCONTACT_DESCRIPTION = 28;
    /**
     * Contact field IDs run 28 to 30 after the single home address ID 26.
     */
    public static final int SECFLD_EMPCONTACT_VALUE = 29;
    public static final int SECFLD_EMPCONTACT_CONTACTTYPE = 30;

    // Field IDs for the employee data source
    public static final int SECFLD_EMPDATASOURCE_NAME = 34;
    /**
     * Data-source field IDs run 34 to 36 here, and the data-source extension field later takes 55.
     */
    public static final int SECFLD_EMPDATASOURCE_AGENTID = 35;
    public static final int SECFLD_EMPDATASOURCE_PASSWORD = 36;

    /**
     * Employee field IDs resume at 37 after the data-source block. Only the numeric ID, not the
     * position in this list or in FULL_SECFLD_ARRAY, links a constant to its license slot.
     */
    public static final int SECFLD_EMPLOYEE_ISSUPERVISOR = 37;
    public static final int SECFLD_EMPLOYEE_RANK = 38;
    public static final int SECFLD_EMPLOYEE_ISTEAMLEAD = 39;
    public static final int SECFLD_EMPLOYEE_TEAMLEAD = 40;
    public static final int SECFLD_EMPLOYEE_PROFICIENCY = 41;
    public static final int SECFLD_EMPLOYEE_MINMAXPAIDHOURS = 42;
    public static final int SECFLD_EMPLOYEE_PREFERREDSTART = 43;
    public static final int SECFLD_EMPLOYEE_CHATSESSIONS = 44;
    public static final int SECFLD_EMPLOYEE_EMPLOYEETYPE = 45;
    public static final int SECFLD_EMPLOYEE_MAXOTMINSPERDAY = 46;
    public static final int SECFLD_EMPLOYEE_MAXOTMINSPERWEEK = 47;
    public static final int SECFLD_EMPLOYEE_MAXVTOHOURSPERDAY = 48;
    public static final int SECFLD_EMPLOYEE_MAXVTOHOURSPERWEEK = 49;
    public static final int SECFLD_EMPLOYEE_OTBEFORE = 50;
    public static final int SECFLD_EMPLOYEE_OTAFTER = 51;
    public static final int SECFLD_EMPLOYEE_VTOATBEGINNING = 52;
    public static final int SECFLD_EMPLOYEE_VTOATEND = 53;
    public static final int SECFLD_EMPLOYEE_QUALITYSCORE = 54;

    // Always add new secure fields after this comment so the already existing IDs will not be changed.
    // Employee DataSource external id field
    public static final int SECFLD_EMPDATASOURCE_EXTENSIONID = 55;
    /**
     * 56 equals LAST_SECFLD_INDEX. A new field numbered 57 needs that constant raised, or a
     * license assigned to it would be written past the end of SECFLD_LICENSES.
     */
    public static final int SECFLD_EMPLOYEE_REQUIREDPAYPERIODHOURS = 56;

    // The index number of the last secure field in the FULL_SECFLD_ARRAY. Please update this when new fields are added.
    protected static final int LAST_SECFLD_INDEX = 56;

    /**
     * The array of full secure field info. A different subset of this can be selected depending on the security object.
     */
    protected static final SecureFieldInfoEntry[] FULL_SECFLD_ARRAY = {
            // Employee fields
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_FIRSTNAME, SECOBJ_EMPLOYEE, 57),
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_MIDDLENAME, SECOBJ_EMPLOYEE, 59),
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_LASTNAME, SECOBJ_EMPLOYEE, 58),
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_SUFFIX, SECOBJ_EMPLOYEE, 60),
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_BIRTHDAY, SECOBJ_EMPLOYEE, 62),
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_STARTDATE, SECOBJ_EMPLOYEE, new int[]{4, 89}),
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_ENDDATE, SECOBJ_EMPLOYEE, new int[]{5, 90}),
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_NUMBER, SECOBJ_EMPLOYEE, 3),
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_EMPLOYEETYPE, SECOBJ_EMPLOYEE, 9),
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_SSN, SECOBJ_EMPLOYEE, 61),
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_ISSUPERVISOR, SECOBJ_EMPLOYEE, 7),
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_WAGE, SECOBJ_EMPLOYEE, new int[]{20, 21, 96, 97, 40}),
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_MANAGER, SECOBJ_EMPLOYEE, new int[]{18, 19, 78, 79, 81, 94}),
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_TEAMLEAD, SECOBJ_EMPLOYEE, new int[]{23, 24, 82, 83, 84}),
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_ORGANIZATION, SECOBJ_EMPLOYEE, new int[]{16, 17, 75, 91, 92, 41}),
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_JOBTITLE, SECOBJ_EMPLOYEE, new int[]{14, 15, 76, 95}),

            // Employee home address fields
            new SecureFieldInfoEntry(SECFLD_EMPHOMEADDRESS, SECOBJ_EMPLOYEE_HOMEADDRESS, -1),

            // Employee contact fields
            new SecureFieldInfoEntry(SECFLD_EMPCONTACT_DESCRIPTION, SECOBJ_EMPLOYEE_CONTACT, 8),
            new SecureFieldInfoEntry(SECFLD_EMPCONTACT_VALUE, SECOBJ_EMPLOYEE_CONTACT, 6),
            new SecureFieldInfoEntry(SECFLD_EMPCONTACT_CONTACTTYPE, SECOBJ_EMPLOYEE_CONTACT, new int[]{2, 10}),

            // DataSource fields
            new SecureFieldInfoEntry(SECFLD_EMPDATASOURCE_NAME, SECOBJ_EMPLOYEE_DATASOURCE, new int[]{1, 4}),
            new SecureFieldInfoEntry(SECFLD_EMPDATASOURCE_AGENTID, SECOBJ_EMPLOYEE_DATASOURCE, 3),
            new SecureFieldInfoEntry(SECFLD_EMPDATASOURCE_PASSWORD, SECOBJ_EMPLOYEE_DATASOURCE, -1),

            // Employee user defined fields
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_USERDEFINED1, SECOBJ_EMPLOYEE, 65),
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_USERDEFINED2, SECOBJ_EMPLOYEE, 66),
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_USERDEFINED3, SECOBJ_EMPLOYEE, 67),
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_USERDEFINED4, SECOBJ_EMPLOYEE, 68),
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_USERDEFINED5, SECOBJ_EMPLOYEE, 69),
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_USERDEFINED6, SECOBJ_EMPLOYEE, 70),
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_USERDEFINED7, SECOBJ_EMPLOYEE, 71),
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_USERDEFINED8, SECOBJ_EMPLOYEE, 72),
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_USERDEFINED9, SECOBJ_EMPLOYEE, 73),
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_USERDEFINED10, SECOBJ_EMPLOYEE, 74),

            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_RANK, SECOBJ_EMPLOYEE, new int[]{30, 98, 99, 37}),
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_ISTEAMLEAD, SECOBJ_EMPLOYEE, 8),
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_PROFICIENCY, SECOBJ_EMPLOYEE, new int[]{25, 45, 46, 36}),
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_MINMAXPAIDHOURS, SECOBJ_EMPLOYEE, new int[]{27, 28, 39, 51, 52, 102, 29}),
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_PREFERREDSTART, SECOBJ_EMPLOYEE, 10),
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_CHATSESSIONS, SECOBJ_EMPLOYEE, -1),
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_OTBEFORE, SECOBJ_EMPLOYEE, 85),
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_OTAFTER, SECOBJ_EMPLOYEE, 86),
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_VTOATBEGINNING, SECOBJ_EMPLOYEE, 87),
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_VTOATEND, SECOBJ_EMPLOYEE, 88),
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_MAXOTMINSPERDAY, SECOBJ_EMPLOYEE, 31),
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_MAXOTMINSPERWEEK, SECOBJ_EMPLOYEE, 32),
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_MAXVTOHOURSPERDAY, SECOBJ_EMPLOYEE, 33),
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_MAXVTOHOURSPERWEEK, SECOBJ_EMPLOYEE, 34),
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_QUALITYSCORE, SECOBJ_EMPLOYEE, new int[]{35, 103, 104, 38}),

            // DataSource fields
            new SecureFieldInfoEntry(SECFLD_EMPDATASOURCE_EXTENSIONID, SECOBJ_EMPLOYEE_DATASOURCE, 7),
            new SecureFieldInfoEntry(SECFLD_EMPLOYEE_REQUIREDPAYPERIODHOURS, SECOBJ_EMPLOYEE, 56)
        };

    /**
     * Indexed by field ID, so its length is LAST_SECFLD_INDEX + 1 = 57 and valid indexes run 0 to
     * 56. Index 0 is never a field ID, and every slot not covered by defLicAssociation stays null.
     */
    protected static final String[] SECFLD_LICENSES = new String[LAST_SECFLD_INDEX + 1];

    static {
        // Assigns "FS" to field IDs 46 through 53 inclusive: the four max OT and VTO limits plus
        // OT before, OT after, VTO at beginning and VTO at end. This relies on those eight
        // constants being numbered consecutively, so renumbering them or inserting an ID between
        // them changes which fields are covered.
        defLicAssociation(SECFLD_EMPLOYEE_MAXOTMINSPERDAY, SECFLD_EMPLOYEE_VTOATEND, "FS");
        // Start and end are the same ID, so only slot 56 receives "TOM".
        defLicAssociation(SECFLD_EMPLOYEE_REQUIREDPAYPERIODHOURS, SECFLD_EMPLOYEE_REQUIREDPAYPERIODHOURS, "TOM");
    }

    /**
     * Writes the license into every slot from startIndex to endIndex inclusive. If startIndex is
     * greater than endIndex, nothing is written. A later call over the same slot overwrites an
     * earlier one. An index above LAST_SECFLD_INDEX throws ArrayIndexOutOfBoundsException inside
     * the static block, so the class fails to initialize.
     */
    private static void defLicAssociation(final int startIndex, final int endIndex, final String license) {
        for (int i = startIndex; i <= endIndex; i++) {
            SECFLD_LICENSES[i] = license;
        }
    }

}
