package com.obritix.web.core.setup.general;

// SKELETON
public class GeneralSetupModelHandler extends com.obritix.web.core.base.ModelHandler {
}
