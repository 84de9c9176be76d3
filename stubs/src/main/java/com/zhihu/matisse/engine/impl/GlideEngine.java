// Stand-in for Matisse's GlideEngine: the image loader the library's gallery would use, written for
// this app, not the library's code.
package com.zhihu.matisse.engine.impl;

/** The platform picker loads its own thumbnails, so this engine has nothing to do here. */
public class GlideEngine {
}
