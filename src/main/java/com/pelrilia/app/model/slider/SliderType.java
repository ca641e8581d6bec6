/*
 * Kinds a SliderModel entry can take, thirteen constants in all; reordering them changes their
 * ordinal() values.
 */
package com.pelrilia.app.model.slider;

public enum SliderType {

    Movie, Tv, Music,App, Ads, Link, Activity, Method, Banner, Page, Home,NONE,TASK
}
