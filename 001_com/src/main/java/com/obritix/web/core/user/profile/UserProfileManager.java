package com.obritix.web.core.user.profile;

// SHELL
public class UserProfileManager 
{
}
