/*
 * Carries one rid string in a public field set by the constructor.
 */
package com.app.meiyuan.account;

public class RidEvent {
    public RidEvent(String id){
        rid=id;
    }
    public String rid;
}
