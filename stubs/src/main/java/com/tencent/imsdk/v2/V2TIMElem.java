/* In-process stand-in for the IM SDK's V2TIMElem: element base, progress value, and the text, custom and image elements. */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMElem {
    public static final int V2TIM_ELEM_TYPE_CUSTOM = V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM;

    public static class V2ProgressInfo {
    }

    public static class V2TIMTextElem extends V2TIMElem {
        private final String text;

        V2TIMTextElem(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    public static class V2TIMCustomElem extends V2TIMElem {
        private final byte[] data;

        V2TIMCustomElem(byte[] data) {
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }
    }

    /* The image list holds the original, thumbnail and large image; here all three are the local file. */
    public static class V2TIMImageElem extends V2TIMElem {
        private final String path;
        private final List<V2TIMImage> images = new ArrayList<>();

        V2TIMImageElem(String path) {
            this.path = path;
            for (int i = 0; i < 3; i++) images.add(new V2TIMImage(path));
        }

        public String getPath() {
            return path;
        }

        public List<V2TIMImage> getImageList() {
            return images;
        }
    }

    public static class V2TIMImage {
        private final String url;

        V2TIMImage(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
