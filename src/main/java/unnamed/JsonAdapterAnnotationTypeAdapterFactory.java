/*
 * Turns a @JsonAdapter annotation into a Gson TypeAdapter. The named class is instantiated through
 * ConstructorConstructor, then used directly as an adapter, asked for one as a factory, or wrapped
 * in a TreeTypeAdapter as a tree serializer. Null safety is added as the annotation requests.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.concurrent.ConcurrentHashMap;

public final class JsonAdapterAnnotationTypeAdapterFactory implements TypeAdapterFactory {
    /**
     * The two instances are distinct markers; which one reaches TreeTypeAdapter shows whether the
     * binding came from a class annotation.
     */
    public static final DummyTypeAdapterFactory sharedFactory = new DummyTypeAdapterFactory(0);
    public static final DummyTypeAdapterFactory unsharedFactory = new DummyTypeAdapterFactory(0);
    public final ConstructorConstructor constructorConstructor;
    /**
     * Maps a raw class to the first factory stored for it from a class annotation.
     */
    public final ConcurrentHashMap adapterCache;

    public JsonAdapterAnnotationTypeAdapterFactory(ConstructorConstructor constructorConstructor) {
        this.constructorConstructor = constructorConstructor;
        this.adapterCache = new ConcurrentHashMap();
    }

    @Override
    public final TypeAdapter create(Gson gson, TypeToken typeToken) {
        JsonAdapter annotation = (JsonAdapter) typeToken.getRawType().getAnnotation(JsonAdapter.class);
        if (annotation == null) {
            // Returning null lets Gson try the next factory for types without a class-level
            // annotation.
            return null;
        }
        return fromJsonAdapter(this.constructorConstructor, gson, typeToken, annotation, true);
    }

    public final TypeAdapter fromJsonAdapter(ConstructorConstructor constructorConstructor, Gson gson, TypeToken typeToken, JsonAdapter annotation, boolean isClassAnnotation) {
        Object instance = constructorConstructor.get(TypeToken.get(annotation.value()), true).construct();
        boolean nullSafe = annotation.nullSafe();
        TypeAdapter typeAdapter;
        if (instance instanceof TypeAdapter) {
            typeAdapter = (TypeAdapter) instance;
        } else if (instance instanceof TypeAdapterFactory) {
            TypeAdapterFactory factory = (TypeAdapterFactory) instance;
            if (isClassAnnotation) {
                Class rawType = typeToken.getRawType();
                // putIfAbsent makes concurrent callers settle on one factory per class; a losing
                // caller drops its new instance and uses the stored one.
                TypeAdapterFactory existingFactory = (TypeAdapterFactory) this.adapterCache.putIfAbsent(rawType, factory);
                if (existingFactory != null) {
                    factory = existingFactory;
                }
            }
            typeAdapter = factory.create(gson, typeToken);
        } else {
            boolean isTreeAdapter = instance instanceof JsonTreeSerializer;
            if (!isTreeAdapter) {
                // Anything that is not an adapter, a factory or a JsonTreeSerializer is rejected
                // here.
                throw new IllegalArgumentException("Invalid attempt to bind an instance of " + instance.getClass().getName() + " as a @JsonAdapter for " + typeToken.toString() + ". @JsonAdapter value must be a TypeAdapter, TypeAdapterFactory, JsonSerializer or JsonDeserializer.");
            }
            JsonTreeSerializer treeSerializer = isTreeAdapter ? (JsonTreeSerializer) instance : null;
            DummyTypeAdapterFactory skipPast = isClassAnnotation ? sharedFactory : unsharedFactory;
            typeAdapter = new TreeTypeAdapter(treeSerializer, gson, typeToken, skipPast, nullSafe);
            // TreeTypeAdapter receives the nullSafe flag itself, so the flag is cleared to avoid
            // wrapping the adapter a second time.
            nullSafe = false;
        }
        // A factory may return null, which is passed back unchanged without null wrapping.
        if (typeAdapter != null && nullSafe) {
            return typeAdapter.nullSafe();
        }
        return typeAdapter;
    }
}
