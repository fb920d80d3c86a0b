package com.atlassian.application.host.i18n;

import java.io.Serializable;

/** Stand-in for Jira's I18nResolver. */
public interface I18nResolver {
    String getText(String key, Serializable... arguments);
}
