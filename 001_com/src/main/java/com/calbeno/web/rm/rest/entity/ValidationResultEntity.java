/*
 * Carries one validation result, an error message and a relative URL, as plain read-write
 * properties serialized under the root element "validationResult".
 */
package com.calbeno.web.rm.rest.entity;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "validationResult")
public class ValidationResultEntity
{
	protected String  relativeUrl;
	protected String  errorMessage;

	public String  getRelativeUrl() { return relativeUrl; }
	public void setRelativeUrl(String  relativeUrl) { this.relativeUrl = relativeUrl; }
	
	public String  getErrorMessage() { return errorMessage; }
	public void setErrorMessage(String  errorMessage) { this.errorMessage = errorMessage; }	
}
