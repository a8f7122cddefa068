// Stand-in for RxGalleryFinal (cn.finalteam.rxgalleryfinal), which is not served here: the image
// loader the gallery is asked to use for its thumbnails.
package cn.finalteam.rxgalleryfinal.imageloader;

public enum ImageLoaderType {
    PICASSO
}
