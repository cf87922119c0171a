/*
 * Annotation with one required string element, written as @Named("...").
 */
package app.meta;

public @interface Named {
   String value();
}
