/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.obritix.web.fs.swing.pulse.printing;

public class PulsePrintSetupDialog {
}
