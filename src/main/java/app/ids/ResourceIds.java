/*
 * Holds the content_id view id as a constant.
 */
package app.ids;

import com.belvinia.chdcondataprovider.R;

public final class ResourceIds
{
    public static final int contentId = R.id.content_id;
}
