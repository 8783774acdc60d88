package com.obritix.ejb.bbm.timerecord.model;

public class TimeInterval implements java.io.Serializable
{
}
