package com.fenlevo.web.uif.util.html;

// SHELL-ME
public class HtmlDateDDUtil
{
}
