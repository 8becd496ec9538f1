/* Stand-in for Geetest's GT3ErrorBean (a captcha service; not served): a failure of the flow. */
package com.geetest.sdk;

public class GT3ErrorBean {
}
