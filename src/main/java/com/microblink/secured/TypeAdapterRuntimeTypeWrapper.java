/*
 * Wraps a Gson type adapter so that writing can pick an adapter for the value's actual class
 * instead of the declared type, while reading always goes through the declared adapter. write asks
 * getRuntimeTypeIfMoreSpecific for a runtime type and looks up that type's adapter from the Gson
 * instance. It falls back to the declared adapter when the lookup yields only reflective handling
 * and the declared adapter is not reflective.
 */
package com.microblink.secured;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

final class TypeAdapterRuntimeTypeWrapper<T> extends TypeAdapter<T> {
    private final Gson gson;
    private final TypeAdapter<T> delegate;
    private final Type declaredType;

    TypeAdapterRuntimeTypeWrapper(Gson gson, TypeAdapter<T> delegate, Type declaredType) {
        this.gson = gson;
        this.delegate = delegate;
        this.declaredType = declaredType;
    }

    @Override
    public T read(JsonReader reader)
            throws IOException {
        return this.delegate.read(reader);
    }

    @Override
    public void write(JsonWriter writer, T value)
            throws IOException {
        TypeAdapter adapter = this.delegate;
        Type runtimeType = getRuntimeTypeIfMoreSpecific(this.declaredType, value);
        // Identity comparison works because getRuntimeTypeIfMoreSpecific returns the declared type
        // itself when no switch applies.
        if (runtimeType != this.declaredType) {
            adapter = this.gson.getAdapter(TypeToken.get(runtimeType));
            // Keep the declared adapter if the runtime one is only the generic adapter.
            if (adapter instanceof ReflectiveTypeAdapterFactory.Adapter && !(this.delegate instanceof ReflectiveTypeAdapterFactory.Adapter)) {
                adapter = this.delegate;
            }
        }
        adapter.write(writer, value);
    }

    private Type getRuntimeTypeIfMoreSpecific(Type type, Object value) {
        // A null value keeps the declared type; otherwise a Class or type variable is replaced by
        // the value's class, so a field declared Number holding an Integer is written with the
        // Integer adapter.
        return value != null && (type == Object.class || type instanceof TypeVariable || type instanceof Class) ? value.getClass() : type;
    }
}
