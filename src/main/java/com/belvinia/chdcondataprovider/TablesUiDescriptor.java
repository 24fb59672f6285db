/*
 * Pairs the fragment class that shows a section with the dialog class used alongside it. The
 * dialog is null when none is used, as TablesMap sets for single-record sections.
 */
package com.belvinia.chdcondataprovider;

import com.belvinia.chdcondataprovider.dialogs.BaseDialog;
import com.belvinia.chdcondataprovider.fragments.BaseFragment;

public class TablesUiDescriptor {
    public Class<? extends BaseFragment> baseFragmentClass = null;
    public Class<? extends BaseDialog> baseDialogClass = null;

    public TablesUiDescriptor(Class<? extends BaseFragment> fragmentClass,
                              Class<? extends BaseDialog> dialogClass) {
        this.baseFragmentClass = fragmentClass;
        this.baseDialogClass = dialogClass;
    }
}
