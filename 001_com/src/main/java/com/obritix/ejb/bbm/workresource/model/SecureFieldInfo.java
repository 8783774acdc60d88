/*
 * Holds the static table of secure employee fields. It defines constants for secured object types
 * and for secure field IDs, an array with one SecureFieldInfoEntry per field ID giving its object
 * type and the field numbers it covers, and a table of licenses indexed by field ID.
 * SecureFieldUtil reads the entry array and the license table when it loads, to build the list of
 * fields usable under the current licenses. The license table is filled by the static block at the
 * end of the class.
 */
package com.obritix.ejb.bbm.workresource.model;

public class SecureFieldInfo {

  // secured object types
      
  public static final int SECOBJ_EMPLOYEE = 1;
  /**
   * Object type codes, used as the second argument of each entry in FULL_SECFLD_ARRAY.
   */
  public static final int SECOBJ_EMPLOYEE_HOMEADDRESS = 2;	
  public static final int SECOBJ_EMPLOYEE_OFFICEADDRESS = 3;
  public static final int SECOBJ_EMPLOYEE_CONTACT = 4;
  public static final int SECOBJ_EMPLOYEE_DATASOURCE = 5;
  public static final int SECOBJ_EMPLOYEE_TIMEOFF = 6;
  public static final int SECOBJ_EMPLOYEE_DE = 7;
  
  /**
   * Field IDs start at 1 and have gaps: 9, 15, 27 and 31 to 33 are unused. Each ID is also an
   * index into SECFLD_LICENSES, which has 56 slots, so no ID may exceed 55 without enlarging that
   * table.
   */
  public static final int SECFLD_EMPLOYEE_FIRSTNAME = 1;
  public static final int SECFLD_EMPLOYEE_MIDDLENAME = 2;
  public static final int SECFLD_EMPLOYEE_LASTNAME = 3;
  public static final int SECFLD_EMPLOYEE_SUFFIX = 4;
	
  public static final int SECFLD_EMPLOYEE_BIRTHDAY = 5;
  public static final int SECFLD_EMPLOYEE_STARTDATE = 6;
	public static final int SECFLD_EMPLOYEE_ENDDATE = 7;
  public static final int SECFLD_EMPLOYEE_NUMBER = 8;
  
  public static final int SECFLD_EMPLOYEE_SSN = 10;
  
  public static final int SECFLD_EMPLOYEE_WAGE = 11;
  	
  public static final int SECFLD_EMPLOYEE_MANAGER = 12;
  public static final int SECFLD_EMPLOYEE_ORGANIZATION = 13;
  public static final int SECFLD_EMPLOYEE_JOBTITLE = 14;
  
  /**
   * The ten user-defined IDs must stay consecutive, because SecureFieldUtil turns them into
   * indexes 0 to 9 by subtracting USERDEFINED1.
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
	
  /**
   * The only field of the home address object type; its entry lists -1 as its single field number,
   * as do the entries for DATASOURCE_PASSWORD and CHATSESSIONS.
   */
  public static final int SECFLD_EMPHOMEADDRESS = 26;
	
  public static final int SECFLD_EMPCONTACT_DESCRIPTION = 28;
  public static final int SECFLD_EMPCONTACT_VALUE = 29;
  public static final int SECFLD_EMPCONTACT_CONTACTTYPE = 30;
  
  public static final int SECFLD_EMPDATASOURCE_NAME = 34;
  public static final int SECFLD_EMPDATASOURCE_AGENTID = 35;
  public static final int SECFLD_EMPDATASOURCE_PASSWORD = 36;
  
  public static final int SECFLD_EMPLOYEE_ISSUPERVISOR = 37;
  public static final int SECFLD_EMPLOYEE_RANK = 38;
  public static final int SECFLD_EMPLOYEE_ISTEAMLEAD = 39;
  public static final int SECFLD_EMPLOYEE_TEAMLEAD = 40;
  public static final int SECFLD_EMPLOYEE_PROFICIENCY = 41;
  
