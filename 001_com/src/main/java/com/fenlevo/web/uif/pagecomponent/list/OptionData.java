package com.fenlevo.web.uif.pagecomponent.list;

// SHELL-ME
public class OptionData
{
}
