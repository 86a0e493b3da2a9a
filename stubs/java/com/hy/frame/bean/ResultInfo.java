// Stand-in for the com.hy.frame library (not served by any registry here): the request result bean that
// ralnozo.framework.utils.IMyHttpListener hands on. The app calls none of its members.
package com.hy.frame.bean;

public class ResultInfo {
}
