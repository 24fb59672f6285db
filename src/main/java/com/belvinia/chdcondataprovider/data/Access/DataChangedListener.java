/*
 * Callback that field views use to report a changed field value.
 */
package com.belvinia.chdcondataprovider.data.Access;

import com.belvinia.chdcondataprovider.data.Objects.Field.FieldData;

public interface DataChangedListener
{
    void onDataChanged(FieldData fieldData);
}
