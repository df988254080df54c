/*
 * Stand-in for the ipaynow payment plugin (com.ipaynow.plugin, not served): only the members the SDK calls.
 */
package com.ipaynow.plugin.core.task.a.a;

import com.ipaynow.plugin.core.task.dto.TaskMessage;

/** Task body: runs a query and returns its result message. */
public interface a {
    TaskMessage a(String... args);
}
