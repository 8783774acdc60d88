package com.fenlevo.web.uif.data;

// SKELETON
public class DataTableRow {
}
