/*
 * Stand-in for trinea android-common's FailedReason (cn.trinea.android.common.entity):
 * handed to OnImageCallbackListener.onGetFailed when an image could not be got.
 * The app's listeners do not read it, so it holds nothing.
 */
package cn.trinea.android.common.entity;

public class FailedReason {
}
