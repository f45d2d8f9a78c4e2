/* Stand-in for the maker's warp library com.ox.image.Stretch (being written). */
package com.ox.image;

public class Stretch {
}
