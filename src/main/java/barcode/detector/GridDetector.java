package barcode.detector;

import common.BitMatrix;
import common.DetectorResult;
import common.PerspectiveTransform;
import core.NotFoundException;
import core.ResultPoint;
import locator.Binarizer;

/**
 * <p>Locates the four corners of a square two-dimensional code in a {@link BitMatrix}
 * and samples its module grid.</p>
 */
public final class GridDetector {

    private final Binarizer binarizer;
    private final BitMatrix image;

    public GridDetector(BitMatrix image) throws NotFoundException {
        this.image = image;
        binarizer = new Binarizer(image);
    }

    /**
     * <p>Detects the code in the image, or throws an exception if it cannot be located.</p>
     *
     * @return {@link DetectorResult} with the sampled bits and the four corner points
     * @throws NotFoundException if the code cannot be located
     */
    public DetectorResult detect() throws NotFoundException {
        // Order the candidate corners by edge length
        ResultPoint[] sortedPoints = sortByEdgeLength(binarizer.detect());
        // Rotate the corners by comparing transitions towards the first and last corner
        orientByAlignment(sortedPoints);
        // Compute the fourth point of the grid based on the other three points
        sortedPoints[3] = computeFourthCorner(sortedPoints);

        // computeFourthCorner returns null only when both candidate corners fall outside the
        // image.
        if (sortedPoints[3] == null) {
            // If it was not possible to calculate the fourth point of the grid
            throw NotFoundException.getInstance();
        }

        // Move the corners outwards and towards the module centres
        ResultPoint[] preciseCorners = refineCorners(sortedPoints);
        // Estimate the grid dimensions from the transitions along two sides
        ResultPoint topLeft = preciseCorners[0];
        ResultPoint topRight = preciseCorners[1];
        ResultPoint bottomLeft = preciseCorners[2];
        ResultPoint bottomRight = preciseCorners[3];

        int dimensionLeft = countTransitions(topLeft, bottomRight);
        int dimensionRight = countTransitions(bottomLeft, bottomRight);
        dimensionLeft += 1; // +1 to correct the dimension
        dimensionRight += 1;

        // Round odd dimensions up to even ones
        if ((dimensionLeft & 0x01) == 1) {
            dimensionLeft++;
        }
        if ((dimensionRight & 0x01) == 1) {
            dimensionRight++;
        }

        // Nearly square grids use the larger dimension for both sides
        if ((dimensionLeft * 4) < (dimensionRight * 7) &&
                (dimensionRight * 4) < (dimensionLeft * 7)) {
            dimensionLeft = Math.max(dimensionLeft, dimensionRight);
            dimensionRight = dimensionLeft;
        }

        BitMatrix bits = sampleGrid(image, topLeft, topRight, bottomLeft, bottomRight, dimensionLeft, dimensionRight);

        // The returned corners are the refined ones, each pushed outward by refineCorners, not the
        // binarizer's points.
        return new DetectorResult(bits, new ResultPoint[]{topLeft, topRight, bottomLeft, bottomRight});
    }

