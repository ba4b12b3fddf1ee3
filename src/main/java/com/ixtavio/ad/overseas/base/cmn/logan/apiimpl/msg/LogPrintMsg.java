/*
 * Immutable record of one log call, filled in by a chained Builder and copied field by field in
 * the private constructor. It holds the tag, the message object, an optional throwable, the level,
 * the thread and the time. BasicLogImpl.log drops any record whose tag or msg is null and filters
 * the rest on logLevel.
 */
package com.ixtavio.ad.overseas.base.cmn.logan.apiimpl.msg;

public class LogPrintMsg {
    public final String tag;
    /**
     * Typed as Object so any value can be passed. printType is meant to hold PRINT_OBJECT or
     * PRINT_ARRAY.
     */
    public final Object msg;
    public final Throwable tr;

    public final int logLevel;

    public static final int PRINT_OBJECT = 1;
    public static final int PRINT_ARRAY = 2;


    public final long threadId;
    public final String threadName;
    public final long printTime;
    public final int printType;

    private LogPrintMsg(Builder builder) {
        tag = builder.tag;
        msg = builder.msg;
        tr = builder.tr;
        logLevel = builder.logLevel;
        threadId = builder.threadId;
        threadName = builder.threadName;
        printTime = builder.printTime;
        printType = builder.printType;
    }

    public static class Builder {
        private String tag;
        private Object msg;
        private Throwable tr;

        /**
         * This field has no explicit default, so an unset level stays 0.
         */
        private int logLevel;

        /**
         * Thread and time data default to 0 and the empty string when the caller does not set
         * them. The print type defaults to PRINT_OBJECT.
         */
        private long threadId = 0;
        private String threadName = "";
        private long printTime = 0;
        private int printType = PRINT_OBJECT;

        public Builder() {
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setMsg(Object msg) {
            this.msg = msg;
            return this;
        }

        public Builder setTr(Throwable tr) {
            this.tr = tr;
            return this;
        }

        public Builder setLogLevel(int level) {
            this.logLevel = level;
            return this;
        }

        public Builder setThreadId(long threadId) {
            this.threadId = threadId;
            return this;
        }

        public Builder setThreadName(String threadName) {
            this.threadName = threadName;
            return this;
        }

        public Builder setPrintTime(long printTime) {
            this.printTime = printTime;
            return this;
        }

        public Builder setPrintType(int printType) {
            this.printType = printType;
            return this;
        }

        public LogPrintMsg build() {
            return new LogPrintMsg(this);
        }


    }
}
