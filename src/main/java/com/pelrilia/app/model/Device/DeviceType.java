/*
 * Lists the fixed set of device form factors the app distinguishes.
 */
package com.pelrilia.app.model.Device;

public enum DeviceType {
    MOBILE,
    TABLET7,
    TABLET10,
    TV,
    CAR
}
