// Stand-in for cn.sharesdk.framework.Platform (ShareSDK): one sharing channel. This stand-in has
// no platform SDKs, so every channel behaves as with its client app not installed: it is not
// valid, and sharing does not happen (it is logged as failed).
package cn.sharesdk.framework;

import android.util.Log;

public abstract class Platform {

    /** What to share; share type 4 is a web page. */
    public static class ShareParams {
        private String title;
        private String text;
        private String imageUrl;
        private String url;
        private String titleUrl;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        @Override
        public String toString() {
            return "ShareParams{type=" + shareType + ", title=" + title + ", text=" + text + ", imageUrl=" + imageUrl
                    + ", url=" + url + ", titleUrl=" + titleUrl + "}";
        }
    }

    public abstract String getName();

    /** Whether the channel's client app is installed and recent enough: never, here. */
    public boolean isClientValid() {
        return false;
    }

    public void share(ShareParams params) {
        Log.w("ShareSDK", getName() + ": client not installed, nothing shared: " + params);
    }
}
