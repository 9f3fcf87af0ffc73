package com.selsarix.anxincow;

/**
 * Ids of the data binding variables, as the data binding compiler would generate them.
 */
public class BR {
    public static final int _all = 0;
    public static final int item = 1;
    public static final int sellList = 2;
}
