/*
 * Lets a class choose its own Gson adapter through the JsonAdapter annotation on the raw type
 * being serialized. The class named in the annotation is instantiated with the
 * ConstructorConstructor and used either directly as a TypeAdapter or as a TypeAdapterFactory
 * whose create is called for the requested type. A non-null result is wrapped with nullSafe.
 */
package com.microblink.secured;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.reflect.TypeToken;

public final class JsonAdapterAnnotationTypeAdapterFactory implements TypeAdapterFactory {
    private final ConstructorConstructor constructorConstructor;

    public JsonAdapterAnnotationTypeAdapterFactory(ConstructorConstructor constructorConstructor) {
        this.constructorConstructor = constructorConstructor;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        JsonAdapter annotation = type.getRawType().getAnnotation(JsonAdapter.class);
        // Returning null when the annotation is absent lets Gson move on to its next factory.
        return annotation == null?null:(TypeAdapter<T>)getTypeAdapter(this.constructorConstructor, gson, type, annotation);
    }

    static TypeAdapter<?> getTypeAdapter(ConstructorConstructor constructorConstructor, Gson gson, TypeToken<?> type, JsonAdapter annotation) {
        Class<?> value = annotation.value();
        TypeAdapter typeAdapter;
        if(TypeAdapter.class.isAssignableFrom(value)) {
            typeAdapter = (TypeAdapter)constructorConstructor.get(TypeToken.get(value)).construct();
        } else {
            if(!TypeAdapterFactory.class.isAssignableFrom(value)) {
                // Any annotation value that is neither kind is rejected with
                // IllegalArgumentException.
                throw new IllegalArgumentException("@JsonAdapter value must be TypeAdapter or TypeAdapterFactory reference.");
            }

            // A factory may decline the type by returning null, and that null is passed back to
            // the caller.
            typeAdapter = ((TypeAdapterFactory)constructorConstructor.get(TypeToken.get(value)).construct()).create(gson, type);
        }
        // nullSafe makes the adapter itself read and write JSON null, so the wrapped adapter never
        // sees null values.
        return typeAdapter != null?typeAdapter.nullSafe():null;
    }
}
