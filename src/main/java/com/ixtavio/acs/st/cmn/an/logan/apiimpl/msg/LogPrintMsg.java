/*
 * Immutable record of one print call: tag, message object, optional throwable, level, thread
 * details, time and print type. It is built through Builder, which copies each field into the
 * final fields.
 */
package com.ixtavio.acs.st.cmn.an.logan.apiimpl.msg;

/**
 * 原生打印调用日志的打印接口触发的消息封装
 */
public class LogPrintMsg {

    // 对象类型打印
    public static final int PRINT_OBJECT = 1;
    // 数组类型打印
    public static final int PRINT_ARRAY = PRINT_OBJECT << 1;

    public final String tag;
    public final Object msg;
    public final Throwable tr;
    /**
     * 打印等级：1~5，依次对应 verbose、debug、info、warn、error
     */
    public final int logLevel;
    public final long threadId;
    public final String threadName;
    public final long printTime;
    public final int printType;

    private LogPrintMsg(Builder builder) {
        this.tag = builder.tag;
        this.msg = builder.msg;
        this.tr = builder.tr;
        this.logLevel = builder.logLevel;
        this.threadId = builder.threadId;
        this.threadName = builder.threadName;
        this.printTime = builder.printTime;
        this.printType = builder.printType;
    }

    public static class Builder {
        private String tag;
        private Object msg;
        private Throwable tr;
        /**
         * Defaults to 0, below the 1–5 range, so callers set it to get a real level.
         */
        private int logLevel;
        /**
         * Thread id, print time and print type have defaults, while tag and msg start null.
         * BasicLogImpl.log drops a message whose tag or msg is null.
         */
        private long threadId = 0;
        private String threadName = "";
        private long printTime = 0;
        private int printType = PRINT_OBJECT;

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

        public Builder setLogLevel(int logLevel) {
            this.logLevel = logLevel;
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
