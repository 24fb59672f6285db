package com.belvinia.chdcondataprovider.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.belvinia.chdcondataprovider.data.Objects.NameValueDataObject;

/**
 * Each constructor calls inflateView after super. A subclass's field initializers run only after
 * this returns, so fields set in inflateView must not have initializers, or they are overwritten.
 */
public abstract class MultiRecordSpinnerItemView extends DataObjectView<NameValueDataObject> {
    public MultiRecordSpinnerItemView(Context context) {
        super(context);
        inflateView(context);
    }

    public MultiRecordSpinnerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    public MultiRecordSpinnerItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateView(context);
    }

    @Override
    public abstract void setDataObject(NameValueDataObject dataObject);

    public abstract void setText(String text);


}
