package org.conqat.engine.index.core.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for the engine's marker of analysis steps. */
@Retention(RetentionPolicy.RUNTIME)
public @interface AnalysisStep {
}
