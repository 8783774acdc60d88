package com.fenlevo.web.uif.user.preferences;

// SKELETON
public class UserPrefPC extends com.fenlevo.web.uif.pagecomponent.CompositePC {
}
