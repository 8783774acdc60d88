/*
 * Empty class declaring only the type, with no fields or methods.
 */
package com.obritix.web.fs.applet;

public class SharedAppletSelection
{
}
