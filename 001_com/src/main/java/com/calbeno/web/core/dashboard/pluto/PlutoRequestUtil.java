package com.calbeno.web.core.dashboard.pluto;

// SKELETON
public class PlutoRequestUtil {
}
