package com.cylanex.paysdk.bean;

/**
 * Detail of one activity message: the same fields as a notice's detail; content is the address
 * loaded into the page view.
 */
public class PcenterActiveDetBean extends PcenterNoticeDetBean {
}
