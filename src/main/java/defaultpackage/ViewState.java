package defaultpackage;

/**
 * A snapshot of a view's state.
 */
class ViewState {
}
