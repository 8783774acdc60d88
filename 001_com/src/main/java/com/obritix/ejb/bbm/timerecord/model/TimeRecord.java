package com.obritix.ejb.bbm.timerecord.model;

public class TimeRecord implements java.io.Serializable
{
}
