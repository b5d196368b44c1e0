/*
 * Groups the ActionItemBean entries of one workout into four phase lists. Each list starts as an
 * empty ArrayList, so the getters return a non-null list unless a setter stores null.
 */
package com.dy.sport.brand.train.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActionBean implements Serializable{

  private List<ActionItemBean> warmUp = new ArrayList<>();
  private List<ActionItemBean> train = new ArrayList<>();
  private List<ActionItemBean> fixing= new ArrayList<>();
  private List<ActionItemBean> stretch = new ArrayList<>();


  public List<ActionItemBean> getWarmUp() {
    return warmUp;
  }

  /**
   * Each setter keeps the list passed in, so later changes to that list show through the bean.
   */
  public void setWarmUp(List<ActionItemBean> warmUp) {
    this.warmUp = warmUp;
  }

  public List<ActionItemBean> getTrain() {
    return train;
  }

  public void setTrain(List<ActionItemBean> train) {
    this.train = train;
  }

  public List<ActionItemBean> getFixing() {
    return fixing;
  }

  public void setFixing(List<ActionItemBean> fixing) {
    this.fixing = fixing;
  }

  public List<ActionItemBean> getStretch() {
    return stretch;
  }

  public void setStretch(List<ActionItemBean> stretch) {
    this.stretch = stretch;
  }
}
