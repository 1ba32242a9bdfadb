/*
 * A LitePal record (DataSupport) that is also Serializable, holding an integer balance and a
 * last_modify string behind plain getters and setters.
 */
package com.landalia.pluginmain.beans;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class LoveLetterDBBean extends DataSupport implements Serializable {
    private int balance;
    private String last_modify;


    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getLast_modify() {
        return last_modify;
    }

    public void setLast_modify(String last_modify) {
        this.last_modify = last_modify;
    }
}
