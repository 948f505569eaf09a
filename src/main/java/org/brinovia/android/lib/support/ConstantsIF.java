/*
 * Names of character encodings, added to the inherited MIME constants; the default encoding is the
 * same as ASCII.
 */
package org.brinovia.android.lib.support;

public interface ConstantsIF extends MIMETypeConstantsIF {
  public static final String DEFAULT_CHAR_ENCODING = "US-ASCII";
  public static final String ASCII = "US-ASCII";
  public static final String UTF8 = "UTF-8";
}
