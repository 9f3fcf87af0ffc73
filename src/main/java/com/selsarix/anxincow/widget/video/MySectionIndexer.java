package com.selsarix.anxincow.widget.video;

import android.widget.SectionIndexer;

/**
 * Section index over a list whose items come in runs: section i has counts[i] items and starts
 * where the runs before it end.
 */
public class MySectionIndexer implements SectionIndexer {
    private final String[] mSections;
    private final int[] mPositions;

    public MySectionIndexer(String[] sections, int[] counts) {
        mSections = sections;
        mPositions = new int[counts.length];
        int position = 0;
        for (int i = 0; i < counts.length; i++) {
            mPositions[i] = position;
            position += counts[i];
        }
    }

    @Override
    public Object[] getSections() {
        return mSections;
    }

    /**
     * The first position of the section, or -1 if there is no such section.
     */
    @Override
    public int getPositionForSection(int section) {
        if (section < 0 || section >= mSections.length) {
            return -1;
        }
        return mPositions[section];
    }

    /**
     * The last section starting at or before the position, or -1 if none does.
     */
    @Override
    public int getSectionForPosition(int position) {
        for (int i = mPositions.length - 1; i >= 0; i--) {
            if (mPositions[i] <= position) {
                return i;
            }
        }
        return -1;
    }
}
