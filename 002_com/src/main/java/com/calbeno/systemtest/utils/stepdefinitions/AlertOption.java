/*
 * Whether a step accepts or dismisses a browser alert; the lowercase constants match the words the
 * step patterns capture.
 */
package com.calbeno.systemtest.utils.stepdefinitions;

public enum AlertOption {
    accept,
    dismiss;

    public boolean isAccept() {
        return this.equals(accept);
    }

    public boolean isDismiss() {
        return this.equals(dismiss);
    }
}
