/*
 * Stand-in for the ipaynow payment plugin (com.ipaynow.plugin, not served): only the members the SDK calls.
 */
package com.ipaynow.plugin.core.task;

/** Stand-in for the plugin's task (named a_2: a class "a" cannot sit beside the package "a"). */
public class a_2 {
    public void a(String progressMessage) {
    }
}
