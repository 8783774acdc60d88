package com.fenlevo.web.uif.system.integration;

// SKELETON
public class IntegrationUtil {
}
