/*
 * Nested annotation types with no elements, so each serves only as a marker; none declares
 * @Retention, so Java's default CLASS retention applies and reflection cannot read them at
 * runtime.
 */
package app.meta;

public class Annotations {

    public @interface Tag {
    }

    public @interface Scope {
    }

    public @interface Limit {
    }

    public @interface Group {
    }

    public @interface Pattern2 {
    }

    public @interface Option {
    }

    public @interface Label {
    }

    public @interface Key {
    }

    public @interface Domain {
    }

    public @interface Flag {
    }

    public @interface Unit {
    }

    public @interface Format {
    }

    public @interface Syntax {
    }

    public @interface Kind {
    }

    public @interface Mode {
    }
}
