package defaultpackage;

public final class JsonAdapterFactory implements AdapterFactory {
    private final ConstructorConstructor constructorConstructor;

    public JsonAdapterFactory(ConstructorConstructor constructorConstructor) {
        this.constructorConstructor = constructorConstructor;
    }

    @SuppressWarnings("unchecked")
    @Override public <T> TypeAdapter<T> create(GifJsonParser gson, TypeInfo<T> type) {
        // Types without the annotation get null, leaving them to other factories.
        AdapterAnnotation annotation = type.getRawType().getAnnotation(AdapterAnnotation.class);
        if (annotation == null) {
            return null;
        }

        return (TypeAdapter<T>)
                createAdapter(constructorConstructor, gson, type, annotation);
    }

    TypeAdapter<?> createAdapter(ConstructorConstructor constructorConstructor, GifJsonParser gson,
                                 TypeInfo<?> type, AdapterAnnotation annotation) {
        // A new instance of the annotated class is constructed each time an adapter is created.
        Object instance = constructorConstructor.get(TypeInfo.get(annotation.value())).construct();

        TypeAdapter<?> typeAdapter;
        if (instance instanceof TypeAdapter) {
            typeAdapter = (TypeAdapter<?>) instance;
        } else if (instance instanceof AdapterFactory) {
            AdapterFactory factory = (AdapterFactory) instance;
            // The nested factory may return null; nullSafe wrapping is then skipped below.
            typeAdapter = factory.create(gson, type);
        } else {
            boolean isSerializer = instance instanceof Serializer;
            boolean isDeserializer = instance instanceof Deserializer;
            if (!isSerializer && !isDeserializer) {
                throw new IllegalArgumentException("Invalid attempt to bind an instance of "
                        + instance.getClass().getName() + " as a @JsonAdapter for " + type.toString()
                        + ". @JsonAdapter value must be a TypeAdapter, TypeAdapterFactory,"
                        + " JsonSerializer or JsonDeserializer.");
            }
            Serializer<?> serializer = isSerializer ? (Serializer<?>) instance : null;
            // An instance implementing both interfaces serves as serializer and deserializer.
            Deserializer<?> deserializer = instance instanceof Deserializer
                    ? (Deserializer<?>) instance
                    : null;
            typeAdapter = new TreeAdapter(serializer, deserializer, gson, type, null);
        }

        // nullSafe wraps the adapter so null values are handled before it is reached.
        if (typeAdapter != null && annotation.nullSafe()) {
            typeAdapter = typeAdapter.nullSafe();
        }

        return typeAdapter;
    }
}
