package com.ralrevel.webview.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志工具，由 HWProxyAplication.initLog 配置
 */
public class LogUtils {

    private static final Config CONFIG = new Config();

    public static Config getConfig() {
        return CONFIG;
    }

    public static void v(String... msgs) {
        log(Log.VERBOSE, msgs);
    }

    public static void d(String... msgs) {
        log(Log.DEBUG, msgs);
    }

    public static void i(String... msgs) {
        log(Log.INFO, msgs);
    }

    public static void e(String... msgs) {
        log(Log.ERROR, msgs);
    }

    private static void log(int level, String... msgs) {
        if (!CONFIG.logSwitch || !CONFIG.consoleSwitch || level < CONFIG.consoleFilter) {
            return;
        }
        String msg = TextUtils.join(CONFIG.singleTagSwitch ? " " : "\n", msgs);
        if (CONFIG.logHeadSwitch) {
            StackTraceElement[] stack = new Throwable().getStackTrace();
            int index = Math.min(2 + CONFIG.stackOffset, stack.length - 1);
            StackTraceElement caller = stack[index];
            msg = caller.getClassName() + "." + caller.getMethodName()
                    + "(" + caller.getFileName() + ":" + caller.getLineNumber() + ") " + msg;
        }
        if (CONFIG.borderSwitch) {
            msg = "┌────\n│ " + msg.replace("\n", "\n│ ") + "\n└────";
        }
        Log.println(level, CONFIG.globalTag, msg);
    }

    public static class Config {
        private boolean logSwitch = true;
        private boolean consoleSwitch = true;
        private String globalTag = "LogUtils";
        private boolean logHeadSwitch = true;
        private boolean log2FileSwitch;
        private String dir = "";
        private String filePrefix = "";
        private boolean borderSwitch = true;
        private boolean singleTagSwitch = true;
        private int consoleFilter = Log.VERBOSE;
        private int fileFilter = Log.VERBOSE;
        private int stackDeep = 1;
        private int stackOffset;

        public Config setLogSwitch(boolean logSwitch) {
            this.logSwitch = logSwitch;
            return this;
        }

        public Config setConsoleSwitch(boolean consoleSwitch) {
            this.consoleSwitch = consoleSwitch;
            return this;
        }

        public Config setGlobalTag(String tag) {
            this.globalTag = TextUtils.isEmpty(tag) ? "LogUtils" : tag;
            return this;
        }

        public Config setLogHeadSwitch(boolean logHeadSwitch) {
            this.logHeadSwitch = logHeadSwitch;
            return this;
        }

        public Config setLog2FileSwitch(boolean log2FileSwitch) {
            this.log2FileSwitch = log2FileSwitch;
            return this;
        }

        public Config setDir(String dir) {
            this.dir = dir;
            return this;
        }

        public Config setFilePrefix(String filePrefix) {
            this.filePrefix = filePrefix;
            return this;
        }

        public Config setBorderSwitch(boolean borderSwitch) {
            this.borderSwitch = borderSwitch;
            return this;
        }

        public Config setSingleTagSwitch(boolean singleTagSwitch) {
            this.singleTagSwitch = singleTagSwitch;
            return this;
        }

        public Config setConsoleFilter(int consoleFilter) {
            this.consoleFilter = consoleFilter;
            return this;
        }

        public Config setFileFilter(int fileFilter) {
            this.fileFilter = fileFilter;
            return this;
        }

        public Config setStackDeep(int stackDeep) {
            this.stackDeep = stackDeep;
            return this;
        }

        public Config setStackOffset(int stackOffset) {
            this.stackOffset = stackOffset;
            return this;
        }

        @Override
        public String toString() {
            return "switch: " + logSwitch + ", console: " + consoleSwitch + ", tag: " + globalTag
                    + ", head: " + logHeadSwitch + ", file: " + log2FileSwitch + ", dir: " + dir
                    + ", filePrefix: " + filePrefix + ", border: " + borderSwitch
                    + ", singleTag: " + singleTagSwitch + ", consoleFilter: " + consoleFilter
                    + ", fileFilter: " + fileFilter + ", stackDeep: " + stackDeep
                    + ", stackOffset: " + stackOffset;
        }
    }
}
