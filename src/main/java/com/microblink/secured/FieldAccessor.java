package com.microblink.secured;

import java.lang.reflect.Field;

public final class FieldAccessor {
	private final Field field;

	public FieldAccessor(Field field) {
		// A null field is rejected at construction time, so field is never null afterwards.
		Preconditions.checkNotNull(field);
		this.field = field;
	}
}
