package com.belvinia.chdcondataprovider.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.belvinia.chdcondataprovider.data.Objects.NameValueDataObject;

/**
 * DataObjectView's constructors call inflateView. A subclass's field initializers run only after
 * that, so fields set in inflateView must not have initializers, or they are overwritten.
 */
public abstract class MultiRecordSpinnerItemView extends DataObjectView<NameValueDataObject> {
    public MultiRecordSpinnerItemView(Context context) {
        super(context);
    }

    public MultiRecordSpinnerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiRecordSpinnerItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public abstract void setDataObject(NameValueDataObject dataObject);

    public abstract void setText(String text);


}
