package com.belvinia.chdcondataprovider.dialogs;

/**
 * Enumeration for holding several dialog types.
 */
public enum DialogType
{
	/**
	 * Dialog for editing record.
	 */
	DialogType_Edit,

	/**
	 * Dialog for adding new record.
	 */
	DialogType_Add,

	/**
	 * Dialog for copying record.
	 */
	DialogType_Copy,

	/**
	 * Dialog for deleting record.
	 */
	DialogType_Delete
}
