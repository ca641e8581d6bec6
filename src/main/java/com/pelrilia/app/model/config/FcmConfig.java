/*
 * Names three config keys as enum constants; Java serializes enums by name, so renaming one breaks
 * stored values.
 */
package com.pelrilia.app.model.config;

import java.io.Serializable;

public enum FcmConfig implements Serializable {
    CfgUrl,
    ServerAddress,
    BypassCheckInternet
}
