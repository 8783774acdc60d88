package com.fenlevo.web.uif.security;

// SKELETON
public class SecurityManagerWebImpl {
}