  public static final int SECFLD_EMPLOYEE_MINMAXPAIDHOURS = 42;
  public static final int SECFLD_EMPLOYEE_PREFERREDSTART = 43;
  
  public static final int SECFLD_EMPLOYEE_CHATSESSIONS = 44;
  
  public static final int SECFLD_EMPLOYEE_EMPLOYEETYPE = 45;
  
	/**
	 * IDs 46 to 53, from here through VTOATEND, are the ones the static block ties to a license.
	 */
	public static final int SECFLD_EMPLOYEE_MAXOTMINSPERDAY = 46;

	public static final int SECFLD_EMPLOYEE_MAXOTMINSPERWEEK = 47;

	public static final int SECFLD_EMPLOYEE_MAXVTOHOURSPERDAY = 48;

	public static final int SECFLD_EMPLOYEE_MAXVTOHOURSPERWEEK = 49;

  public static final int SECFLD_EMPLOYEE_OTBEFORE = 50;

  public static final int SECFLD_EMPLOYEE_OTAFTER = 51;

  public static final int SECFLD_EMPLOYEE_VTOATBEGINNING = 52;

  public static final int SECFLD_EMPLOYEE_VTOATEND = 53;

  public static final int SECFLD_EMPLOYEE_QUALITYSCORE = 54;

  public static final int SECFLD_EMPDATASOURCE_EXTENSIONID = 55;
  
  /**
   * Equals the highest field ID, 55; the license table is sized one larger so that this ID can
   * index it.
   */
  protected static final int LAST_SECFLD_INDEX = 55; 
  
