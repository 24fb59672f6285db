/*
 * Update failure kinds with codes 1 to 7; toString(Context) maps each to a localized message from
 * string resources.
 */
package com.belvinia.chdcondataprovider.data.Objects;

import android.content.Context;

import com.belvinia.chdcondataprovider.R;

public enum UpdateError {
    Cannot_Lock_Table(1),
    Record_Not_Exist(2),
    Cannot_Set_Fields(3),
    Cannot_Update_Table(4),
    Cannot_Update_Field(5),
    Invalid_Field_Count(6),
    Invalid_Password(7),
    ;

    int value;

    UpdateError(int i) {
        value = i;
    }

    public int getValue() {
        return value;
    }

    /**
     * Matches on the numeric code rather than on the constant. Some branches return the message
     * directly and others set ret and fall through to the shared getString call, but both routes
     * yield the resource text. A constant added without its own branch gets null.
     */
    public String toString(Context ctx) {
        int ret;
        if(value == Cannot_Lock_Table.getValue()) {
            ret = R.string.Cannot_Lock_Table;
        }else if(value == Record_Not_Exist.getValue()) {
            return ctx.getString(R.string.Record_Not_Exist);
        }else if(value == Cannot_Set_Fields.getValue()) {
            return ctx.getString(R.string.Cannot_Set_Fields);
        }else if(value == Cannot_Update_Table.getValue()) {
            ret = R.string.Cannot_Update_Table;
        }else if(value == Cannot_Update_Field.getValue()) {
            ret = R.string.Cannot_Update_Field;
        }else if(value == Invalid_Field_Count.getValue()) {
            ret = R.string.Invalid_Field_Count;
        }else if(value == Invalid_Password.getValue()) {
            ret = R.string.Invalid_Password;
        }else{
            return null;
        }
        return ctx.getString(ret);
    }
}
