/*
 * Declares four subscriber groups; valueOf needs these exact lowercase names.
 */
package com.pelrilia.app.model.cloud;

public enum SubscribeType {
    all,
    unregistered,
    registered,
    premium
}
