package com.fenlevo.web.uif.system.cache;

// SKELETON
public class UserCacheManager {
}
