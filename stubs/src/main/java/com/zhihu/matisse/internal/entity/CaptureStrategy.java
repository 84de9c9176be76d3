// Stand-in for Matisse's CaptureStrategy: where a photo taken from the picker would be stored,
// written for this app, not the library's code.
package com.zhihu.matisse.internal.entity;

/** Accepted and kept only: the platform picker used here offers no camera capture. */
public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;
    public final String directory;

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