    /**
     * <p>Computes the position of the fourth corner of the grid from the other three corners.
     * Two candidates are derived from the transition counts along the sides; a candidate
     * outside the image is discarded, otherwise the one with more transitions towards the
     * side points is chosen.</p>
     *
     * @param sorted array of {@link ResultPoint}s whose first three entries are the known corners
     * @return the estimated fourth corner, or null if no candidate lies inside the image
     */
    private ResultPoint computeFourthCorner(ResultPoint[] sorted) {
        // Get distinct corners
        ResultPoint pointA = sorted[0];
        ResultPoint pointB = sorted[1];
        ResultPoint pointC = sorted[2];
        // The fourth entry still holds the binarizer's point here. It is the far reference for
        // every count below, and detect replaces it with the result.
        ResultPoint pointD = sorted[3];

        // Points on the sides next to the corners
        int distanceA = countTransitions(pointA, pointD);
        // + binds tighter than <<, so the factor is (n + 1) * 4. With n = 9, the point sits 1/41
        // of the way from A to B.
        ResultPoint grossPointA = interpolateBetween(pointA, pointB, countTransitions(pointB, pointD) + 1 << 2);
        ResultPoint grossPointB = interpolateBetween(pointC, pointB, distanceA + 1 << 2);

        int distanceX1 = countTransitions(grossPointA, pointD);
        int distanceX2 = countTransitions(grossPointB, pointD);

        // Each candidate is pointD moved by 1/(count + 1) of a side vector: B to C here, B to A
        // below. With 9 transitions that is a tenth. The divisor is never below 1.
        ResultPoint intersectTL = new ResultPoint(pointD.getX() + ((pointC.getX() - pointB.getX()) / (distanceX1 + 1)), pointD.getY() + ((pointC.getY() - pointB.getY()) / (distanceX1 + 1)));
        ResultPoint intersectTR = new ResultPoint(pointD.getX() + ((pointA.getX() - pointB.getX()) / (distanceX2 + 1)), pointD.getY() + ((pointA.getY() - pointB.getY()) / (distanceX2 + 1)));

        // When only one candidate lies inside the image, it wins without a transition check.
        if (!isInImage(intersectTL)) {
            return isInImage(intersectTR) ? intersectTR : null;
        } else if (!isInImage(intersectTR)) {
            return intersectTL;
        }

        int checkTL = countTransitions(grossPointA, intersectTL) + countTransitions(grossPointB, intersectTL);
        int checkTR = countTransitions(grossPointA, intersectTR) + countTransitions(grossPointB, intersectTR);

        // Ties go to intersectTR.
        return checkTL > checkTR ? intersectTL : intersectTR;
    }

    /**
     * <p>
     * Counts the number of state changes (BLACK to WHITE and vice versa) that
     * occur while tracing a straight line between two points using the
     * Bresenham algorithm.
     * </p>
     *
     * @param from the starting point of the line
     * @param to the ending point of the line
     * @return the number of state changes that occur along the way
     */
    private int countTransitions(ResultPoint from, ResultPoint to) {

        // Casts truncate toward zero, which for non-negative coordinates gives the pixel
        // containing the point.
        int fromX = (int) from.getX();
        int fromY = (int) from.getY();
        int toX = (int) to.getX();
        int toY = (int) to.getY();
        // The swap makes the loop walk the longer axis, so each step moves exactly one pixel in x
        // and at most one in y.
        boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);

        // Swap the axes for steep lines
        if (steep) {
            int temp = fromX;
            fromX = fromY;
            fromY = temp;
            temp = toX;
            toX = toY;
            toY = temp;
        }

        int dx = Math.abs(toX - fromX);
        int dy = Math.abs(toY - fromY);
        // Starting at -dx/2 makes y step at the midpoint between pixel rows.
        int error = -dx / 2;

        int ystep = fromY < toY ? 1 : -1;
        int xstep = fromX < toX ? 1 : -1;
        int transitions = 0;
        // The start pixel sets the initial colour. The loop stops before toX, so the end pixel is
        // never sampled, and equal truncated endpoints give 0.
        boolean inBlack = image.get(steep ? fromY : fromX, steep ? fromX : fromY);

        for (int x = fromX, y = fromY; x != toX; x += xstep) {

            // The coordinates are swapped back for steep lines, so the first argument is always
            // the original x coordinate.
            boolean isBlack = image.get(steep ? y : x, steep ? x : y);

            if (isBlack != inBlack) {
                transitions++;
                inBlack = isBlack;
            }

            error += dy;
            if (error > 0) {
                // This stops once y has reached its end value, so y never steps past toY.
                if (y == toY) {
                    break;
                }
                y += ystep;
                error -= dx;
            }
        }