	/**
	 * Each entry pairs a field ID with its object type and the field numbers it covers, and each
	 * field constant above has exactly one entry. Entry order is kept by SecureFieldUtil, so
	 * reordering here changes the order callers see. Where a constant appears inside a
	 * field-number array, it contributes only its numeric value, so renumbering that constant also
	 * changes another field's list. For example, ORGANIZATION lists 16, 17 and 41 through the
	 * USERDEFINED1, USERDEFINED2 and PROFICIENCY constants.
	 */
	protected static final SecureFieldInfoEntry FULL_SECFLD_ARRAY[] = {
    
	  new SecureFieldInfoEntry(SECFLD_EMPLOYEE_FIRSTNAME, SECOBJ_EMPLOYEE,			56), 
	  new SecureFieldInfoEntry(SECFLD_EMPLOYEE_MIDDLENAME, SECOBJ_EMPLOYEE,			58), 
	  new SecureFieldInfoEntry(SECFLD_EMPLOYEE_LASTNAME, SECOBJ_EMPLOYEE,			57), 
	  new SecureFieldInfoEntry(SECFLD_EMPLOYEE_SUFFIX, SECOBJ_EMPLOYEE,			59), 

	  new SecureFieldInfoEntry(SECFLD_EMPLOYEE_BIRTHDAY, SECOBJ_EMPLOYEE,			61), 

    new SecureFieldInfoEntry(SECFLD_EMPLOYEE_STARTDATE, SECOBJ_EMPLOYEE, new int[] { 4, 88 }), 
    new SecureFieldInfoEntry(SECFLD_EMPLOYEE_ENDDATE, SECOBJ_EMPLOYEE, new int[] { 5, 89 }), 
	  
	  new SecureFieldInfoEntry(SECFLD_EMPLOYEE_NUMBER, SECOBJ_EMPLOYEE, 3 ), 		
	  new SecureFieldInfoEntry(SECFLD_EMPLOYEE_EMPLOYEETYPE, SECOBJ_EMPLOYEE, 9 ), 		

	  new SecureFieldInfoEntry(SECFLD_EMPLOYEE_SSN, SECOBJ_EMPLOYEE,			60), 		
	  new SecureFieldInfoEntry(SECFLD_EMPLOYEE_ISSUPERVISOR, SECOBJ_EMPLOYEE,			7), 
	  
	  new SecureFieldInfoEntry(SECFLD_EMPLOYEE_WAGE, SECOBJ_EMPLOYEE,
	  													new int[] { 20, 21,	
	  																				95, 96, 40 } ),

	  new SecureFieldInfoEntry(SECFLD_EMPLOYEE_MANAGER, SECOBJ_EMPLOYEE,
	  													new int[] { 18, 19,
	  																			77, 78, 80, 93 }),

	  new SecureFieldInfoEntry(SECFLD_EMPLOYEE_TEAMLEAD, SECOBJ_EMPLOYEE,
	  													new int[] { 23, 24, 
	  																			81, 82, 83 }),

	  new SecureFieldInfoEntry(SECFLD_EMPLOYEE_ORGANIZATION, SECOBJ_EMPLOYEE,
	  													new int[] { SECFLD_EMPLOYEE_USERDEFINED1, SECFLD_EMPLOYEE_USERDEFINED2, 
	  																			74, 90, 91, SECFLD_EMPLOYEE_PROFICIENCY }),

	  new SecureFieldInfoEntry(SECFLD_EMPLOYEE_JOBTITLE, SECOBJ_EMPLOYEE,
	  													new int[] { 14, 15, 75, 94 } ),


	  new SecureFieldInfoEntry(SECFLD_EMPHOMEADDRESS, SECOBJ_EMPLOYEE_HOMEADDRESS,			-1 ),
	  
	  new SecureFieldInfoEntry(SECFLD_EMPCONTACT_DESCRIPTION, SECOBJ_EMPLOYEE_CONTACT,			8), 
	  new SecureFieldInfoEntry(SECFLD_EMPCONTACT_VALUE, SECOBJ_EMPLOYEE_CONTACT,			6), 
	  new SecureFieldInfoEntry(SECFLD_EMPCONTACT_CONTACTTYPE, SECOBJ_EMPLOYEE_CONTACT,
	  											new int[] { 2, 10 } ), 

	  new SecureFieldInfoEntry(SECFLD_EMPDATASOURCE_NAME, SECOBJ_EMPLOYEE_DATASOURCE,
	  											new int[] { 1, 4 }), 		
	  new SecureFieldInfoEntry(SECFLD_EMPDATASOURCE_AGENTID, SECOBJ_EMPLOYEE_DATASOURCE,			3), 
	  new SecureFieldInfoEntry(SECFLD_EMPDATASOURCE_PASSWORD, SECOBJ_EMPLOYEE_DATASOURCE,			-1), 
	  
	  new SecureFieldInfoEntry(SECFLD_EMPLOYEE_USERDEFINED1, SECOBJ_EMPLOYEE, 64 ),
	  new SecureFieldInfoEntry(SECFLD_EMPLOYEE_USERDEFINED2, SECOBJ_EMPLOYEE, 65 ),
	  new SecureFieldInfoEntry(SECFLD_EMPLOYEE_USERDEFINED3, SECOBJ_EMPLOYEE, 66 ),
	  new SecureFieldInfoEntry(SECFLD_EMPLOYEE_USERDEFINED4, SECOBJ_EMPLOYEE, 67 ),
	  new SecureFieldInfoEntry(SECFLD_EMPLOYEE_USERDEFINED5, SECOBJ_EMPLOYEE, 68 ),
	  new SecureFieldInfoEntry(SECFLD_EMPLOYEE_USERDEFINED6, SECOBJ_EMPLOYEE, 69 ),
	  new SecureFieldInfoEntry(SECFLD_EMPLOYEE_USERDEFINED7, SECOBJ_EMPLOYEE, 70 ),
	  new SecureFieldInfoEntry(SECFLD_EMPLOYEE_USERDEFINED8, SECOBJ_EMPLOYEE, 71 ),
	  new SecureFieldInfoEntry(SECFLD_EMPLOYEE_USERDEFINED9, SECOBJ_EMPLOYEE, 72 ),
	  new SecureFieldInfoEntry(SECFLD_EMPLOYEE_USERDEFINED10, SECOBJ_EMPLOYEE, 73 ),
	  new SecureFieldInfoEntry(SECFLD_EMPLOYEE_RANK, SECOBJ_EMPLOYEE, 
	  												new int[] { SECFLD_EMPCONTACT_CONTACTTYPE, 97, 98, SECFLD_EMPLOYEE_ISSUPERVISOR } ),
	  new SecureFieldInfoEntry(SECFLD_EMPLOYEE_ISTEAMLEAD, SECOBJ_EMPLOYEE, 8), 
	  new SecureFieldInfoEntry(SECFLD_EMPLOYEE_PROFICIENCY, SECOBJ_EMPLOYEE, 
	  	  										new int[] {25, SECFLD_EMPLOYEE_EMPLOYEETYPE, SECFLD_EMPLOYEE_MAXOTMINSPERDAY,
	  	  	  																				SECFLD_EMPDATASOURCE_PASSWORD} ),

	  new SecureFieldInfoEntry(SECFLD_EMPLOYEE_MINMAXPAIDHOURS, SECOBJ_EMPLOYEE, 
	  	  										new int[] { 27, 28, 39, 51, 52,
	  	  	  																				101, SECFLD_EMPCONTACT_VALUE } ),
	  
	  new SecureFieldInfoEntry(SECFLD_EMPLOYEE_PREFERREDSTART, SECOBJ_EMPLOYEE, 10), 
	  new SecureFieldInfoEntry(SECFLD_EMPLOYEE_CHATSESSIONS, SECOBJ_EMPLOYEE, -1), 
	  new SecureFieldInfoEntry(SECFLD_EMPLOYEE_OTBEFORE, SECOBJ_EMPLOYEE, 84),
	  new SecureFieldInfoEntry(SECFLD_EMPLOYEE_OTAFTER, SECOBJ_EMPLOYEE, 85),
	  new SecureFieldInfoEntry(SECFLD_EMPLOYEE_VTOATBEGINNING, SECOBJ_EMPLOYEE, 86),
	  new SecureFieldInfoEntry(SECFLD_EMPLOYEE_VTOATEND, SECOBJ_EMPLOYEE, 87),  
	  new SecureFieldInfoEntry(SECFLD_EMPLOYEE_MAXOTMINSPERDAY, SECOBJ_EMPLOYEE, 31),
	  new SecureFieldInfoEntry(SECFLD_EMPLOYEE_MAXOTMINSPERWEEK, SECOBJ_EMPLOYEE, 32),
	  new SecureFieldInfoEntry(SECFLD_EMPLOYEE_MAXVTOHOURSPERDAY, SECOBJ_EMPLOYEE, 33),
	  new SecureFieldInfoEntry(SECFLD_EMPLOYEE_MAXVTOHOURSPERWEEK, SECOBJ_EMPLOYEE, 34),

	  new SecureFieldInfoEntry(SECFLD_EMPLOYEE_QUALITYSCORE, SECOBJ_EMPLOYEE, 
														new int[] { 35, 102, 103, SECFLD_EMPLOYEE_RANK } ),

		new SecureFieldInfoEntry(SECFLD_EMPDATASOURCE_EXTENSIONID, SECOBJ_EMPLOYEE_DATASOURCE, 7)

		};

  
  // license required for each secure field ID; null means no license is needed
  protected static final String SECFLD_LICENSES[] = new String[56];
    
  /**
   * Assigns the license to every ID from startIndex to endIndex inclusive; an index outside 0 to
   * 55 throws ArrayIndexOutOfBoundsException while the class initializes.
   */
  private static void defLicAssociation(int startIndex, int endIndex, String sLicense) {

    for (int i=startIndex; i<=endIndex; i++) {
      SECFLD_LICENSES[i] = sLicense;
    }
    
  }
   
  static {
    // Marks IDs 46 through 53, MAXOTMINSPERDAY through VTOATEND, as needing the license named FS;
    // every other slot stays null, so those fields need no license. This block must stay after the
    // array declaration, since static initializers run in textual order.
    defLicAssociation(46, 53, "FS");
  }
}
