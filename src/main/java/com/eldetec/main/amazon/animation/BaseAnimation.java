/*
 * Declares an empty abstract class, with no members, for subclasses to extend.
 */
package com.eldetec.main.amazon.animation;

public abstract class BaseAnimation 
{
}
