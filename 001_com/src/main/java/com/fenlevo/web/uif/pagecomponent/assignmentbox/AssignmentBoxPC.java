package com.fenlevo.web.uif.pagecomponent.assignmentbox;

// SKELETON
public class AssignmentBoxPC extends com.fenlevo.web.uif.pagecomponent.CompositePC {
}
