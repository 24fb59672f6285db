/*
 * Edits a dotted four-part address field: setFieldData splits the string stored in the data
 * object's value map into four EditText boxes and attaches a validator to each box. onTextIsValid
 * rebuilds the string from all four boxes, writes it back under the field's JSON tag and notifies
 * the data-changed listener. inflateView must run before setFieldData, since setFieldData uses the
 * views it finds.
 */
package com.belvinia.chdcondataprovider.controls;

import com.belvinia.androidlib.text.EditTextValidator;
import com.belvinia.androidlib.text.TextIsValidListener;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.data.Objects.DataObject;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldData;

public class IpAddressView extends FieldDataView<FieldData> implements TextIsValidListener {
    private TextView mCaption;
    protected TextView mNumber;
    private DataObject mDataObject;
    private FieldData mFieldData;

    private EditText ipAddressBlock1;
    private EditText ipAddressBlock2;
    private EditText ipAddressBlock3;
    private EditText ipAddressBlock4;


    public IpAddressView(Context context) {
        super(context);
    }

    public IpAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IpAddressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void inflateView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ip_address_view, this);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        mCaption = findViewById(R.id.field_name);
        mNumber = findViewById(R.id.number);

        ipAddressBlock1 = findViewById(R.id.ip_address_block_1);
        ipAddressBlock2 = findViewById(R.id.ip_address_block_2);
        ipAddressBlock3 = findViewById(R.id.ip_address_block_3);
        ipAddressBlock4 = findViewById(R.id.ip_address_block_4);
    }

    @Override
    public void onTextIsValid(String textIsValidData) {
            try {
                int address1 = Integer.valueOf(ipAddressBlock1.getText().toString());
                int address2 = Integer.valueOf(ipAddressBlock2.getText().toString());
                int address3 = Integer.valueOf(ipAddressBlock3.getText().toString());
                int address4 = Integer.valueOf(ipAddressBlock4.getText().toString());
                String ipAddress = String.format("%03d.%03d.%03d.%03d", address1, address2, address3, address4);
                mDataObject.mValues.put(mFieldData.jsonTag, ipAddress);
                mDataChangedListener.onDataChanged(mFieldData);
            } catch (NumberFormatException e) {

            }
    }

    @Override
    public void setFieldData(FieldData fieldData, DataObject dataObject) {
        mDataObject = dataObject;
        mFieldData = fieldData;
        mCaption.setText(mFieldData.name);
        mNumber.setText(String.format("%d.", mFieldData.dbFieldIndex));
        String ipPort = String.valueOf(mDataObject.mValues.get(mFieldData.jsonTag));

        String[] ipAddress = TextUtils.split(ipPort, "[.]");
        ipAddressBlock1.setText(ipAddress[0]);
        ipAddressBlock2.setText(ipAddress[1]);
        ipAddressBlock3.setText(ipAddress[2]);
        ipAddressBlock4.setText(ipAddress[3]);

        // These validators are attached only after the boxes are filled, so the setText calls
        // above are not reported through them.
        new EditTextValidator(ipAddressBlock1, 1, 3).setTextIsValidListener(this);
        new EditTextValidator(ipAddressBlock2, 1, 3).setTextIsValidListener(this);
        new EditTextValidator(ipAddressBlock3, 1, 3).setTextIsValidListener(this);
        new EditTextValidator(ipAddressBlock4, 1, 3).setTextIsValidListener(this);

    }
}
