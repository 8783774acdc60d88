package com.calbeno.web.core.dashboard.pluto;

// SHELL
public class PlutoRequestUtil 
{
}
