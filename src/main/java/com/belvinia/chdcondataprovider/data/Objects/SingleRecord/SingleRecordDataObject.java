/*
 * Answers three questions about a single record by scanning its field definitions in SparseArray
 * order: which changed fields carry a confirmation message, whether any field has a password,
 * password-text or fiscalize type, and whether any field is marked changed.
 */
package com.belvinia.chdcondataprovider.data.Objects.SingleRecord;

import com.belvinia.chdcondataprovider.data.Objects.DataObject;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldData;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldType;

import java.util.ArrayList;

public abstract class SingleRecordDataObject extends DataObject {
    public ArrayList<FieldData> getConfirmationFields()
    {
        ArrayList<FieldData>  list = new ArrayList<>();
        for (int i = 0; i < mFields.size(); i++)
        {
            FieldData fd = mFields.valueAt(i);
            if (fd.updateConfirmationMessage != null && fd.valueChanged)
            {
                list.add(fd);
            }
        }

        return list;
    }
    /**
     * The result depends only on field types, not on whether anything changed, so a record with
     * such a field reports true on every call.
     */
    public boolean getNeedRefreshData()
    {
        for (int i = 0; i < mFields.size(); i++)
        {
            FieldData fd = mFields.valueAt(i);
            if (fd.getType() == FieldType.FieldType_Password.value() || fd.getType() == FieldType.FieldType_PasswordText.value() || fd.getType() == FieldType.FieldType_Fiscalize.value())
            { return true; }
        }
        return false;
    }

    public boolean isFieldValuesChanged()
    {
        for (int i = 0; i < mFields.size(); i++)
        {
            FieldData fd = mFields.valueAt(i);
            if (fd.valueChanged) {
                return true;
            }
        }

        return false;
    }
}
