/* In-process stand-in for the IM SDK's V2TIMSoundElem: a voice clip; "downloading" copies the sender's local file. */
package com.tencent.imsdk.v2;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

/**
 * Unlike the SDK, which downloads the clip with progress reports, downloadSound here never calls
 * onProgress and copies nothing when source and destination match.
 */
public class V2TIMSoundElem extends V2TIMElem {
    private final String path;
    private final String id = UUID.randomUUID().toString();
    private final int seconds;

    V2TIMSoundElem(String path, int duration) {
        this.path = path;
        seconds = duration;
    }

    public String getPath() {
        return path;
    }

    public String getUUID() {
        return id;
    }

    public int getDuration() {
        return seconds;
    }

    public void downloadSound(String path, V2TIMDownloadCallback callback) {
        try {
            File src = new File(this.path);
            File dst = new File(path);
            if (!src.isFile()) throw new FileNotFoundException(this.path);
            if (!src.getCanonicalFile().equals(dst.getCanonicalFile())) {
                if (dst.getParentFile() != null) dst.getParentFile().mkdirs();
                Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            if (callback != null) V2TIMManager.post(callback::onSuccess);
        } catch (Exception e) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_REFUSED, "sound file not available: " + e);
        }
    }
}
