/*
 * Holds the interface version string; running main prints it.
 */
package com.obritix.ejb.bbm.corbafacade.model;

public final class Version
{
  public final static String idlVersion = "11.0.0.idl.1";

  public static void main(String[] args)
  {
	System.out.println(idlVersion);
  }
}
