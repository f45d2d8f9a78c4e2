package defaultpackage;

/**
 * A node of a parsed expression: its text form and its parameters, each with its kind.
 */
abstract class AbstractItemList {
    public abstract String describe();

    abstract int getParameterCount();

    abstract Object getParameter(int index);

    abstract ListEntry getParameterKind(int index);

    /** The node's short symbol, used where its full text is not shown. */
    abstract String getPlaceholder();
}
