/*
 * StartBase is an abstract class whose body declares no fields, constructors or methods.
 */
package com.pelrilia.app.view.start;

public abstract class StartBase{
}
