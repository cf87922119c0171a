/*
 * Public string constants, each marked @Language("RegExp") so IntelliJ edits and checks them as
 * regular expressions.
 */
package app.meta;

import org.intellij.lang.annotations.Language;

/**
 * These are compile-time constants, so classes that use them get copies inlined at compile time,
 * and any change needs those classes recompiled.
 */
public class RegexConstants {
   @Language("RegExp")
   public static final String prefixPattern = "";

   @Language("RegExp")
   public static final String namePattern = "";

   @Language("RegExp")
   public static final String flagPattern = "";

   @Language("RegExp")
   public static final String separatorPattern = "";

   @Language("RegExp")
   public static final String valuePattern = "";

   @Language("RegExp")
   public static final String optionPattern = "";

   @Language("RegExp")
   public static final String suffixPattern = "";
}
