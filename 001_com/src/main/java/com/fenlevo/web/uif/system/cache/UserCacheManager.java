package com.fenlevo.web.uif.system.cache;

// SHELL
public class UserCacheManager 
{
}
