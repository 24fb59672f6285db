// Stand-in for the PM500 scan SDK's decode result (the device's own class, not served anywhere):
// holds the text of the last read, as the device's decoder fills it.
package device.common;

public class DecodeResult
{
    public String text;

    /** Clears the result for the next read and returns it. */
    public DecodeResult recycle()
    {
        text = null;
        return this;
    }

    @Override
    public String toString()
    {
        return text;
    }
}
