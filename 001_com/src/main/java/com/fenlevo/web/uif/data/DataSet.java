package com.fenlevo.web.uif.data;

// SHELL-ME
public class DataSet
{
}
