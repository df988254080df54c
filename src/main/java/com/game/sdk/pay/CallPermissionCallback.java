/*
 * Opens the phone dialer once the phone permission is granted. hasPermission builds an ACTION_DIAL
 * intent for the stored number and starts it from the owner's activity. The dialer opens with the
 * number filled in and the call is not placed.
 */
package com.game.sdk.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;

import com.game.sdk.callback.PermissionCallback;

final class CallPermissionCallback implements PermissionCallback {
	private WindowJavaScriptInterface owner;
	private String phoneNumber;
	
	CallPermissionCallback(WindowJavaScriptInterface owner, String phoneNumber) {
		this.owner = owner;
		this.phoneNumber = phoneNumber;
	}
	
	@SuppressLint("MissingPermission")
	@Override
	public final void hasPermission() {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNumber));
		owner.activity.startActivity(intent);
	}
}
