package com.chartboost.mediation.googlebiddingadapter;

public final class R {
  private R() {
  }

  public static final class color {
    public static final int black = 0x7f06003f;

    public static final int purple_200 = 0x7f0600f0;

    public static final int purple_500 = 0x7f0600f1;

    public static final int purple_700 = 0x7f0600f2;

    public static final int teal_200 = 0x7f060104;

    public static final int teal_700 = 0x7f060105;

    public static final int white = 0x7f060142;

    private color() {
    }
  }

  public static final class drawable {
    public static final int ic_launcher_background = 0x7f080215;

    public static final int ic_launcher_foreground = 0x7f080216;

    private drawable() {
    }
  }

  public static final class mipmap {
    public static final int ic_launcher = 0x7f0f000d;

    public static final int ic_launcher_round = 0x7f0f000e;

    private mipmap() {
    }
  }

  public static final class string {
    public static final int app_name = 0x7f12008f;

    private string() {
    }
  }

  public static final class style {
    public static final int Theme_MyApplication = 0x7f13016d;

    private style() {
    }
  }
}
