/*
 * Lists a caller's ArrayList of sections, kept by reference without copying. Changes to that list
 * therefore show only after a notify call. A click is first handled by the base adapter's
 * selection or check logic, then passed to the listener with the clicked section.
 */
package com.belvinia.chdcondataprovider.adapters;

import android.content.Context;

import com.belvinia.chdcondataprovider.controls.DataObjectView;
import com.belvinia.chdcondataprovider.data.Objects.MultiRecordDataObject;
import com.belvinia.chdcondataprovider.data.Objects.Section.SectionBase;

import java.util.ArrayList;

/**
 * The list of sections. A tap selects the section and tells the click listener.
 */
public class SectionsAdapter<T extends MultiRecordDataObject> extends DataObjectRecyclerAdapter<T> {

    private final ArrayList<T> mSections;
    private onSectionClickListener mListener;

    public SectionsAdapter(Context context, ArrayList<T> sections, Class<? extends DataObjectView> viewClass) {
        super(context, viewClass);
        mSections = sections;
    }

    @Override
    public T getItem(int position) {
        return mSections.get(position);
    }

    @Override
    public int getItemCount() {
        return mSections.size();
    }

    /**
     * The position of the section with this number, -1 if there is none.
     */
    public int getPositionByNumber(int number) {
        for (int i = 0; i < mSections.size(); i++) {
            // Each item is cast to SectionBase to read its number, so every item must be a
            // SectionBase. The first match is returned.
            if (((SectionBase) mSections.get(i)).getSectionNumber() == number) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The selected section, null if none is selected.
     */
    public T getSelectedItem() {
        int position = getSelectedPosition();
        // A position out of range gives null, for example -1 or a position past the end after the
        // list shrank.
        return position >= 0 && position < mSections.size() ? mSections.get(position) : null;
    }

    public void setOnClickListener(onSectionClickListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyItemClick(int position) {
        super.notifyItemClick(position);
        // The listener is optional. It hears every click, including clicks in choice mode or while
        // the adapter is not selectable.
        if (mListener != null) {
            mListener.onSectionClick(getItem(position));
        }
    }

    public interface onSectionClickListener {
        void onSectionClick(MultiRecordDataObject object);
    }
}
