// Stand-in for the Firebase Realtime Database annotation that marks a class whose extra
// properties (children without a matching public field) are ignored; DataSnapshot.getValue
// ignores them always.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
