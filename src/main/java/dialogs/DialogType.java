/*
 * Four constants naming dialog purposes: edit, add, copy, delete.
 */
package dialogs;

public enum DialogType {
	DialogType_Edit,
	DialogType_Add,
	DialogType_Copy,
	DialogType_Delete
}
