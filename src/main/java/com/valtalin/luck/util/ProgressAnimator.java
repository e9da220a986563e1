/*
 * Moves a ProgressBar from a starting value toward max, meant to run on its own thread because it
 * sleeps between steps.
 */
package com.valtalin.luck.util;

import android.widget.ProgressBar;

public class ProgressAnimator implements Runnable {
  private Integer progress = 0;
  private Integer max = 0;
  private ProgressBar progressBar;

  public ProgressAnimator(Integer progress, Integer max, ProgressBar progressBar) {
    this.progress = progress;
    this.max = max;
    this.progressBar = progressBar;
  }

  @Override
  public void run() {
    // advance the bar in steps of 2 every 40 ms until max is reached
    while (this.progress < this.max) {
      try {
        this.progressBar.setProgress(this.progress);
        this.progress += 2;
        Thread.sleep(40);
      } catch (Throwable t) {

      }
    }
    // Ends at exactly max even when the steps overshoot: starting at 0 with max 5, the bar is set
    // to 0, 2 and 4, then to 5 here.
    this.progressBar.setProgress(this.max);
  }
}
