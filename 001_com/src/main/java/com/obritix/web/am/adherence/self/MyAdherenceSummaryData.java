/*
 * Plain mutable holder for four adherence counts and a percentage, all zero after construction and
 * changed only through the setters. No method checks or derives any value, so callers must keep
 * the counts and the percentage consistent with each other.
 */
package com.obritix.web.am.adherence.self;

public class MyAdherenceSummaryData {
    int m_approved;
    int m_unapproved;
    int m_scheduled;
    int m_exceptions;
    float m_percentage;

    public MyAdherenceSummaryData() {
        m_approved = 0;
        m_unapproved = 0;
        m_scheduled = 0;
        m_exceptions = 0;
        m_percentage = 0.0f;
    }

    public int getApproved() {
        return m_approved;
    }

    public int getUnapproved() {
        return m_unapproved;
    }

    public int getScheduled() {
        return m_scheduled;
    }

    public int getExcpetions() {
        return m_exceptions;
    }

    public float getPercentage() {
        return m_percentage;
    }

    public void setApproved(int value) {
        m_approved = value;
    }

    public void setUnapproved(int value) {
        m_unapproved = value;
    }

    public void setScheduled(int value) {
        m_scheduled = value;
    }

    public void setExceptions(int value) {
        m_exceptions = value;
    }

    public void setPercentage(float value) {
        m_percentage = value;
    }
}
