/*
 * Declares an abstract class with no members or behaviour.
 */
package com.privedor.musictheory.corelib;

public abstract class TheoryBase
{
}
