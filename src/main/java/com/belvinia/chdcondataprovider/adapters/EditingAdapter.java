package com.belvinia.chdcondataprovider.adapters;

import com.belvinia.chdcondataprovider.data.Objects.DataObject;

/**
 * An adapter whose records are added, edited and deleted through dialogs that the listener opens.
 */
public interface EditingAdapter {

    void setEditDialogListener(EditDialogListener listener);

    void onItemDelete();

    interface EditDialogListener {
        void onEditDialog(int position);

        void onAddDialog(DataObject dataObject);

        void onDeleteDialog();
    }
}
