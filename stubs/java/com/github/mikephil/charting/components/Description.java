package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Description: the chart's description label. It has no text of its
 * own here, so the chart draws nothing for it.
 */
public class Description extends ComponentBase {
}
