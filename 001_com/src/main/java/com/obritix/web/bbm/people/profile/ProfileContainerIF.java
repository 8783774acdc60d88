package com.obritix.web.bbm.people.profile;

/**
 * Marks a page component that shows one section of a person's profile (e.g. the time off
 * section) inside the profile page.
 */
public interface ProfileContainerIF
{
}
