package com.obritix.web.core.setup.general;

// SHELL
public class GeneralSetupModelHandler extends com.obritix.web.core.base.ModelHandler
{
}
