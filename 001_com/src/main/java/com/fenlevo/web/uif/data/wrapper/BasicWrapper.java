package com.fenlevo.web.uif.data.wrapper;

// SHELL-ME
public class BasicWrapper
{
}
