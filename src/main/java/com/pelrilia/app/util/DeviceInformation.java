package com.pelrilia.app.util;

/**
 * Declares a public class in the util package with no members.
 */
public class DeviceInformation {
}
