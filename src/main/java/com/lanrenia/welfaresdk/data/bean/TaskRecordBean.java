/*
 * Holds the result of a task record request: a numeric code and a message.
 */
package com.lanrenia.welfaresdk.data.bean;

public class TaskRecordBean {
    /**
     * 结果码
     */
    public int code;
    /**
     * 结果
     */
    public String msg;
}
