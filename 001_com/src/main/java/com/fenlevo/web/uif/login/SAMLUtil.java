package com.fenlevo.web.uif.login;

// SKELETON
public class SAMLUtil {
}
