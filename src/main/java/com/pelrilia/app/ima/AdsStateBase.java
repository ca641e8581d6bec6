/*
 * Declares an empty abstract base class in the IMA ads package.
 */
package com.pelrilia.app.ima;

public abstract class AdsStateBase {

}
