package com.calbeno.web.rm.rest.entity.validation;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A validation rule in force for an organization: which rule and request type it is, whether it
 * is on, the activity it is set for, its parameters and the texts and icon it shows.
 */
public class ValidationRuleEntity extends AbstractWFOEntity
{
    /**
     * The list is final and handed out live by getParameters(), with no setter. It starts empty
     * and is never null; parameters are added through it.
     */
    private final List<ValidationRuleParameterEntity> parameters = new ArrayList<ValidationRuleParameterEntity>();
    private String  key;
    private String  requestType;
    private boolean enabled;
    /**
     * An Integer, so it may be null when the rule is set for no activity. enabled, by contrast,
     * reads false until set.
     */
    private Integer activityID;
    /**
     * Both message texts and the icon path are stored as given, and nothing here derives one from
     * another.
     */
    private String  errorMessage;
    private String  iconPath;
    private String  message;

    public List<ValidationRuleParameterEntity> getParameters() { return parameters; }

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }

    public String getRequestType() { return requestType; }
    public void setRequestType(String requestType) { this.requestType = requestType; }

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public Integer getActivityID() { return activityID; }
    public void setActivityID(Integer activityID) { this.activityID = activityID; }

    public String getErrorMessage() { return errorMessage; }
    public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }

    public String getIconPath() { return iconPath; }
    public void setIconPath(String iconPath) { this.iconPath = iconPath; }

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
