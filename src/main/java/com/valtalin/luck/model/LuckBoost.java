/*
 * Holds one boost's id, creation and end times, starting percentage and paid flag, together with
 * the luck_boosts table name its values map to. A new instance starts unpaid at 0 percent, with a
 * null id and null dates.
 */
package com.valtalin.luck.model;

import java.util.Date;

public class LuckBoost {
  /**
   * Stays null until set, and LuckDatabaseHelper.upsert treats a null or 0 id as a row to insert
   * rather than update.
   */
  private Integer id;
  private Date createdAt;
  private Date boostEndsAt;
  private String tableName = "luck_boosts";
  private Integer initialPct = 0;
  private boolean paid = false;

  public LuckBoost() {

  }

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public void setCreatedAt(Date createdAt) {
    this.createdAt = createdAt;
  }

  public void setPaid(boolean paid) {
    this.paid = paid;
  }

  public Integer getInitialPct() {
    return initialPct;
  }

  public void setInitialPct(Integer initialPct) {
    this.initialPct = initialPct;
  }

  public void setBoostEndsAt(Date boostEndsAt) {
    this.boostEndsAt = boostEndsAt;
  }

  public Date getCreatedAt() {
    return createdAt;
  }

  public Date getBoostEndsAt() {
    return boostEndsAt;
  }

  public boolean isPaid() {
    return paid;
  }

  public String getTableName() {
    return tableName;
  }
}
