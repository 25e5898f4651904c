/*
 * Holds five string settings with getters and setters, and a toString that prints all five.
 */
package com.draraVex.chat.model.main;

public class BaseConfigBean {
    private String protocol;//协议
    private String host;//基础链接
    private String protocol_host;//协议和域名链接
    /**
     * Kept as a String rather than an int, so checks against the 0/1 flag must use string
     * equality, e.g. "1".equals(value), not ==.
     */
    private String is_login_verify;//登入验证0关闭 1开启
    /**
     * Same String typing as the login flag, so a null value fails both the "0" and the "1" checks.
     */
    private String is_code_verify;//注册验证0关闭 1开启

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getProtocol_host() {
        return protocol_host;
    }

    public void setProtocol_host(String protocol_host) {
        this.protocol_host = protocol_host;
    }

    public String getIs_login_verify() {
        return is_login_verify;
    }

    public void setIs_login_verify(String is_login_verify) {
        this.is_login_verify = is_login_verify;
    }

    public String getIs_code_verify() {
        return is_code_verify;
    }

    public void setIs_code_verify(String is_code_verify) {
        this.is_code_verify = is_code_verify;
    }

    @Override
    public String toString() {
        // Quotes the first three values but prints the two flags unquoted: protocol "x" shows as
        // protocol='x', while a flag of "1" shows as is_login_verify=1 and a null flag shows as
        // null.
        return "BaseConfigBean{" +
                "protocol='" + protocol + '\'' +
                ", host='" + host + '\'' +
                ", protocol_host='" + protocol_host + '\'' +
                ", is_login_verify=" + is_login_verify +
                ", is_code_verify=" + is_code_verify +
                '}';
    }
}
