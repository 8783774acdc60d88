package com.fenlevo.web.uif.util.reflection;

// SKELETON
public class ReflectionHelperManager {
}
