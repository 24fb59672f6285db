/*
 * Abstract base for layouts that show a whole DataObject. Each constructor calls the subclass's
 * inflateView right after the parent constructor, before subclass field initialisers run, so
 * inflateView should not rely on subclass fields. setDataObject binds the data, while
 * getDataObject throws unless a subclass overrides it.
 */
package com.belvinia.chdcondataprovider.controls;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.belvinia.chdcondataprovider.data.Objects.DataObject;

import java.lang.reflect.Constructor;

public abstract class DataObjectView<T extends DataObject> extends LinearLayoutCompat {
    public DataObjectView(Context context) {
        super(context);
        inflateView(context);
    }

    public DataObjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    public DataObjectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);
    }

    /**
     * Builds a view through its one-argument Context constructor; any failure, such as a missing
     * constructor or an abstract class, is logged and returns null, so callers must check the
     * result.
     */
    public static DataObjectView createViewForObjectClass(Context context, Class<? extends DataObjectView> viewClass) {
        try {
            Constructor<? extends DataObjectView> constructor = viewClass.getDeclaredConstructor(Context.class);
            DataObjectView view = constructor.newInstance(context);
            return view;
        } catch (Exception e) {
            Log.e(DataObjectView.class.getSimpleName(), "Failed to create view instance");
            e.printStackTrace();
            return null;
        }
    }

    protected abstract void inflateView(Context context);

    public abstract void setDataObject(T data);

    public T getDataObject() {
        throw new UnsupportedOperationException("Method not implemented");
    }

    /**
     * Walks ContextWrapper base contexts until an Activity is found; returns null if the chain
     * ends first.
     */
    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }

        return null;
    }
}