        return transitions;
    }

    /**
     * Checks if the point is in the binary image
     *
     * @param point the point to be evaluated
     * @return true if the point is in the image, false otherwise
     */
    private boolean isInImage(ResultPoint point) {
        return point.getX() >= 0 && point.getX() < image.getWidth() && point.getY() > 0 && point.getY() < image.getHeight();
    }

    /**
     * <p>Rotates the order of the four corners in place, depending on which of the
     * points near the ends of the middle side has fewer transitions towards its
     * neighbouring corner.</p>
     */
    private void orientByAlignment(ResultPoint[] sorted) {
        // Set distinct corners
        ResultPoint pointA = sorted[0];
        ResultPoint pointB = sorted[1];
        ResultPoint pointC = sorted[2];
        ResultPoint pointD = sorted[3];

        // Points near both ends of the side between the second and third corner
        int distanceA = countTransitions(pointA, pointD);

        // Both points lie 1/(4(n + 1) + 1) of the B–C side in from its ends, where n is the A–D
        // transition count.
        ResultPoint gross1 = interpolateBetween(pointB, pointC, distanceA + 1 << 2);
        ResultPoint gross2 = interpolateBetween(pointC, pointB, distanceA + 1 << 2);
        int close1 = countTransitions(gross1, pointA);
        int close2 = countTransitions(gross2, pointD);

        // The order is kept when the point near B shows fewer transitions towards A. Otherwise it
        // rotates by one so B comes first.
        if (close1 < close2) {
            sorted[0] = pointA;
            sorted[1] = pointB;
            sorted[2] = pointC;
            sorted[3] = pointD;
        } else {
            sorted[0] = pointB;
            sorted[1] = pointC;
            sorted[2] = pointD;
            sorted[3] = pointA;
        }
    }

    /**
     * <p>
     * Reorders four {@link ResultPoint} objects according to the number of
     * transitions along the edges between them.
     * </p>
     *
     * @param points the array of {@link ResultPoint} objects to be sorted
     * @return a new array with the points in the chosen order
     */
    private ResultPoint[] sortByEdgeLength(ResultPoint[] points) {
        ResultPoint pointA = points[0];
        ResultPoint pointB = points[1];
        ResultPoint pointD = points[3];
        ResultPoint pointC = points[2];
        // Count the transitions along the edges A-B, B-D, D-C and C-A
        int transitionA = countTransitions(pointA, pointB);
        int transitionB = countTransitions(pointB, pointD);
        int transitionC = countTransitions(pointD, pointC);
        int transitionD = countTransitions(pointC, pointA);

        // The running minimum sits in transitionA, then transitionC. The edge with the fewest
        // transitions ends up between result[1] and result[2], keeping the cyclic order A, B, D,
        // C. This default covers A–B being the fewest. Ties keep the earlier edge because every
        // comparison is strict.
        ResultPoint[] result = new ResultPoint[]{pointC, pointA, pointB, pointD};

        if (transitionA > transitionB) {
            result[0] = pointA;
            result[1] = pointB;
            result[2] = pointD;
            result[3] = pointC;
            transitionA = transitionB;
        }

        if (transitionA > transitionC) {
            result[0] = pointB;
            result[1] = pointD;
            result[2] = pointC;
            result[3] = pointA;
        } else {
            transitionC = transitionA;
        }

        if (transitionC > transitionD) {
            result[0] = pointD;
            result[1] = pointC;
            result[2] = pointA;
            result[3] = pointB;
        }

        return result;
    }

    /**
     * Moves the four corners one pixel away from their centroid and shifts each of them
     * towards the module centres, using the transition counts along two sides.
     *
     * @param points the four corners
     * @return the refined four corners
     */
    private ResultPoint[] refineCorners(ResultPoint[] points) {
        ResultPoint a = points[0];
        ResultPoint b = points[1];
        ResultPoint c = points[2];
        ResultPoint d = points[3];

        int distanceH1 = countTransitions(a, d);

        // First pair of distances
        ResultPoint gridCorner1 = interpolateBetween(a, b, countTransitions(c, d) + 1 << 2);
        ResultPoint gridCorner2 = interpolateBetween(c, b, distanceH1 + 1 << 2);

        int distance1 = countTransitions(gridCorner1, d);
        distance1 += 1;
        int distance2 = countTransitions(gridCorner2, d);
        distance2 += 1;

        // Round odd counts up to even ones
        if ((distance1 & 0x01) == 1) {
            distance1 += 1;
        }
        if ((distance2 & 0x01) == 1) {
            distance2 += 1;
        }

        // Calculate centroid
        float cx = (a.getX() + b.getX() + c.getX() + d.getX()) / 4.0f;
        float cy = (a.getY() + b.getY() + c.getY() + d.getY()) / 4.0f;

        // Each corner moves one pixel away from the centroid on both axes. A coordinate equal to
        // the centroid's moves by +1.
        a = offsetFromCenter(a, cx, cy);
        b = offsetFromCenter(b, cx, cy);
        c = offsetFromCenter(c, cx, cy);
        d = offsetFromCenter(d, cx, cy);

        // The factor is 4 * distance2. With distance2 = 14, the point sits 1/57 of the way from a
        // to b.
        ResultPoint top = interpolateBetween(a, b, distance2 << 2);
        ResultPoint bottom = interpolateBetween(c, d, distance2 << 2);

        ResultPoint left = interpolateBetween(top, d, distance1 << 2);
        ResultPoint right = interpolateBetween(bottom, b, distance1 << 2);

        ResultPoint[] target = new ResultPoint[4];

        target[0] = left;
        // target[1] and target[3] mirror left and right. Each starts from the opposite end of its
        // side (b or d) and is pulled towards the diagonal corner (c or a).
        target[1] = interpolateBetween(interpolateBetween(b, a, distance2 << 2), c, distance1 << 2);
        target[2] = right;
        target[3] = interpolateBetween(interpolateBetween(d, c, distance2 << 2), a, distance1 << 2);

        return target;
    }

    /**
     * <p>
     * Returns the point that lies 1 / (newFactor + 1) of the way from pointA to pointB.
     * </p>
     *
     * @param newFactor the divisor, minus one, applied to the distance between the two points
     * @return a new {@link ResultPoint} representing the interpolated point
     */
    private static ResultPoint interpolateBetween(ResultPoint pointA, ResultPoint pointB, int newFactor) {
        // A float divided by an int stays float, so small fractions are not truncated. Every
        // caller passes a factor of at least 4, so the divisor is never below 5.
        float x = (pointB.getX() - pointA.getX()) / (newFactor + 1) + pointA.getX();
        float y = (pointB.getY() - pointA.getY()) / (newFactor + 1) + pointA.getY();
        return new ResultPoint(x, y);
    }

    /**
     * <p>
     * Calculates the new offset for the given point relative to the center.
     * The new offset is calculated by subtracting or adding 1.0 to the x and y
     * coordinates of the given point, depending on whether the x and y
     * coordinates of the point are less than or not less than the x and y
     * coordinates of the center.
     * </p>
     * @param point the point to be offset
     * @param x the x coordinate of the center
     * @param y the y coordinate of the center
     * @return a new {@link ResultPoint} representing the offset point
     */
    private static ResultPoint offsetFromCenter(ResultPoint point, float x, float y) {
        float x2 = point.getX() < x ? point.getX() - 1 : point.getX() + 1;
        float y2 = point.getY() < y ? point.getY() - 1 : point.getY() + 1;
        return new ResultPoint(x2, y2);
    }

    /**
     * <p>Samples a grid of the given dimensions from the image. The grid corners
     * (0.5, 0.5), (dimensionX - 0.5, 0.5), (dimensionX - 0.5, dimensionY - 0.5) and
     * (0.5, dimensionY - 0.5) are mapped onto p1ToIn, p4ToIn, p3ToIn and p2ToIn.</p>
     *
     * @param image         the binary image to sample
     * @param p1ToIn        image point of the first grid corner
     * @param p2ToIn        image point of the fourth grid corner
     * @param p3ToIn        image point of the third grid corner
     * @param p4ToIn        image point of the second grid corner
     * @param dimensionX    width of {@link BitMatrix} to sample
     * @param dimensionY    height of {@link BitMatrix} to sample
     * @return the sampled binary image in a {@link BitMatrix}
     */
    private static BitMatrix sampleGrid(BitMatrix image,
                                        ResultPoint p1ToIn, ResultPoint p2ToIn,
                                        ResultPoint p3ToIn, ResultPoint p4ToIn,
                                        int dimensionX, int dimensionY) {

        PerspectiveTransform transform = PerspectiveTransform.getInstance();

        // Grid coordinates are in module units, and the 0.5 offsets aim each corner at a module
        // centre. A dimension of 14 spans 0.5 to 13.5.
        return transform.sampleGrid(image, dimensionX, dimensionY,
                0.5f, 0.5f,
                dimensionX - 0.5f, 0.5f,
                dimensionX - 0.5f, dimensionY - 0.5f,
                0.5f, dimensionY - 0.5f,
                p1ToIn.getX(), p1ToIn.getY(),
                p4ToIn.getX(), p4ToIn.getY(),
                p3ToIn.getX(), p3ToIn.getY(),
                p2ToIn.getX(), p2ToIn.getY());
    }
}
