package com.ralletor.toolset.core.configmngt;

import java.util.Comparator;
import java.util.Date;

/**
 * Used to compare concurrent Workspaces and decide which one was last used.
 *
 */
public class WorkspaceLastUsedComparator implements Comparator<Workspace> {

	/**
	 * Orders by last-used date, oldest first; a workspace without a date sorts before one with a
	 * date.
	 */
	public int compare(Workspace o1, Workspace o2) {
		Date d1 = o1.getLastUsedDateAsDate();
		Date d2 = o2.getLastUsedDateAsDate();
		if (d1 != null) {
			return (d2 != null) ? d1.compareTo(d2) : 1;
		} else {
			return (d2 != null) ? -1 : 0;
		}
	}

}
