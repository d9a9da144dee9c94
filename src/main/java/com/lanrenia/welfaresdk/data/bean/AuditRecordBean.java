package com.lanrenia.welfaresdk.data.bean;

/**
 * 描述：提现记录bean
 */
public class AuditRecordBean {
}
