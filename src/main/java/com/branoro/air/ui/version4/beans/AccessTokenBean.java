/*
 * Fields of the token service's reply: the token, its type and its lifetime.
 */
package com.branoro.air.ui.version4.beans;

public class AccessTokenBean {
    public String access_token;
    public String token_type;
    public long expires_in;
}
