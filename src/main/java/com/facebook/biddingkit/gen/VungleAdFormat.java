/*
 * Fixed ad-format presets, each holding a width, a height, an instl integer, a rewarded string and
 * up to two format labels. The five-argument constructor sets the second label to an empty string,
 * which is how BANNER ends up with one label.
 */
package com.facebook.biddingkit.gen;

public enum VungleAdFormat {
  INTERSTITIAL(320, 480, 1, "", "banner", "video"),
  BANNER(320, 50, 0, "", "banner"),
  REWARDED_VIDEO(1080, 1920, 0, "rewarded", "banner", "video");

  private final int mWidth;
  private final int mHeight;
  private final int mInstl;
  private final String mRewarded;
  private final String mFirstFormatLabel;
  private final String mSecondFormatLabel;

  VungleAdFormat(int width, int height, int instl, String rewarded, String label, String secondLabel) {
    mWidth = width;
    mHeight = height;
    mInstl = instl;
    mRewarded = rewarded;
    mFirstFormatLabel = label;
    mSecondFormatLabel = secondLabel;
  }

  VungleAdFormat(int width, int height, int instl, String rewarded, String label) {
    this(width, height, instl, rewarded, label, "");
  }

  /**
   * Passing swapped exchanges the axes; for example, BANNER returns 320 instead of 50 here.
   * Callers must pass the same flag to getWidth to get a matching pair.
   */
  public int getHeight(boolean swapped) {
    return swapped ? mWidth : mHeight;
  }

  public int getWidth(boolean swapped) {
    return swapped ? mHeight : mWidth;
  }

  public int getInstl() {
    return mInstl;
  }

  public String getRewarded() {
    return mRewarded;
  }

  public String getFormatLabel() {
    return mFirstFormatLabel;
  }

  public String getSecondFormatLabel() {return  mSecondFormatLabel;}
}
