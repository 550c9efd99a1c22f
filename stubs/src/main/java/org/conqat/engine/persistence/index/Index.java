package org.conqat.engine.persistence.index;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.conqat.engine.persistence.index.schema.EStorageOption;

/** Stand-in for the engine's annotation that names an index and its storage options. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Index {

	String name();

	EStorageOption[] options() default {};
}
