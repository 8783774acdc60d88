package com.obritix.web.core.user.profile;

// SKELETON
public class UserProfileManager {
}
