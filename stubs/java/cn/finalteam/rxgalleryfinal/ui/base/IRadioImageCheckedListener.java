// Stand-in for RxGalleryFinal (cn.finalteam.rxgalleryfinal), which is not served here: told the path of
// the cropped copy once an image picked in radio mode has been cropped.
package cn.finalteam.rxgalleryfinal.ui.base;

public interface IRadioImageCheckedListener {
    void cropAfter(Object t);

    boolean isActivityFinish();
}
