// Stand-in for Matisse's SelectionCreator: the chained picker options and forResult, written for
// this app, not the library's code.
package com.zhihu.matisse;

import android.content.Intent;

import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Only the MIME types and maxSelectable shape the platform picker. The other options tune the
 * library's own gallery screen (counting, camera capture, theme, orientation, thumbnails, image
 * loading, original-size toggle, toolbar), which this stand-in does not have, so they are accepted
 * and ignored.
 */
public final class SelectionCreator {
    private final Matisse matisse;
    private final Set<MimeType> mimeTypes;
    private int maxSelectable = 1;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    /** Ignored: gallery UI only. */
    public SelectionCreator countable(boolean countable) {
        return this;
    }

    /** Ignored: the platform picker offers no camera capture. */
    public SelectionCreator capture(boolean enable) {
        return this;
    }

    /** Ignored: the platform picker offers no camera capture. */
    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        return this;
    }

    /** Ignored: gallery UI only. */
    public SelectionCreator theme(int themeId) {
        return this;
    }

    /** Ignored: gallery UI only. */
    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    /** Ignored: gallery UI only. */
    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    /** Ignored: gallery UI only. */
    public SelectionCreator imageEngine(GlideEngine imageEngine) {
        return this;
    }

    /** Ignored: gallery UI only. */
    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    /** Ignored: gallery UI only. */
    public SelectionCreator originalEnable(boolean enable) {
        return this;
    }

    /** Ignored: gallery UI only. */
    public SelectionCreator maxOriginalSize(int size) {
        return this;
    }

    /** Ignored: gallery UI only. */
    public SelectionCreator autoHideToolbarOnSingleTap(boolean enable) {
        return this;
    }

    /**
     * Starts the platform picker (ACTION_GET_CONTENT, openable items of the chosen MIME types,
     * several at once when maxSelectable is above 1) for a result with {@code requestCode}.
     */
    public void forResult(int requestCode) {
        List<String> names = new ArrayList<String>();
        for (MimeType mimeType : mimeTypes) {
            names.add(mimeType.mimeTypeName);
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(commonType(names));
        intent.putExtra(Intent.EXTRA_MIME_TYPES, names.toArray(new String[0]));
        if (maxSelectable > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        matisse.startForResult(intent, requestCode);
    }

    // The single type; or the shared top level with a wildcard subtype (image/* or video/*); else any.
    private static String commonType(List<String> names) {
        if (names.size() == 1) {
            return names.get(0);
        }
        String top = null;
        for (String name : names) {
            String t = name.substring(0, name.indexOf('/'));
            if (top == null) {
                top = t;
            } else if (!top.equals(t)) {
                return "*/*";
            }
        }
        return top == null ? "*/*" : top + "/*";
    }
}
