/*
 * A view whose events mark every child in the inherited children array as dirty. Only the first
 * childCount slots are used, and null slots are skipped. containsAnyChild checks those slots
 * against a set.
 */
package app.view;

public class Pane extends app.view.ViewBase {
    private int layoutCountA = 0;
    private int layoutCountB = 0;
    private int layoutCountC = 0;
    private int layoutCountD = 0;
    private int layoutCountE = 0;
    private int layoutCountF = 0;
    private int layoutCountG = 0;
    private int layoutCountH = 0;
    private boolean dirty = false;
    private int layoutCountI = 0;
    private int layoutCountJ = 0;
    protected q.b_2.a_2 drawCache = new q.b_2.a_2();
    q.b_2.b_3 listener = null;

    @Override
    public void onEvent(app.view.ViewEvent event) {
        invalidateChildren();
    }

    public void invalidateChildren() {
        int i = 0;
        while (i < this.childCount) {
            app.view.ViewNode child = this.children[i];
            if (child != null) {
                child.setDirty(true);
            }
            i++;
        }
        return;
    }

    /**
     * Returns at the first child found in the set; an empty set gives false. A null slot counts as
     * a match if the set holds null.
     */
    public boolean containsAnyChild(java.util.HashSet<app.view.ViewNode> set) {
        int i;
        i = 0;
        while (i < this.childCount) {
            if (set.contains(this.children[i])) {
                return true;
            }
            i++;
        }
        return false;
    }

    public boolean isDirty() {
        return this.dirty;
    }
}
