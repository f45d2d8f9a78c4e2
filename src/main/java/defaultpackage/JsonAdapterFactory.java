/*
 * Gson factory that honours a JsonAdapter annotation on the requested type's class. create returns
 * null for classes without the annotation, so Gson moves on to its other factories. Otherwise
 * createAdapter builds an instance of the annotation's class and turns it into a TypeAdapter,
 * optionally made null-safe.
 */
package defaultpackage;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.bind.TreeTypeAdapter;
import com.google.gson.reflect.TypeToken;

public final class JsonAdapterFactory implements TypeAdapterFactory {
    private final ConstructorConstructor constructorConstructor;

    public JsonAdapterFactory(ConstructorConstructor constructorConstructor) {
        this.constructorConstructor = constructorConstructor;
    }

    @SuppressWarnings("unchecked")
    @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Only the raw class is checked, so annotations on fields or on generic type arguments are
        // not seen here.
        JsonAdapter annotation = type.getRawType().getAnnotation(JsonAdapter.class);
        if (annotation == null) {
            return null;
        }

        return (TypeAdapter<T>)
                createAdapter(constructorConstructor, gson, type, annotation);
    }

    TypeAdapter<?> createAdapter(ConstructorConstructor constructorConstructor, Gson gson,
                                 TypeToken<?> type, JsonAdapter annotation) {
        // A new instance of the annotation's class is built through constructorConstructor on each
        // call.
        Object instance = constructorConstructor.get(TypeToken.get(annotation.value())).construct();

        TypeAdapter<?> typeAdapter;
        if (instance instanceof TypeAdapter) {
            typeAdapter = (TypeAdapter<?>) instance;
        } else if (instance instanceof TypeAdapterFactory) {
            TypeAdapterFactory factory = (TypeAdapterFactory) instance;
            // The factory may return null for this type; that null skips the nullSafe wrap and is
            // returned to Gson.
            typeAdapter = factory.create(gson, type);
        } else {
            // An instance that is both serializer and deserializer fills both halves of the
            // TreeTypeAdapter. One that is only one of them leaves the other half null.
            boolean isSerializer = instance instanceof JsonSerializer;
            boolean isDeserializer = instance instanceof JsonDeserializer;
            if (!isSerializer && !isDeserializer) {
                throw new IllegalArgumentException("Invalid attempt to bind an instance of "
                        + instance.getClass().getName() + " as a @JsonAdapter for " + type.toString()
                        + ". @JsonAdapter value must be a TypeAdapter, TypeAdapterFactory,"
                        + " JsonSerializer or JsonDeserializer.");
            }
            JsonSerializer<?> serializer = isSerializer ? (JsonSerializer<?>) instance : null;
            JsonDeserializer<?> deserializer = instance instanceof JsonDeserializer
                    ? (JsonDeserializer<?>) instance
                    : null;
            // The final argument, the skip-past factory, is null.
            typeAdapter = new TreeTypeAdapter(serializer, deserializer, gson, type, null);
        }

        if (typeAdapter != null && annotation.nullSafe()) {
            // nullSafe writes a null value as JSON null and reads JSON null back as null, without
            // calling the wrapped adapter.
            typeAdapter = typeAdapter.nullSafe();
        }

        return typeAdapter;
    }
}
