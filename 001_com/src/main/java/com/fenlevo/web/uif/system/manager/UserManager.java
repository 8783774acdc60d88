package com.fenlevo.web.uif.system.manager;

// SKELETON
public class UserManager {
}
