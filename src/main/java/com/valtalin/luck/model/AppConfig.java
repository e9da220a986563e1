/*
 * Holds the first-access flag, true until set otherwise, and names the config table its values map
 * to.
 */
package com.valtalin.luck.model;

public class AppConfig {
  private boolean firstAccess = true;
  private String tableName = "config";

  public AppConfig() {
  }

  public void setFirstAccess(boolean firstAccess) {
    this.firstAccess = firstAccess;
  }

  public boolean isFirstAccess() {
    return firstAccess;
  }

  public String getTableName() {
    return tableName;
  }
}
