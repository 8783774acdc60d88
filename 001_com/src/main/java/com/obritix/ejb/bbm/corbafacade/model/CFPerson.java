/*
 * Converts a person between the server model and a flat serializable form, including the person's
 * addresses and contacts. Toward the transfer form, the person's child objects of type 1 become
 * addresses and those of type 0 become contacts, each converted by CFPersonAddress or
 * CFPersonContact. Back toward the server, four arrays for each kind of child are applied in turn:
 * the full list is loaded, then additions, updates and removals are passed to the person's
 * matching methods.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.Person;
import com.obritix.ejb.bbm.workresource.model.PersonAddress;
import com.obritix.ejb.bbm.workresource.model.PersonContact;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class CFPerson implements Serializable
{
    private static final long serialVersionUID = 1L; // Version ID
    
    public ID id;
    public String firstName;
    public String lastName;
    public String middleInitial;
    public String suffix;
    public String ssn;
    public Date birthDate;
    public String pFirstName;
    public String pLastName;
    
    /**
     * convert(Person) fills only addresses and contacts and leaves the added, updated and removed
     * arrays null; only convert(CFPerson) reads those arrays.
     */
    public CFPersonAddress addresses[];
    public CFPersonAddress addedAddresses[];
    public CFPersonAddress updatedAddresses[];
    public CFPersonAddress removedAddresses[];
    
    public CFPersonContact contacts[];
    public CFPersonContact addedContacts[];
    public CFPersonContact updatedContacts[];
    public CFPersonContact removedContacts[];
    
    public static CFPerson convert(Person from)
    {
        if(from == null)
            return null;
        
        CFPerson to = new CFPerson();
        to.id = from.getID();
        to.firstName = from.getFirstName();
        to.lastName = from.getLastName();
        to.middleInitial = from.getMiddleInitial();
        to.suffix = from.getSuffix();
        to.ssn = from.getSocialSecurity();
        to.birthDate = from.getBirthDay();
        to.pFirstName = from.getPhoneticFirstName();
        to.pLastName = from.getPhoneticLastName();
        
        //if not null then convert the child objects
        Collection col = null;
        int ix = 0;
        Iterator i = null;
        
        // Get the address child objects (child type 1)
        col = from.getChildObjects(1);
        // A null child collection leaves the array null rather than empty. For example, two
        // addresses and no contact collection give an addresses array of length 2 and a null
        // contacts array.
        if(col != null)
        {
            to.addresses = new CFPersonAddress[col.size()];
            // Reset because the same counter and iterator serve both the address loop and the
            // contact loop.
            ix = 0;
            i = col.iterator();
            while(i.hasNext())
            {
                // Elements are cast to PersonAddress, so the type-1 collection must hold only
                // addresses.
                to.addresses[ix] = CFPersonAddress.convert((PersonAddress) i.next());
                ix++;
            }
        }
        
        // Get the contact child objects (child type 0)
        col = from.getChildObjects(0);
        if(col != null)
        {
            to.contacts = new CFPersonContact[col.size()];
            ix = 0;
            i = col.iterator();
            while(i.hasNext())
            {
                to.contacts[ix] = CFPersonContact.convert((PersonContact) i.next());
                ix++;
            }
        }
        return(to);
    }//end convert()
    
    /**
     * Returns null for null input. The steps run in a fixed order: the full address list is
     * loaded, then additions, updates and removals are applied, and contacts follow in the same
     * order.
     */
    public static Person convert(CFPerson from)
    {
        if(from == null)
            return null;
        
        Person to = new Person();
        to.setID(from.id);
        to.setFirstName(from.firstName);
        to.setLastName(from.lastName);
        to.setMiddleInitial(from.middleInitial);
        to.setSuffix(from.suffix);
        to.setSocialSecurity(from.ssn);
        to.setBirthDay(from.birthDate);
        to.setPhoneticFirstName(from.pFirstName);
        to.setPhoneticLastName(from.pLastName);
        
        int ix = 0;
        
        // Do the addresses
        CFPersonAddress[] arrAddress = from.addresses;
        
        // load all address
        if( (arrAddress != null) && (arrAddress.length > 0) )
        {
            for(ix = 0; ix < arrAddress.length; ix++)
            {
                // fillChildObject takes the same child-type codes as getChildObjects in
                // convert(Person): 1 for addresses and 0 for contacts.
                to.fillChildObject(1, CFPersonAddress.convert(arrAddress[ix]));
            }
        }
        
        // Add all added address
        arrAddress = from.addedAddresses;
        if( (arrAddress != null) && (arrAddress.length > 0) )
        {
            for(ix = 0; ix < arrAddress.length; ix++)
            {
                to.addPersonAddress(CFPersonAddress.convert(arrAddress[ix]));
            }
        }
        
        // Update all updated address
        arrAddress = from.updatedAddresses;
        if( (arrAddress != null) && (arrAddress.length > 0) )
        {
            for(ix = 0; ix < arrAddress.length; ix++)
            {
                // Each updated entry is fully converted, so it must carry every address field, not
                // only the changed ones.
                to.updatePersonAddress(CFPersonAddress.convert(arrAddress[ix]));
            }
        }
        
        // Remove all removed address
        arrAddress = from.removedAddresses;
        if( (arrAddress != null) && (arrAddress.length > 0) )
        {
            for(ix = 0; ix < arrAddress.length; ix++)
            {
                // Removals pass only the ID, so each removed entry must be non-null but needs no
                // other fields.
                to.removePersonAddress(arrAddress[ix].id);
            }
        }
        
        // Do the contacts
        CFPersonContact[] arrContact = from.contacts;
        
        // load all contacts
        if( (arrContact != null) && (arrContact.length > 0) )
        {
            for(ix = 0; ix < arrContact.length; ix++)
            {
                to.fillChildObject(0, CFPersonContact.convert(arrContact[ix]));
            }
        }
        
        // Add all added contacts
        arrContact = from.addedContacts;
        if( (arrContact != null) && (arrContact.length > 0) )
        {
            for(ix = 0; ix < arrContact.length; ix++)
            {
                to.addPersonContact(CFPersonContact.convert(arrContact[ix]));
            }
        }
        
        // Update all updated contacts
        arrContact = from.updatedContacts;
        if( (arrContact != null) && (arrContact.length > 0) )
        {
            for(ix = 0; ix < arrContact.length; ix++)
            {
                to.updatePersonContact(CFPersonContact.convert(arrContact[ix]));
            }
        }

        // Remove all removed contacts
        arrContact = from.removedContacts;
        if( (arrContact != null) && (arrContact.length > 0) )
        {
            for(ix = 0; ix < arrContact.length; ix++)
            {
                to.removePersonContact(arrContact[ix].id);
            }
        }
        
        return(to);
    }//end convert()
    
}//end class CFPerson
