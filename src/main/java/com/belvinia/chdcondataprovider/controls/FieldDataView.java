/*
 * Abstract base for rows that edit one FieldData value of a DataObject. Each constructor calls the
 * subclass's inflateView right after the parent constructor, before subclass field initialisers
 * and constructor bodies run, so inflateView should not depend on fields the subclass sets. Data
 * is bound later through setFieldData. Changes are reported through mDataChangedListener, which
 * stays null until setDataChangedListener is called.
 */
package com.belvinia.chdcondataprovider.controls;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentActivity;

import com.belvinia.chdcondataprovider.data.Access.DataChangedListener;
import com.belvinia.chdcondataprovider.data.Objects.DataObject;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldData;

import java.lang.reflect.Constructor;

public abstract class FieldDataView<T extends FieldData> extends LinearLayoutCompat {
    protected DataChangedListener mDataChangedListener;

    public FieldDataView(Context context) {
        super(context);
        inflateView(context);
    }

    public FieldDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    public FieldDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);
    }

    /**
     * Creates a view through its single Context constructor; any failure is logged and returns
     * null.
     */
    public static FieldDataView createViewForObjectClass(Context context, Class<? extends FieldDataView> viewClass) {
        try {
            Constructor<? extends FieldDataView> constructor = viewClass.getDeclaredConstructor(Context.class);
            FieldDataView view = constructor.newInstance(context);
            return view;
        } catch (Exception e) {
            Log.e(FieldDataView.class.getSimpleName(), "Failed to create view instance");
            e.printStackTrace();
            return null;
        }
    }

    protected abstract void inflateView(Context context);

    public abstract void setFieldData(FieldData data, DataObject dataObject);

    public void setDataChangedListener(DataChangedListener listener){
        mDataChangedListener = listener;
    }

    /**
     * Walks ContextWrapper base contexts until a FragmentActivity is found, so a view built with a
     * wrapped context still reaches its activity; returns null if none is found.
     */
    public FragmentActivity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }

        return null;
    }
}
