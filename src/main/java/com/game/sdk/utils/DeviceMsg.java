/*
 * Plain holder for device identification strings, each starting empty.
 */
package com.game.sdk.utils;

public class DeviceMsg {
	public String imeil = "";
	public String deviceinfo = "";
	public String userua = "";
	public String androidId = "";
	public String mac = "";
	public String myUUID = "";
}
