/*
 * Names the two poster size categories used for artwork layout.
 */
package com.pelrilia.app.model.Device;

public enum PosterSize {
    MovieSize,
    MusicSize
}
