package com.fenlevo.web.uif.data.wrapper;

// SKELETON
public class PersonNameWrapper extends com.fenlevo.web.uif.data.wrapper.DataWrapper {
}
