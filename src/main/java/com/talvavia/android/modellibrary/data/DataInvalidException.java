/*
 * Unchecked exception type with no fields or constructors of its own.
 */
package com.talvavia.android.modellibrary.data;

public class DataInvalidException extends RuntimeException {
}
