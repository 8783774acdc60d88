package com.obritix.common.version;

/**
 * The build version of a subsystem, read from the manifest of the jar that holds the given class
 * (Implementation-Version, else Specification-Version). Classes not loaded from a versioned jar
 * report {@link #UNKNOWN}. The version text is read as "major.minor.branch.build"; a field that is
 * missing or not a number counts as 0.
 */
public class Version
{
	public static final String UNKNOWN = "unknown";

	private final String m_subsystemVersion;
	private final int[] m_numbers = new int[4];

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
		// getPackage may return null, and then the version stays unknown.
		Package pkg = subsystemClass.getPackage();
		if (pkg != null) {
			version = pkg.getImplementationVersion();
			if (version == null) {
				version = pkg.getSpecificationVersion();
			}
		}
		m_subsystemVersion = (version == null) ? UNKNOWN : version;
		// split takes a regular expression, so the dot is written as [.]. "unknown" gives one part
		// with no digits, so the numbers are 0.0.0.0.
		String[] parts = m_subsystemVersion.split("[.]");
		// Fields after the fourth are ignored; missing ones stay 0.
		for (int i = 0; i < parts.length && i < m_numbers.length; i++) {
			// Only the leading digits count, so "3-SNAPSHOT" is 3.
			String digits = parts[i].trim().replaceFirst("^(\\d*).*$", "$1");
			// Digits too large for an int, e.g. "99999999999", throw here and count as 0.
			try {
				m_numbers[i] = digits.length() == 0 ? 0 : Integer.parseInt(digits);
			} catch (NumberFormatException e) {
				m_numbers[i] = 0;
			}
		}
	}

	public int getMajor()
	{
		return m_numbers[0];
	}

	public int getMinor()
	{
		return m_numbers[1];
	}

	public int getBranch()
	{
		return m_numbers[2];
	}

	public int getBuild()
	{
		return m_numbers[3];
	}

	/**
	 * The four version numbers as "major.minor.branch.build".
	 */
	public String getVersionNumberString()
	{
		return getMajor() + "." + getMinor() + "." + getBranch() + "." + getBuild();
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
