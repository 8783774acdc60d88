package com.fenlevo.web.uif.util.js;

// SKELETON
public class JSValidatorUtil {
}
