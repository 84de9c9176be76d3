// Stand-in for CheckVersionLib's UIData: title, text and download URL of an update, written for
// this app, not the library's code.
package com.allenliu.versionchecklib.v2.builder;

/** The setters return this UIData so that calls can be chained. */
public class UIData {
    private String title;
    private String content;
    private String downloadUrl;

    public static UIData create() {
        return new UIData();
    }

    public String getTitle() {
        return title;
    }

    public UIData setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getContent() {
        return content;
    }

    public UIData setContent(String content) {
        this.content = content;
        return this;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public UIData setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }
}
