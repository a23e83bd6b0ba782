package com.talrevik.user.bean;

/**
 * The account of a {"code":..,"data":..} answer: a User with a phone number.
 */
public class RCAccount extends User {

    /**
     * Only this subclass has a phone; a plain User carries none.
     */
    private String phone;

    public String getPhone() {
        return phone;
    }
}
