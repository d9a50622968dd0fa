package com.cylanex.paysdk.bean;

/**
 * One activity message in the personal centre list: the same fields as a notice (is_read is the
 * server's int flag, 1 meaning read), passed to the detail screen as an Intent extra.
 */
public class PcenterActiveBean extends PcenterNoticeBean {
}
