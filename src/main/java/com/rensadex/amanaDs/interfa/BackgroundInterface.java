/*
 * Callback contract that hands over a list of grid items and passes back a boolean connection
 * state.
 */
package com.rensadex.amanaDs.interfa;

import com.rensadex.amanaDs.itemmodel.GridItem;

import java.util.List;

public interface BackgroundInterface {
    public void getRemoteStyleInfo(List<GridItem> baseItems);
    public boolean serviceconnected(boolean checking);
}
