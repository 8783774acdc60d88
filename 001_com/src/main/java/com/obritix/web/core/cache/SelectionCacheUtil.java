package com.obritix.web.core.cache;

// SKELETON
public class SelectionCacheUtil {
}
