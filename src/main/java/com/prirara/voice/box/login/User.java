/*
 * User record that UserManager stores as JSON, including coin count and token.
 */
package com.prirara.voice.box.login;

public class User {
    public String accountid;
    public String phone;
    public String username;
    public int coin;
    public String token;
    public String shareCode;
    public int member;
    public String avatar;
}
