/*
 * Holds the result of recording a task: a code and a message.
 */
package com.lanrenia.welfaresdk.data.bean;

public class RecordTaskResultBean {
    /**
     * 0:记录成功
     * 2:意外情况导致的记录失败，请恢复金额后再给下次机会
     */
    public int code;
    /**
     * 提示信息
     */
    public String msg;
}
