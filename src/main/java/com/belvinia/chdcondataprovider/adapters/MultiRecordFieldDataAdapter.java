/*
 * Builds the row list once, in the constructor. It takes the record's mFields in index order and
 * keeps those whose type has an editor class. A row's view type is the field's raw type number, so
 * view creation maps that number through getEditorClass again to pick the editor. Binding hands
 * the editor its field and record and makes this adapter the editor's DataChangedListener.
 * onDataChanged then marks the edited field through its valueChanged flag.
 */
package com.belvinia.chdcondataprovider.adapters;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belvinia.chdcondataprovider.controls.AutoCompleteView;
import com.belvinia.chdcondataprovider.controls.CheckBoxEditView;
import com.belvinia.chdcondataprovider.controls.CheckBoxTextEditView;
import com.belvinia.chdcondataprovider.controls.DateEditView;
import com.belvinia.chdcondataprovider.controls.FieldDataView;
import com.belvinia.chdcondataprovider.controls.ImageEditView;
import com.belvinia.chdcondataprovider.controls.IpAddressView;
import com.belvinia.chdcondataprovider.controls.PasswordEditView;
import com.belvinia.chdcondataprovider.controls.RadioButtonEditView;
import com.belvinia.chdcondataprovider.controls.RadioTextEditView;
import com.belvinia.chdcondataprovider.controls.SpinnerArrayEditView;
import com.belvinia.chdcondataprovider.controls.SpinnerJoinedEditView;
import com.belvinia.chdcondataprovider.controls.TextEditView;
import com.belvinia.chdcondataprovider.data.Access.DataChangedListener;
import com.belvinia.chdcondataprovider.data.Objects.DataObject;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldData;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldType;
import com.belvinia.chdcondataprovider.holders.FieldDataViewHolder;

import java.util.ArrayList;

/**
 * The fields of one record, each in the editor of its FieldType; fields of a type without editor
 * (none, binary, unknown, fiscalize) are not shown. An edit marks its field as changed.
 */
public class MultiRecordFieldDataAdapter extends FieldDataRecyclerAdapter implements DataChangedListener {

    /**
     * The record whose fields are listed. It is passed to each editor together with its field.
     */
    private final DataObject mDataObject;
    /**
     * Fixed at construction. Later changes to the record's mFields do not show here.
     */
    private final ArrayList<FieldData> mFields = new ArrayList<>();

    public MultiRecordFieldDataAdapter(Context context, DataObject dataObject) {
        super(context);
        mDataObject = dataObject;
        for (int i = 0; i < dataObject.mFields.size(); i++) {
            FieldData field = dataObject.mFields.valueAt(i);
            // This is the same FieldType.getType mapping that getViewClass uses. Every kept field
            // therefore has a view type that yields a non-null editor class.
            if (getEditorClass(FieldType.getType(field.getType())) != null) {
                mFields.add(field);
            }
        }
    }

    public DataObject getDataObject() {
        return mDataObject;
    }

    @Override
    public FieldData getItem(int position) {
        return mFields.get(position);
    }

    @Override
    public int getItemCount() {
        return mFields.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Rows share recycled views by field type. For example, two String fields can reuse each
        // other's TextEditView.
        return mFields.get(position).getType();
    }

    @Override
    protected Class<? extends FieldDataView> getViewClass(int viewType) {
        return getEditorClass(FieldType.getType(viewType));
    }

    @Override
    public void onBindViewHolder(@NonNull FieldDataViewHolder holder, int position) {
        FieldDataView view = holder.getView();
        FieldData field = mFields.get(position);
        // The flag is saved before the editor is filled. Any change the editor reports while
        // showing the value is then undone on the line below.
        boolean changed = field.valueChanged;
        // The listener is set before setFieldData, so a recycled view reports to this adapter
        // while it holds the new field.
        view.setDataChangedListener(this);
        view.setFieldData(field, mDataObject);
        // Showing the value in a reused row is no edit.
        field.valueChanged = changed;
    }

    @Override
    public void onDataChanged(FieldData fieldData) {
        // Only marks the field; nothing is saved or redrawn here.
        fieldData.valueChanged = true;
    }

    private static Class<? extends FieldDataView> getEditorClass(FieldType type) {
        // Some types share an editor. String, Number, Time and DallasKey use the text editor, both
        // password types use the password editor, and Array and Report use the array spinner.
        switch (type) {
            case FieldType_String:
            case FieldType_Number:
            case FieldType_Time:
            case FieldType_DallasKey:
                return TextEditView.class;
            case FieldType_Boolean:
                return CheckBoxEditView.class;
            case FieldType_BooleanText:
                return CheckBoxTextEditView.class;
            case FieldType_RadioButton:
                return RadioButtonEditView.class;
            case FieldType_RadioText:
                return RadioTextEditView.class;
            case FieldType_Date:
                return DateEditView.class;
            case FieldType_Ip:
                return IpAddressView.class;
            case FieldType_Password:
            case FieldType_PasswordText:
                return PasswordEditView.class;
            case FieldType_Array:
            case FieldType_Report:
                return SpinnerArrayEditView.class;
            case FieldType_Joined:
                return SpinnerJoinedEditView.class;
            case FieldType_JoinedLarge:
                return AutoCompleteView.class;
            case FieldType_BinaryImage:
                return ImageEditView.class;
            default:
                return null;
        }
    }
}
