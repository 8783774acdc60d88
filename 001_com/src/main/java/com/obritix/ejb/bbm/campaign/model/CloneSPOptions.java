package com.obritix.ejb.bbm.campaign.model;

/**
 * Options controlling what is copied when a service period is cloned.
 */
public class CloneSPOptions
{
    // members
    private final boolean bCopyAssignments;  // indicates whether to clone schedule assignments
    private final boolean bCopyProjectData;  // indicates whether to clone considered and preferred projects

    /**
     * Constructor for CloneSPOptions.
     * @param bCopyAssignments
     * @param bCopyProjectData
     */
    public CloneSPOptions(boolean bCopyAssignments, boolean bCopyProjectData)
    {
        // Both flags are final, so an options instance cannot change after construction and may be
        // shared between clone calls.
        this.bCopyAssignments = bCopyAssignments;
        this.bCopyProjectData = bCopyProjectData;
    }

    /**
     * Constructor for CloneSPOptions. Project data will be copied by default
     * @param bCopyAssignments
     */
    public CloneSPOptions(boolean bCopyAssignments)
    {
        this.bCopyAssignments = bCopyAssignments;
        // The one-argument form always copies project data; only the two-argument constructor can
        // turn it off.
        this.bCopyProjectData = true; // always copy project data by default
    }

    /**
     * Constructor for CloneSPOptions. Project data will be copied by default.
     */
    public CloneSPOptions()
    {
        // The no-argument form copies project data but never schedule assignments.
        this.bCopyAssignments = false; // don't copy schedule assignments by default
        this.bCopyProjectData = true; // copy project data by default
    }

    /**
     * @return bCopyAssignments.
     */
    public boolean isCopyAssignments()
    {
        return bCopyAssignments;
    }

    /**
     * @return bCopyProjectData
     */
    public boolean isCopyProjectData()
    {
        return bCopyProjectData;
    }
}
