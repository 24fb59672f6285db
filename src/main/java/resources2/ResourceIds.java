/*
 * Holds one integer view identifier as a compile-time constant.
 */
package resources2;

public final class ResourceIds {

    public static final int viewId = 2131297110;
}
