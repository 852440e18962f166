/*
 * Stand-in for trinea android-common's FailedReason (cn.trinea.android.common.entity):
 * why an image could not be got; handed to OnImageCallbackListener.onGetFailed.
 * Written from this app's callers only.
 */
package cn.trinea.android.common.entity;

public class FailedReason {

    private final String message;

    public FailedReason(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
