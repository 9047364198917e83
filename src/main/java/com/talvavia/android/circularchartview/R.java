package com.talvavia.android.circularchartview;

public final class R {

  public static final class styleable {

    /**
     * attributes of CircularChartView
     */
    public static final int[] CircularChartView;

    static {
      CircularChartView = new int[]{
              com.talvavia.android.R.attr.stroke_width
      };
    }

    public static final int CircularChartView_stroke_width = 0;

  }

}
