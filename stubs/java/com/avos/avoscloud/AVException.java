// Stand-in for the LeanCloud SDK (com.avos.avoscloud), which is not served here: the error type a
// SaveCallback receives.
package com.avos.avoscloud;

public class AVException extends Exception {
}
