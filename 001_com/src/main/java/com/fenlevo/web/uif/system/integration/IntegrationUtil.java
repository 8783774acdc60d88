package com.fenlevo.web.uif.system.integration;

// SHELL
public class IntegrationUtil 
{
}
