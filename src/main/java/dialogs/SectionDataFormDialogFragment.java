package dialogs;

import android.view.View;

import com.belvinia.chdcondataprovider.controls.SectionDataFormView;
import com.belvinia.chdcondataprovider.data.Objects.SectionData.SectionData;

/**
 * Edits SectionData through a SectionDataFormView.
 */
public class SectionDataFormDialogFragment extends AbstractRecordDialogFragment<SectionData, SectionDataFormView> {

    @Override
    protected View createContentView() {
        SectionDataFormView result = new SectionDataFormView(getContext());
        // The base class reads view right after this returns; setRecord must have been called
        // first or the Clone call fails.
        view = result;
        view.setDataObject(record.Clone());
        return result;
    }
}
