/*
 * A tree node that holds an ordered list of child nodes. Adding a child moves it away from its old
 * parent, and removing a child detaches it. dispatch visits this node and then each child's
 * subtree in list order.
 */
package app.view;

public class GroupNode extends app.view.ViewNode {
    public java.util.ArrayList<app.view.ViewNode> children;

    public GroupNode() {
        super();
        this.children = new java.util.ArrayList<app.view.ViewNode>();
    }

    /**
     * The child is appended before it leaves its old parent. So re-adding a child already in this
     * group turns [c] into [c, c], and remove then drops the first copy, moving c to the end.
     */
    public void addChild(app.view.ViewNode child) {
        this.children.add(child);
        // An old parent must be a GroupNode or the cast throws; the child only leaves its list,
        // so a moved group keeps its own children.
        if (child.getParent() != null) {
            ((app.view.GroupNode)child.getParent()).getChildren().remove(child);
        }

        child.setParent(this);
        return;
    }

    public java.util.ArrayList<app.view.ViewNode> getChildren() {
        return this.children;
    }

    public void refreshAll() {
        if(this.children == null) {
            return;
        }

        int count = this.children.size();
        int i = 0;
        while (i < count) {
            app.view.ViewNode x = this.children.get(i);

            if (x instanceof app.view.GroupNode) {
                ((app.view.GroupNode)x).refreshAll();
            }

            i++;
        }

        return;
    }

    /**
     * The child is detached even if it was not in this list.
     */
    public void removeChild(app.view.ViewNode child) {
        this.children.remove(child);
        child.detach();
        return;
    }

    /**
     * Unlike removeChild, this neither detaches the children nor changes their parent.
     */
    public void clearChildren() {
        this.children.clear();
        return;
    }

    @Override
    public void detach() {
        // Only the list is cleared; the children themselves are not detached.
        this.children.clear();
        super.detach();
        return;
    }

    @Override
    public void dispatch(m.c_2 visitor) {
        super.dispatch(visitor);
        // The size is read once, so children added during dispatch are not visited.
        int childCount = this.children.size();
        int i = 0;
        while (i < childCount) {
            this.children.get(i).dispatch(visitor);
            i++;
        }
        return;
    }
}
