package com.wellevo.rensadexWrightTool.interfa;

import com.wellevo.rensadexWrightTool.itemmodel.GridItem;

import java.util.List;

/**
 * Callback for delivering a list of style items and reporting whether a service is connected.
 */
public interface BackgroundInterface {
	void getRemoteStyleInfo(List<GridItem> stylebase);
	boolean serviceconnected(boolean connect);
}
