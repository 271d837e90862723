// Stand-in for the Umeng share SDK (not served by any registry): only the members the app calls.
package com.umeng.socialize.media;

/**
 * A web page to share: its URL, title, description and thumbnail.
 */
public class UMWeb {

    public final String url;
    public String title;
    public String description;
    public UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
