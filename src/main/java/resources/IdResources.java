package resources;

/**
 * Một lớp chứa id tĩnh cho tài nguyên
 */
public final class IdResources {
    /**
     * Fixed values; they must be updated by hand if the resource ids change.
     */
    public final static int firstResId = 0x7f090154;
    public final static int secondResId = 0x7f0902d8;
    public final static int thirdResId = 0x7f090358;
}
