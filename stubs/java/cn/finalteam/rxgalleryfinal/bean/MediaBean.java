// Stand-in for RxGalleryFinal (cn.finalteam.rxgalleryfinal), which is not served here: one picked
// image, available as a local file.
package cn.finalteam.rxgalleryfinal.bean;

/**
 * Values are set once through the constructor here, whereas the library's MediaBean is filled
 * through setters.
 */
public class MediaBean {
    private final String originalPath;
    private final String thumbnailSmallPath;
    private final String bucketDisplayName;
    private final String mimeType;
    private final long length;

    public MediaBean(String originalPath, String thumbnailSmallPath, String bucketDisplayName, String mimeType, long length) {
        this.originalPath = originalPath;
        this.thumbnailSmallPath = thumbnailSmallPath;
        this.bucketDisplayName = bucketDisplayName;
        this.mimeType = mimeType;
        this.length = length;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getThumbnailSmallPath() {
        return thumbnailSmallPath;
    }

    public String getBucketDisplayName() {
        return bucketDisplayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getLength() {
        return length;
    }
}
