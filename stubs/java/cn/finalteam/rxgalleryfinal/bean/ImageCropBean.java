// Stand-in for RxGalleryFinal (cn.finalteam.rxgalleryfinal), which is not served here: the image
// picked in single mode, with the path of its cropped copy when cropping was asked for.
package cn.finalteam.rxgalleryfinal.bean;

public class ImageCropBean extends MediaBean {
    private final String cropPath;

    public ImageCropBean(MediaBean picked, String cropPath) {
        super(picked.getOriginalPath(), picked.getThumbnailSmallPath(), picked.getBucketDisplayName(),
                picked.getMimeType(), picked.getLength());
        this.cropPath = cropPath;
    }

    public String getCropPath() {
        return cropPath;
    }
}
