/*
 * Holds the OwnDiary entries under needToAddNotes. It is null until set, and the getter returns
 * the stored list itself.
 */
package com.ixriza.weatherwy.view.imports.own;

import java.io.Serializable;
import java.util.List;

/** Own同步数据 */
public class OwnSync implements Serializable {

  private List<OwnDiary> needToAddNotes;

  public List<OwnDiary> getNeedToAddNotes() {
    return this.needToAddNotes;
  }

  public void setNeedToAddNotes(List<OwnDiary> needToAddNotes) {
    this.needToAddNotes = needToAddNotes;
  }
}
