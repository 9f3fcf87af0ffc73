package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Legend: while enabled the chart draws a colour box and the label
 * of each data set at its bottom left.
 */
public class Legend extends ComponentBase {
}
