package com.obritix.common.version;

/**
 * The build version of a subsystem, read from the manifest of the jar that holds the given class
 * (Implementation-Version, else Specification-Version). Classes not loaded from a versioned jar
 * report {@link #UNKNOWN}.
 */
public class Version
{
	public static final String UNKNOWN = "unknown";

	private final String m_subsystemVersion;

	/**
	 * The version of the common layer.
	 */
	public Version()
	{
		this(Version.class);
	}

	/**
	 * The version of the subsystem the given class belongs to.
	 */
	public Version(Class<?> subsystemClass)
	{
		String version = null;
		Package pkg = subsystemClass.getPackage();
		if (pkg != null) {
			version = pkg.getImplementationVersion();
			if (version == null) {
				version = pkg.getSpecificationVersion();
			}
		}
		m_subsystemVersion = (version == null) ? UNKNOWN : version;
	}

	public String getSubsystemVersion()
	{
		return m_subsystemVersion;
	}

	public String toString()
	{
		return m_subsystemVersion;
	}
}
