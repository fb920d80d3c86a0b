package com.atlassian.upm.api.license;

import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

/** Stand-in for the plug-in licence manager. */
public interface PluginLicenseManager {
    Option<PluginLicense> getLicense();
}
