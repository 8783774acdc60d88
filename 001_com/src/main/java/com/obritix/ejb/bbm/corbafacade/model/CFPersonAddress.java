/*
 * Copies a person's address between the server model and a flat serializable form, in both
 * directions, field for field. Each direction returns null for null input. The owning person's ID
 * travels as personId and maps to the model's parent ID.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.PersonAddress;

import java.io.Serializable;

public class CFPersonAddress implements Serializable 
{    
    private static final long serialVersionUID = 1L;    // Version ID
    
    public ID id;
    public ID addressTypeId;
    public String addressTypeName;
    public ID personId;
    public String addressLine1;
    public String addressLine2;
    public String addressLine3;
    public String city;
    public String stateName;
    public String zipCode;
    public String country;
    
    public static CFPersonAddress convert(PersonAddress from)
    {
        if( from == null )
            return null;
        
        CFPersonAddress to = new CFPersonAddress();
        to.id = from.getID();
        to.addressTypeId = from.getAddressTypeID();
        to.addressTypeName = from.getAddressTypeName();
        // The address's parent is its person, so the parent ID is carried as personId and restored
        // by setParentID.
        to.personId = from.getParentID();
        to.addressLine1 = from.getAddressLine1();
        to.addressLine2 = from.getAddressLine2();
        to.addressLine3 = from.getAddressLine3();
        to.city = from.getCity();
        to.stateName = from.getStateName();
        to.zipCode = from.getZipCode();
        to.country = from.getCountry();
        
        return to;
    }// end convert
    
    public static PersonAddress convert(CFPersonAddress from)
    {
        if( from == null )
            return null;

        // Sets the same eleven values that convert(PersonAddress) reads, so a round trip keeps
        // each of them.
        PersonAddress to = new PersonAddress();
        to.setID(from.id);
        to.setAddressTypeID(from.addressTypeId);
        to.setAddressTypeName(from.addressTypeName);
        to.setParentID(from.personId);
        to.setAddressLine1(from.addressLine1);
        to.setAddressLine2(from.addressLine2);
        to.setAddressLine3(from.addressLine3);
        to.setCity(from.city);
        to.setStateName(from.stateName);
        to.setZipCode(from.zipCode);
        to.setCountry(from.country);
    
        return to;
    }// end convert
}
