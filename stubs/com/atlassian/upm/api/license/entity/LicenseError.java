package com.atlassian.upm.api.license.entity;

/** Stand-in for the plug-in licence's errors. */
public enum LicenseError {
    EXPIRED, TYPE_MISMATCH, USER_MISMATCH, VERSION_MISMATCH, EDITION_MISMATCH
}
