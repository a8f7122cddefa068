// Stand-in for the LeanCloud SDK (com.avos.avoscloud), which is not served here: called once a
// background save has finished; the exception is null on success.
package com.avos.avoscloud;

public abstract class SaveCallback {
    public abstract void done(AVException e);
}
