package com.calbeno.web.core.swing.model;

/**
 * Represents whether the user can write to fetched data.
 */
public enum ReadWritePermissions {

    /**
     * The data is read only.
     */
    READ_ONLY {
        /**
         * @inheritDoc
         */
        @Override
        public boolean isWritable() {
            // Each constant overrides the abstract method, so any constant added later must supply
            // its own isWritable.
            return false;
        }
    },

    /**
     * The user is able to edit the data.
     */
    READ_WRITE {
        /**
         * @inheritDoc
         */
        @Override
        public boolean isWritable() {
            return true;
        }
    };

	/**
	 * Attempts to fetch whether the data represented by this enum is writable.
	 * @return True iff the data represented by this enum is writable.
	 */
	public abstract boolean isWritable();
}
