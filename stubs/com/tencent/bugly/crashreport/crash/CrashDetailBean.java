// Stand-in for Bugly's crash record com.tencent.bugly.crashreport.crash.CrashDetailBean (not served
// by any registry). The app names it only as the result type of unnamed.CrashDetailBuilder.
package com.tencent.bugly.crashreport.crash;

/**
 * No fields, unlike Bugly's.
 */
public class CrashDetailBean {
}
