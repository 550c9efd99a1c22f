package org.conqat.engine.index.core.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for the engine's annotation of a step's field into which a global index is injected. */
@Retention(RetentionPolicy.RUNTIME)
public @interface GlobalIndexAccess {

	EIndexAccessMode value();
}
