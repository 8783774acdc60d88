package com.fenlevo.web.uif.user.preferences;

// SHELL
public class UserPrefPC extends com.fenlevo.web.uif.pagecomponent.CompositePC
{
}
