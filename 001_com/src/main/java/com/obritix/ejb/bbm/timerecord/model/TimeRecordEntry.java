package com.obritix.ejb.bbm.timerecord.model;

public class TimeRecordEntry implements java.io.Serializable
{
}
