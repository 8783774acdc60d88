/*
 * Carries one work-rule template as a serializable value: its ID, name, XML text, external
 * function name and four flags (built-in, schedulable, has period, pay rule). The full constructor
 * fills every field and the getters return them unchanged; no setters are shown. A set of fixed
 * negative IDs is also exposed as shared constants.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;

public class WorkRuleTemplate implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Fixed negative template IDs shared across the program. Each is one shared instance, so
     * comparing against it relies on ID's equality.
     */
    public static final ID IDMAXHOURS = new ID(-1);
    public static final ID IDMINPAIDHOURS = new ID(-2);
    public static final ID IDTIMEOFDAY = new ID(-4);
    public static final ID IDWEEKDAY = new ID(-5);
    public static final ID IDCONSECUTIVEDAY = new ID(-6);
    public static final ID IDWORK = new ID(-8);
    public static final ID IDHAVEOFF = new ID(-9);
    public static final ID IDFAIRNESS = new ID(-10);
    public static final ID IDTEAMS = new ID(-11);
    public static final ID IDCONSECTIVE = new ID(-12);
    public static final ID IDMINSPACING = new ID(-13);
    public static final ID IDCROSSDAY = new ID(-14);
    /**
     * Fields are package-private, so classes in this package can change them directly despite the
     * absence of setters.
     */
    ID m_idWorkRuleTemplate;
    String m_sName;
    String m_sXMLText;
    boolean m_bBuiltIn;
    boolean m_bSchedulable;
    String m_sExternalFunction;
    boolean m_bPeriod;
    boolean m_bPayRule;

    /**
     * Leaves the ID and strings null and every flag false.
     */
    public WorkRuleTemplate() {

    }

    /**
     * The parameter order (period and pay-rule before schedulable) differs from the field order,
     * so callers must pass the flags positionally as declared here.
     */
    public WorkRuleTemplate(ID idWorkRuleTemplate, String sName, boolean bBuiltIn, boolean bPeriod, boolean bPayRule, boolean bSchedulable, String sXMLText, String sExternalFunction) {
        m_idWorkRuleTemplate = idWorkRuleTemplate;
        m_sName = sName;
        m_bBuiltIn = bBuiltIn;
        m_bSchedulable = bSchedulable;
        m_bPeriod = bPeriod;
        m_bPayRule = bPayRule;
        m_sExternalFunction = sExternalFunction;
        m_sXMLText = sXMLText;
    }

    public String getName() {
        return m_sName;
    }

    public ID getID() {
        return m_idWorkRuleTemplate;
    }

    public boolean getIsPayRule() {
        return m_bPayRule;
    }

    public boolean getHasPeriod() {
        return m_bPeriod;
    }

    public boolean getIsSchedulable() {
        return m_bSchedulable;
    }

    public boolean getBuiltIn() {
        return m_bBuiltIn;
    }

    /**
     * Returns the stored text unchanged, but callers must still handle the declared
     * WorkRuleException.
     */
    public String getXMLText() throws WorkRuleException {
        return m_sXMLText;
    }

    public String getExternalFunction() {
        return m_sExternalFunction;
    }
}
