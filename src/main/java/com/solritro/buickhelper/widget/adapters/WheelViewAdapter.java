package com.solritro.buickhelper.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel Datasource.
 */
public interface WheelViewAdapter {

    // Gets items count
    public abstract int getItemsCount();

    // Gets a View item
    public abstract View getItem(int index, View view, ViewGroup viewgroup);

    // Gets a View that will be shown on the list's top or bottom edge.
    public abstract View getEmptyItem(View view, ViewGroup viewgroup);

    // Register an observer
    public abstract void registerDataSetObserver(DataSetObserver dataSetObserver);

    // Unregister an observer
    public abstract void unregisterDataSetObserver(DataSetObserver dataSetObserver);

}
