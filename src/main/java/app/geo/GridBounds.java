/*
 * Holds four corner objects over a shared b_2, plus integer bounds derived from them. The main
 * constructor fills in a missing corner pair from the other pair and then computes minX, maxX,
 * minY and maxY once. merge joins two instances into one, and expand pushes one chosen pair of
 * corners outward along the d() axis. Fields are final, so expand and a two-sided merge build new
 * instances rather than changing one.
 */
package app.geo;

import c3.b_2;
import y2.j_2;
import y2.p_2;

final class GridBounds {
    private final b_2 matrix;
    private final int minX;
    private final int maxX;
    private final int minY;
    private final int maxY;
    private final p_2 topLeft;
    private final p_2 bottomLeft;
    private final p_2 topRight;
    private final p_2 bottomRight;

    /**
     * A null on either side returns the other argument as is, so two nulls give null. Otherwise
     * the b_2 and top corners come from the left argument and the bottom corners from the right,
     * and the constructor recomputes the bounds.
     */
    static GridBounds merge(GridBounds leftBounds, GridBounds rightBounds) throws j_2 {
        if (leftBounds == null) {
            return rightBounds;
        } else if (rightBounds == null) {
            return leftBounds;
        } else {
            return new GridBounds(
                    leftBounds.matrix,
                    leftBounds.topLeft,
                    leftBounds.topRight,
                    rightBounds.bottomLeft,
                    rightBounds.bottomRight
            );
        }
    }


    /**
     * Copies the corner references and the already computed bounds without recomputing them.
     */
    GridBounds(GridBounds copy) {
        this.matrix = copy.matrix;
        this.topLeft = copy.getTopLeft();
        this.topRight = copy.getTopRight();
        this.bottomLeft = copy.getBottomLeft();
        this.bottomRight = copy.getBottomRight();
        this.minX = copy.getMinX();
        this.maxX = copy.getMaxX();
        this.minY = copy.getMinY();
        this.maxY = copy.getMaxY();
    }

    /**
     * Parameter order is topLeft, topRight, bottomLeft, bottomRight. If one pair is null, it is
     * rebuilt at c() 0 (top pair) or c() matrix.j()-1 (bottom pair), keeping the other pair's d().
     * For example, with j() 100 and topLeft d() 5, bottomLeft becomes (99, 5).
     */
    GridBounds(b_2 matrix, p_2 topLeft, p_2 topRight, p_2 bottomLeft, p_2 bottomRight) throws j_2 {
        boolean leftUnspecified =  topLeft == null || topRight == null;
        boolean rightUnspecified = bottomLeft == null || bottomRight == null;
        if (leftUnspecified && rightUnspecified) {
            throw j_2.a();
        } else if (leftUnspecified) {
            topLeft = new p_2((float) 0, bottomLeft.d());
            topRight = new p_2((float) 0, bottomRight.d());
        } else if (rightUnspecified) {
            bottomLeft = new p_2((float) (matrix.j() - 1), topLeft.d());
            bottomRight = new p_2((float) (matrix.j() - 1), topRight.d());
        }

        this.matrix = matrix;
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
        // Casting to int truncates any fraction. The X bounds use c() and the Y bounds use d().
        this.minX = (int) Math.min(topLeft.c(), topRight.c());
        this.maxX = (int) Math.max(bottomLeft.c(), bottomRight.c());
        this.minY = (int) Math.min(topLeft.d(), bottomLeft.d());
        this.maxY = (int) Math.max(topRight.d(), bottomRight.d());
    }

    /**
     * With b true the top pair moves, otherwise the bottom pair. magness lowers the left corner's
     * d(), clamped at 0, so d() 3 with magness 5 gives 0. magness2 raises the right corner's d(),
     * clamped at g()-1, so 95+10 with g() 100 gives 99. Amounts of zero or less leave that corner
     * unchanged.
     */
    GridBounds expand(int magness, int magness2, boolean b) throws j_2 {
        p_2 topLeft = this.topLeft;
        p_2 topRight = this.topRight;
        p_2 bottomLeft = this.bottomLeft;
        p_2 bottomRight = this.bottomRight;

        if (magness > 0) {
            p_2 newTopLeft;
            p_2 relevantBottom = b ? topLeft : bottomLeft;
            int computedY = (int)relevantBottom.d() - magness;
            if (computedY < 0) {
                computedY = 0;
            }
            newTopLeft = new p_2(relevantBottom.c(), computedY);
            if (b) {
                topLeft = newTopLeft;
            } else {
                bottomLeft = newTopLeft;
            }
        }
        if (magness2 > 0) {
            p_2 newBottomLeft;
            p_2 relevantTop = b ? topRight : bottomRight;
            int computedY = (int)relevantTop.d() + magness2;
            if (computedY >= matrix.g()) {
                computedY = matrix.g() - 1;
            }
            newBottomLeft = new p_2(relevantTop.c(), computedY);
            if (b) {
                topRight = newBottomLeft;
            } else {
                bottomRight = newBottomLeft;
            }
        }

        return new GridBounds(this.matrix, topLeft, topRight, bottomLeft, bottomRight);
    }

    int getMaxX() {
        return this.maxX;
    }

    int getMaxY() {
        return this.maxY;
    }

    int getMinX() {
        return this.minX;
    }

    int getMinY() {
        return this.minY;
    }

    p_2 getTopLeft() {
        return this.topLeft;
    }

    p_2 getBottomLeft() {
        return this.bottomLeft;
    }

    p_2 getTopRight() {
        return this.topRight;
    }

    p_2 getBottomRight() {
        return this.bottomRight;
    }
}
