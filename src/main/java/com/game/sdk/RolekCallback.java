/*
 * Receives the success or failure result of a role submission as an untyped object.
 */
package com.game.sdk;

public interface RolekCallback {
    void onSuccess(Object t);

    void onFailure(Object t);
}
