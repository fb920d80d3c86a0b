package com.atlassian.upm.api.license.entity;

import com.atlassian.upm.api.util.Option;

/** Stand-in for the plug-in licence. */
public interface PluginLicense {
    boolean isValid();

    Option<LicenseError> getError();
}
