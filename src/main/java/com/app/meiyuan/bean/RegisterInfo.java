/*
 * Collects the fields a user enters at registration. Every field starts as an empty String, so an
 * untouched field reads as "" rather than null.
 */
package com.app.meiyuan.bean;

import java.io.Serializable;

/**
 * 注册信息
 */
public class RegisterInfo implements Serializable {

    public String umobile = "";
    public String password = "";
    public String sname = "";
    public String province = "";
    public String city = "";
    public String avatar = "";
    public String intro = "";
    public String school = "";
}
