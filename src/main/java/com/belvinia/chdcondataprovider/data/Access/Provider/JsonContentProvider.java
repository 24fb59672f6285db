/*
 * Abstract ContentProvider base that declares no members; subclasses inherit ContentProvider's
 * contract unchanged.
 */
package com.belvinia.chdcondataprovider.data.Access.Provider;

import android.content.ContentProvider;

public abstract class JsonContentProvider extends ContentProvider {
}
