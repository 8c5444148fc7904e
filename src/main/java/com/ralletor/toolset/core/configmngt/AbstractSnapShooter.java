/*
 * Supplies a Snapshooter base whose getShooterID returns null unless a subclass overrides it.
 */
package com.ralletor.toolset.core.configmngt;

public abstract class AbstractSnapShooter implements Snapshooter {

	@Override
	public String getShooterID() {
		return null;
	}
}
