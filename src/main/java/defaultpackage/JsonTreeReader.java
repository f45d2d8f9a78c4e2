package defaultpackage;

import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;
import java.util.Map;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;

/**
 * Reads the values of an already parsed JSON tree as a token stream.
 */
public final class JsonTreeReader extends JsonReader {

    /**
     * Default object indicating the state of the reader after close()
     */
    private static final Object CLOSED_SENTINEL = new Object();

    /**
     * Reader that must never be used.
     */
    private static final Reader UNREADABLE_READER = new Reader() {

        /**
         * {@inheritDoc}
         */
        @Override
        public int read(char[] buffer, int offset, int count) {
            throw new AssertionError();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void close() {
            throw new AssertionError();
        }
    };

    /**
     * Stack whose topmost element is at index stackSize - 1.
     */
    private Object[] stack;

    /**
     * Number of elements currently on the stack.
     */
    private int stackSize;

    /**
     * Index of the current array element for each stack position.
     */
    private int[] pathIndices;

    /**
     * Names of each component in the path.
     */
    private String[] pathNames;

    /*
     * OVERRIDES
     */

    /**
     * {@inheritDoc}
     */
    @Override
    public void beginArray() throws IOException {
        expect(JsonToken.BEGIN_ARRAY);
        // Push array iterator on the stack
        push(((JsonArray) peekStack()).iterator());
        // Each container is followed on the stack by its iterator. A new array's element index is
        // kept at the iterator's slot and starts at 0.
        pathIndices[stackSize - 1] = 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void endArray() throws IOException {
        expect(JsonToken.END_ARRAY);
        popStack(); // Pop array iterator that was on top of its
        // JsonArray
        popStack(); // Pop the JsonArray
        // The popped value counted as one element of its parent, so the parent's index advances
        // unless the document is finished.
        if (stackSize > 0) { // If it is not EOF
            pathIndices[stackSize - 1]++;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void beginObject() throws IOException {
        expect(JsonToken.BEGIN_OBJECT);
        // Push object property iterator on the stack
        push(((JsonObject) peekStack()).entrySet().iterator());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void endObject() throws IOException {
        expect(JsonToken.END_OBJECT);
        popStack(); // Pop object property iterator that was on top of its
        // JsonObject
        popStack(); // Pop the element the iteration was about
        if (stackSize > 0) { // If it is not EOF
            pathIndices[stackSize - 1]++;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasNext() throws IOException {
        JsonToken token = peek();
        return (token != JsonToken.END_OBJECT) && (token != JsonToken.END_ARRAY);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JsonToken peek() throws IOException {
        if (stackSize == 0) {
            return JsonToken.END_DOCUMENT;
        }

        Object o = peekStack();
        if (o instanceof Iterator<?>) {
            // An iterator always sits directly above its container, so the slot below it tells
            // object from array.
            boolean isObject = this.stack[stackSize - 2] instanceof JsonObject;
            Iterator<?> array = (Iterator<?>) o;
            if (array.hasNext()) {
                if (isObject) {
                    return JsonToken.NAME;
                } else {
                    // peek itself pushes the next array element, so peek can change the stack.
                    // Object values are pushed only by nextName or promoteNameToValue.
                    push(array.next());
                    return peek();
                }
            } else {
                return isObject ? JsonToken.END_OBJECT : JsonToken.END_ARRAY;
            }
        } else if (o instanceof JsonObject) {
            return JsonToken.BEGIN_OBJECT;
        } else if (o instanceof JsonArray) {
            return JsonToken.BEGIN_ARRAY;
        } else if (o instanceof JsonPrimitive) {
            JsonPrimitive primitive = (JsonPrimitive) o;
            if (primitive.isString()) {
                return JsonToken.STRING;
            } else if (primitive.isBoolean()) {
                return JsonToken.BOOLEAN;
            } else if (primitive.isNumber()) {
                return JsonToken.NUMBER;
            } else {
                // Reached only for a scalar that is neither a string, a boolean nor a number.
                throw new AssertionError();
            }
        } else if (o instanceof JsonNull) {
            return JsonToken.NULL;
        } else if (o == CLOSED_SENTINEL) {
            throw new IllegalStateException("JsonReader is closed");
        } else {
            throw new AssertionError();
        }
    }

    /**
     * Push a new object on the stack.
     *
     * @param newTop
     *            the pushed element.
     */
    private void push(Object newTop) {
        // All three arrays grow together by doubling, because they share the same position index
        // and must keep the same length.
        if (stackSize == stack.length) {
            Object[] newStack = new Object[stackSize * 2];
            int[] newPathIndices = new int[stackSize * 2];
            String[] newPathNames = new String[stackSize * 2];
            System.arraycopy(stack, 0, newStack, 0, stackSize);
            System.arraycopy(pathIndices, 0, newPathIndices, 0, stackSize);
            System.arraycopy(pathNames, 0, newPathNames, 0, stackSize);
            stack = newStack;
            pathIndices = newPathIndices;
            pathNames = newPathNames;
        }
        stack[stackSize++] = newTop;
    }

    /**
     * Get the top object of the stack without removing it.
     *
     * @return the top element.
     */
    private Object peekStack() {
        return stack[stackSize - 1];
    }

    /**
     * Remove the top object from the stack.
     *
     * @return the popped element.
     */
    private Object popStack() {
        Object result = stack[--stackSize];
        // The freed slot is cleared so the popped node is not kept reachable by the array.
        stack[stackSize] = null;
        return result;
    }

    /**
     * Asserts that the next token in the stream is the specified token.
     */
    private void expect(JsonToken expected) throws IOException {
        if (peek() != expected) {
            // Calling peek again gives the same token here: the stack already holds the value, so
            // no further push happens.
            throw new IllegalStateException("Expected " + expected + " but was " + peek() + locationString());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String nextName() throws IOException {
        expect(JsonToken.NAME);
        Iterator<?> i = (Iterator<?>) peekStack();
        Map.Entry<?, ?> entry = (Map.Entry<?, ?>) i.next();
        String result = (String) entry.getKey();
        // The name is stored at the iterator's slot and the value is pushed above it, ready for
        // the next read.
        pathNames[stackSize - 1] = result;
        push(entry.getValue());
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String nextString() throws IOException {
        JsonToken token = peek();
        if (token != JsonToken.STRING && token != JsonToken.NUMBER) {
            throw new IllegalStateException("Expected " + JsonToken.STRING + " but was " + token + locationString());
        }
        // NUMBER is accepted too and comes back in its string form.
        String result = ((JsonPrimitive) popStack()).getAsString();
        if (stackSize > 0) {
            pathIndices[stackSize - 1]++;
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean nextBoolean() throws IOException {
        expect(JsonToken.BOOLEAN);
        boolean result = ((JsonPrimitive) popStack()).getAsBoolean();
        if (stackSize > 0) {
            pathIndices[stackSize - 1]++;
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void nextNull() throws IOException {
        expect(JsonToken.NULL);
        popStack();
        if (stackSize > 0) {
            pathIndices[stackSize - 1]++;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double nextDouble() throws IOException {
        JsonToken token = peek();
        if (token != JsonToken.NUMBER && token != JsonToken.STRING) {
            throw new IllegalStateException("Expected " + JsonToken.NUMBER + " but was " + token + locationString());
        }
        double result = ((JsonPrimitive) peekStack()).getAsDouble();
        // NaN and infinities are rejected unless lenient. The check runs before popStack, so a
        // throw leaves the value on the stack.
        if (!isLenient() && (Double.isNaN(result) || Double.isInfinite(result))) {
            throw new NumberFormatException("JSON forbids NaN and infinities: " + result);
        }
        popStack();
        if (stackSize > 0) {
            pathIndices[stackSize - 1]++;
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long nextLong() throws IOException {
        JsonToken token = peek();
        if (token != JsonToken.NUMBER && token != JsonToken.STRING) {
            throw new IllegalStateException("Expected " + JsonToken.NUMBER + " but was " + token + locationString());
        }
        long result = ((JsonPrimitive) peekStack()).getAsLong();
        popStack();
        if (stackSize > 0) {
            pathIndices[stackSize - 1]++;
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int nextInt() throws IOException {
        JsonToken token = peek();
        if (token != JsonToken.NUMBER && token != JsonToken.STRING) {
            throw new IllegalStateException("Expected " + JsonToken.NUMBER + " but was " + token + locationString());
        }
        int result = ((JsonPrimitive) peekStack()).getAsInt();
        popStack();
        if (stackSize > 0) {
            pathIndices[stackSize - 1]++;
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() throws IOException {
        // Replacing the stack with the sentinel makes any later peek throw IllegalStateException.
        stack = new Object[] { CLOSED_SENTINEL };
        stackSize = 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void skipValue() throws IOException {
        // A skipped name is consumed and its value stays pushed for the next read; the path shows
        // "null" for it.
        if (peek() == JsonToken.NAME) {
            nextName();
            pathNames[stackSize - 2] = "null";
        } else {
            popStack();
            if (stackSize > 0) {
                pathNames[stackSize - 1] = "null";
            }
        }
        // The skipped item counts as one element of the enclosing container.
        if (stackSize > 0) {
            pathIndices[stackSize - 1]++;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    /**
     * Replaces the next property name by its value followed by the name as a string value.
     */
    public void promoteNameToValue() throws IOException {
        // Pushes the value and then the key as a string scalar, so the next read returns the name
        // as a string and the read after it returns the value.
        expect(JsonToken.NAME);
        Iterator<?> i = (Iterator<?>) peekStack();
        Map.Entry<?, ?> entry = (Map.Entry<?, ?>) i.next();
        push(entry.getValue());
        push(new JsonPrimitive((String) entry.getKey()));
    }

    /*
     * Path access
     */

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPath() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append('$');

        // Walks container/iterator pairs from the bottom. For example, an object at name "a"
        // holding an array at index 2 gives "$.a[2]".
        for (int i = 0; i < stackSize; i++) {
            if (stack[i] instanceof JsonArray) {
                if (stack[++i] instanceof Iterator<?>) {
                    stringBuilder.append('[').append(pathIndices[i]).append(']');
                }
            } else if (stack[i] instanceof JsonObject) {
                if (stack[++i] instanceof Iterator<?>) {
                    stringBuilder.append('.');
                    if (pathNames[i] != null) {
                        stringBuilder.append(pathNames[i]);
                    }
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Returns a JSONPath with current location in the input of the JsonReader.
     */
    private String locationString() {
        return " at path " + getPath();
    }

    protected JsonTreeReader() {
        super(UNREADABLE_READER);
        stack = new Object[32];
        pathIndices = new int[32];
        pathNames = new String[32];
    }
}
