/*
 * Declares no members, so implementing it adds nothing to a class.
 */
package org.brinovia.android.lib.support;

public interface MIMETypeConstantsIF {
}
