package com.fenlevo.web.uif.pagecomponent.assignmentbox;

// SKELETON
public class AdvancedAssignBoxPC extends com.fenlevo.web.uif.pagecomponent.assignmentbox.AssignmentBoxPC {
}
