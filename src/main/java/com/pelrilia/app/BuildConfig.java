package com.pelrilia.app;

public final class BuildConfig {
}
