/*
 * Renders a section heading row from the section_title_view layout, showing the section's name and
 * its number. inflateView finds the two text views, and setDataObject stores the object and fills
 * them in, so inflateView has to run first. The name view's content description is set to the
 * section's jsonTag, so accessibility services get that tag, not the display name.
 */
package com.belvinia.chdcondataprovider.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.data.Objects.MultiRecordDataObject;
import com.belvinia.chdcondataprovider.data.Objects.Section.SectionBase;

public class SectionTitleView extends DataObjectView<MultiRecordDataObject> {
    private TextView mNameView;
    private TextView mIdView;

    public MultiRecordDataObject getDataObject() {
        return mDataObject;
    }

    /**
     * The last object given to setDataObject, returned unchanged by getDataObject; null before the
     * first call.
     */
    private MultiRecordDataObject mDataObject;

    public SectionTitleView(Context context) {
        super(context);
        // DataObjectView's constructors inflate, so mNameView and mIdView exist before
        // setDataObject runs.
    }

    public SectionTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateView(Context context) {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(infService);

        View view = layoutInflater.inflate(R.layout.section_title_view, this);
        view.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        this.mNameView = findViewById(R.id.table_name_view);
        this.mIdView = findViewById(R.id.table_id_view);
    }

    @Override
    public void setDataObject(MultiRecordDataObject object) {
        this.mDataObject = object;
        // The parameter is typed MultiRecordDataObject, but only SectionBase instances work here;
        // anything else fails this cast with ClassCastException.
        SectionBase sectionBase = (SectionBase) this.mDataObject;
        this.mNameView.setText(sectionBase.getName());
        this.mIdView.setText(String.valueOf(sectionBase.getSectionNumber()));
        this.mNameView.setContentDescription(sectionBase.jsonTag);
    }
}
