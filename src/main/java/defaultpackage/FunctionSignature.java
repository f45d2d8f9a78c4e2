/*
 * Item list made of a head item followed by a parameter list. Index 0 maps to the head, and
 * indices from 1 map to the parameter items at index - 1. describe joins them as head(params).
 */
package defaultpackage;

final class FunctionSignature extends AbstractItemList {
    private AbstractItemList head;
    private ParameterList parameters;

    FunctionSignature() {
    }

    @Override
    public String describe() {
        StringBuffer buffer = new StringBuffer().append(this.head.describe()).append("(");
        // The parameter text must be at least two characters or substring throws. For head "f" and
        // parameters "[x, y]" the result is "f(x, y)".
        String params = this.parameters.describe();
        // drop the surrounding brackets of the parameter list
        return buffer.append(params.substring(1, params.length() - 1)).append(")").toString();
    }

    @Override
    int getParameterCount() {
        // The head counts as one, so two parameters give a count of 3.
        return this.parameters.items.size() + 1;
    }

    @Override
    Object getParameter(int index) {
        if (index == 0) {
            return this.head;
        }
        // Indices are 0 to count - 1: with two parameters, index 3 throws.
        if (index >= getParameterCount()) {
            throw new IndexOutOfBoundsException();
        }
        return this.parameters.items.get(index - 1);
    }

    @Override
    ListEntry getParameterKind(int index) {
        if (index == 0) {
            return ListEntry.HEAD;
        }
        if (index >= getParameterCount()) {
            throw new IndexOutOfBoundsException();
        }
        return ListEntry.PARAMETER;
    }

    @Override
    String getPlaceholder() {
        return "...(...)";
    }
}
