package com.fenlevo.web.uif.util.html;

// SKELETON
public class HtmlChoiceInput {
}
