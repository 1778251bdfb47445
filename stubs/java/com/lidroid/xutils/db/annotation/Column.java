// Stand-in for xUtils' @Column: names the database column an entity field is stored in.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
	/**
	 * Required here, while xUtils' column defaults to an empty string and sits beside a
	 * defaultValue element.
	 */
	String column();
}
