/*
 * Mutable holder that pairs two cropper Edge values in public fields, with no checks on either.
 */
package defaultpackage;

import com.edmodo.cropper.cropwindow.edge.Edge;

public class EdgePair {
    public Edge first;
    public Edge second;
    public EdgePair(Edge first, Edge second) {
        this.first = first;
        this.second = second;
    }
}
