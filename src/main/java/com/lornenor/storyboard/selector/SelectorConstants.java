/*
 * Declares an empty final class with no members or constants.
 */
package com.lornenor.storyboard.selector;

public final class SelectorConstants {
}
