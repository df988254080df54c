/*
 * A single process-wide handler for uncaught exceptions. init installs it as the default and keeps
 * the handler it replaced. Each uncaught exception is logged with the thread name and, if known,
 * the package, then passed on to that earlier handler.
 */
package com.game.sdk.utils.crash;

import android.app.Application;
import android.util.Log;

/**
 * 全局未捕获异常处理：记录日志后交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Application application;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Application application) {
        this.application = application;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Comparing with this makes a second init harmless. Otherwise defaultHandler would become
        // this handler and passing on would recurse without end.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("CrashHandler", "uncaught exception in " + thread.getName()
                + (application != null ? " (" + application.getPackageName() + ")" : ""), ex);
        // With no earlier handler, nothing runs after the log.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
