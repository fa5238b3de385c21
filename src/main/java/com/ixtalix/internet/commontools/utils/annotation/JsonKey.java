package com.ixtalix.internet.commontools.utils.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the JSON key JSONUtils reads into the annotated field, when it differs from the field name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonKey {
	/**
	 * The key read in place of the field name. RUNTIME retention is what lets JSONUtils see it
	 * through reflection.
	 */
	String key();
}
