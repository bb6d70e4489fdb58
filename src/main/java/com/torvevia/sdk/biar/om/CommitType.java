package com.torvevia.sdk.biar.om;

/**
 * The object type for describing the various types of commits that can be
 * performed by the {@link IObjectManager} object
 * 
 */
public class CommitType {

	/** Commit a normal change. */
	public static CommitType COMMIT = new CommitType("Commit", 0);

	/**
	 * Commit a change during import operation.
	 */
	public static CommitType IMPORT = new CommitType("Import", 3);

	/**
	 * Equality depends on the flags only, so two types with the same flags but different names are
	 * equal.
	 */
	protected CommitType(String name, int flags) {
		m_name = name;
		m_flags = flags;
	}

	/**
	 * Get the internal flags for the Commit Type.
	 * 
	 * @return the integer value describing Commit Type.
	 */
	public int getFlags() {
		// COMMIT is 0 and IMPORT is 3. Callers may test these values as bits.
		return m_flags;
	}

	/**
	 * Override the equals method.
	 * 
	 * @param o
	 *            the Object on which we wish to perform the equality test.
	 * @return true if o is a CommitType with the same flags, false otherwise.
	 */
	public boolean equals(Object o) {
		if (o instanceof CommitType) {
			return ((CommitType) o).m_flags == m_flags;
		} else {
			return false;
		}
	}

	/**
	 * Returns the flags as a hash value for this Commit Type.
	 * 
	 * @return the integer hashcode for this Commit Type.
	 */
	public int hashcode() {
		return m_flags;
	}

	/**
	 * Override the toString method.
	 * 
	 * @return the string describing Commit Type.
	 */
	public String toString() {
		return m_name;
	}

	/** The internal flags for the Commit Type instance. */
	private int m_flags;

	/** The name of the Commit Type */
	private String m_name;

}
