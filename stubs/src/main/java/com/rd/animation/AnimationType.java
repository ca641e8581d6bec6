// Small stand-in written for this project for PageIndicatorView (com.rd), which no registry serves.
package com.rd.animation;

/**
 * This stub has only THIN_WORM, while the library's enum has more animation types.
 */
public enum AnimationType { THIN_WORM }
