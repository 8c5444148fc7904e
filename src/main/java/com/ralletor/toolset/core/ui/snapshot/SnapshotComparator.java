/*
 * Orders configuration snapshots by name, case-sensitively, using String.compareTo.
 */
package com.ralletor.toolset.core.ui.snapshot;

import com.ralletor.toolset.core.configmngt.ConfigurationSnapshot;

import java.util.Comparator;

public class SnapshotComparator implements Comparator<ConfigurationSnapshot>
{
	public int compare(ConfigurationSnapshot o1, ConfigurationSnapshot o2)
	{
		return o1.getName().compareTo(o2.getName());
	}
}
