/*
 * Declares an empty class, with no fields or methods of its own.
 */
package com.telmerix.juju99;

public class mySeekBar {
}
