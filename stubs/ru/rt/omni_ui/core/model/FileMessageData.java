// Stand-in for the omnichannel chat SDK (ru.rt.omni_ui, not served by any registry): a file or picture part.
package ru.rt.omni_ui.core.model;

import java.io.File;
import ru.rt.omni_ui.data.ByteBufferImage;

/** A file part: server url and thumbnail, or the local file/picture the user is sending. */
public class FileMessageData extends MessageData {
    private String mediaUrl = "";
    private String mediaUrlPath = "";
    private String mediaThumb = "";
    private String mediaThumbPath = "";
    private File localImage;
    private ByteBufferImage localOmniImage;

    public String getMediaUrl() { return mediaUrl; }
    public void setMediaUrl(String mediaUrl) { this.mediaUrl = mediaUrl; }
    public String getMediaUrlPath() { return mediaUrlPath; }
    public void setMediaUrlPath(String mediaUrlPath) { this.mediaUrlPath = mediaUrlPath; }
    public String getMediaThumb() { return mediaThumb; }
    public void setMediaThumb(String mediaThumb) { this.mediaThumb = mediaThumb; }
    public String getMediaThumbPath() { return mediaThumbPath; }
    public void setMediaThumbPath(String mediaThumbPath) { this.mediaThumbPath = mediaThumbPath; }
    public File getLocalImage() { return localImage; }
    public void setLocalImage(File localImage) { this.localImage = localImage; }
    public ByteBufferImage getLocalOmniImage() { return localOmniImage; }
    public void setLocalOmniImage(ByteBufferImage localOmniImage) { this.localOmniImage = localOmniImage; }

    /** True when the file is a picture (by its name). */
    public boolean isImage() {
        String name = localImage != null ? localImage.getName()
                : localOmniImage != null ? localOmniImage.getName() : mediaUrl;
        String lower = name == null ? "" : name.toLowerCase();
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".gif") || lower.endsWith(".webp");
    }
}
