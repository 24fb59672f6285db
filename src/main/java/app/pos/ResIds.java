/*
 * Exposes three layout resource ids as static constants, set once when the class loads.
 */
package app.pos;

/**
 * Обертка над идентификаторами ресурсов.
 */
public final class ResIds {
    static {
        ID_FIRST = R.layout.First;
        ID_SECOND = R.layout.Second;
        ID_THIRD = R.layout.Third;
    }

    public final static int ID_FIRST;
    public final static int ID_SECOND;
    public final static int ID_THIRD;
}
