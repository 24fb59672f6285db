/*
 * Gives BaseDialog its SectionData form: a SectionDataFormView loaded with mDataObject.Clone(), so
 * setDataObject must be called before the dialog is created.
 */
package com.belvinia.chdcondataprovider.dialogs;

import android.view.View;

import com.belvinia.chdcondataprovider.controls.SectionDataFormView;
import com.belvinia.chdcondataprovider.data.Objects.SectionData.SectionData;

public class SectionDataDialog extends BaseDialog<SectionData, SectionDataFormView>
{

	@Override
	protected View createFormView() {
		mForm = new SectionDataFormView(getContext());
		mForm.setDataObject(mDataObject.Clone());
		return mForm;
	}

}
