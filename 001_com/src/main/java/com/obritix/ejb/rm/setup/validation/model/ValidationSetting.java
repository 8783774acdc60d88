/*
 * Serializable holder of one organization's string settings, with an optional per-key ancestors
 * map, the current organization ID and a has-children flag. The maps are kept as passed in, not
 * copied, and each get or put works directly on them.
 */
package com.obritix.ejb.rm.setup.validation.model;

import java.io.Serializable;
import java.util.Map;

public class ValidationSetting implements Serializable 
{
	 private static final long serialVersionUID = 1L;
	 public Map<String, String> settings;
	 public Map ancestors;
	 private String currentOrgId;
	 private boolean hasChildren = false; 
	 
	 /**
	  * This and the two-argument constructor leave ancestors null, so getAncestor and setAncestor
	  * throw NullPointerException until setAncestors supplies a map.
	  */
	 public ValidationSetting(Map<String, String> settings){
		 this.settings = settings;
	 }
	 
	 public ValidationSetting(Map<String, String> settings, String currentOrgId){
		 this.settings = settings;
		 this.currentOrgId = currentOrgId;
	 }
	 
	 public ValidationSetting(Map<String, String> settings, Map ancestors, String currentOrgId){
		 this.settings = settings;
		 this.ancestors = ancestors;
		 this.currentOrgId = currentOrgId;
	 }
	 
	 public Map getValues (){
		 return this.settings;	  
	 }
	 
	 public void setValues(Map<String, String> settings )
	 {
		this.settings = settings;	 
	 }
	 
	 public Map getAncestors(){
		 return this.ancestors;	  
	 }
	 
	 public void setAncestors(Map ancestors)
	 {
		this.ancestors = ancestors;	 
	 }

	 /**
	  * Writes into the caller's map, so it fails if that map is null or unmodifiable.
	  */
	 public void setValue (String key, String value){
		 this.settings.put(key, value);
	 }
	 
	 public String getValue (String key){
		 return this.settings.get(key);
	 }
		 
	 public void setAncestor (String key, String ancestor){
		 this.ancestors.put(key, ancestor);
	 }
	 
	 public String getAncestor (String key){
		 // Cast to String because ancestors is a raw Map; a value of any other type throws
		 // ClassCastException.
		 return (String)this.ancestors.get(key);
	 }
	 
	 public void setHasChildren(boolean hasChildren){
		 this.hasChildren = hasChildren;
	 }
	 public boolean getHasChildren(){
		 return this.hasChildren;
	 }
}
