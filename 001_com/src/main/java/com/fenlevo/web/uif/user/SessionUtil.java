package com.fenlevo.web.uif.user;

// SKELETON
public class SessionUtil {
}
