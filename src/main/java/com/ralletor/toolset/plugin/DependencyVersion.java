/*
 * Holds a major.minor.micro version and orders versions so PluginManager can check that an
 * available version meets a requirement.
 */
package com.ralletor.toolset.plugin;

/**
 * A version (major.minor.micro) of something plugins depend on, or that they require.
 */
public class DependencyVersion implements Comparable<DependencyVersion> {

	private final int major;
	private final int minor;
	private final int micro;

	public DependencyVersion(int major, int minor, int micro) {
		this.major = major;
		this.minor = minor;
		this.micro = micro;
	}

	@Override
	public int compareTo(DependencyVersion o) {
		// Later parts count only on a tie: 1.10.0 sorts after 1.9.5 since 10 > 9.
		if (major != o.major)
			return Integer.compare(major, o.major);
		if (minor != o.minor)
			return Integer.compare(minor, o.minor);
		return Integer.compare(micro, o.micro);
	}

	@Override
	public String toString() {
		return major + "." + minor + "." + micro;
	}
}
