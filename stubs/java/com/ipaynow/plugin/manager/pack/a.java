/*
 * Stand-in for the ipaynow payment plugin (com.ipaynow.plugin, not served): only the members the SDK calls.
 */
package com.ipaynow.plugin.manager.pack;

/** Stand-in for the plugin's message packer; the SDK only calls a() for its side effect. */
public class a {
    public static a a() {
        return new a();
    }
}
