/*
 * Stands in for the SuperSLiM library's LayoutManager (com.tonicartos.superslim), which no registry
 * serves. The project only uses it as a vertical list (no section layouts or sticky headers are
 * configured anywhere), so this lays its items out as one vertical linear list.
 */
package com.tonicartos.superslim;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class LayoutManager extends LinearLayoutManager {

    public LayoutManager(Context context) {
        super(context, VERTICAL, false);
    }
}
