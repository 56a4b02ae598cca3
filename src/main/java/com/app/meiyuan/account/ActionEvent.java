/*
 * Carries one action string, set at construction, in a public mutable field.
 */
package com.app.meiyuan.account;

public class ActionEvent
{

  public ActionEvent(String action){

      this.action = action;
  }
  public String action;

}
