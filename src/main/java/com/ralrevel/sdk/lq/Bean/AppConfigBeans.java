/*
 * Holds six public, mutable string settings with no validation; toString joins them into one
 * bracketed line and prints null for any field never assigned.
 */
package com.ralrevel.sdk.lq.Bean;

public final class AppConfigBeans {
    public String confirm;
    public String customer;
    public String community;
    public String close;
    public String quickGame;

    public String loginRealName;

    @Override
    public String toString() {
      return "PayParam [confirm=" + confirm + ", customer="
                + customer + ", community=" + community + ", close="
                + close + ", quickGame=" + quickGame + ", loginRealName=" + loginRealName + "]";
    }
}
