/*
 * Declares an empty public class with no members beyond the implicit constructor.
 */
package com.ixtalix.internet.common;

public class DownloadFile {
}
