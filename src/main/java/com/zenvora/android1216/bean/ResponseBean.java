/*
 * Gson fills these public fields from the init reply by matching JSON names.
 */
package com.zenvora.android1216.bean;

/**
 * 初始化返回：agreement、xt为Base64
 */
public class ResponseBean {

    public String code;
    public String be;
    public String agreement;
    public String xt;
    public int tp;
}
